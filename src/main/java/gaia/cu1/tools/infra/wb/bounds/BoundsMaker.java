package gaia.cu1.tools.infra.wb.bounds;

import gaia.cu1.gaiatools.wb.dm.Bound;
import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dmimpl.DataRangeImpl;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BoundsMaker scans the ids of scanClass objects in the data store, ordered by id, and writes
 * {@link Bound} objects to the bounds store, each covering a range of up to objetcPerRange ids.
 * The bounds can then be published as whiteboard jobs, one job per bound.
 * 
 * Options (see {@link #configureOptions(ArgumentParser)}):
 *      -s, --scan          The fully qualified class/table to be scanned
 *      -b, --bounds        The fully qualified bounds class
 *      -o, --range         The number of objects per range/bound
 *      -d, --useDistinct   Use select distinct idName from scantable
 *      -i, --idName        The id column to scan
 *      -h, --help          Print the help message
 * 
 * If the property gaia.cu1.tools.boundsdb.username is set, the bounds are written to the JDBC
 * store given by the gaia.cu1.tools.boundsdb.* properties, otherwise to the default store.
 */
public class BoundsMaker {
	private static final Logger logger =
		LoggerFactory.getLogger(BoundsMaker.class);

	/**
	 * Stays null until it is set by a constructor, setScanClass or processOptions; makeBounds and
	 * fillBounds dereference it.
	 */
	protected Class scanClass = null; 
	protected Class boundsClass = Bound.class; 
	private boolean useDistinct = false;
	private String  idName = null;
	private String  whereFillBounds = null; //clause appended to the bounds calculation query
	/**
	 * Same default as the objectsPerRange option in configureOptions.
	 */
	protected int objetcPerRange = 100000;
	protected DatabaseStore wbStore =null; //store the bounds are written to and read from
    protected DatabaseStore dataStore =null; //the store to make the bounds from

	/**
	 * @param useDistinct If true, select distinct values of the id column when scanning
	 */
	public void setUseDistinct(boolean useDistinct) {
		this.useDistinct = useDistinct;
	}

	/**
	 * @param idName the field which will be scanned for range.
	 */
	public void setIdName(String idName) {
		this.idName = idName;
	}

	/**
	 * @return objetcPerRange the number of objects in each range.
	 */
	public int getObjetcPerRange() {
		return objetcPerRange;
	}

	/**
	 * @param objetcPerRange the number of objects in each range.
	 */
	public void setObjetcPerRange(int objetcPerRange) {
		this.objetcPerRange = objetcPerRange;
	}

	/** @return the boundsClass 
	 */
	public Class  getBoundsClass() {
		return boundsClass;
	}

	/** @param boundsClass the boundsClass to set
	 */
	public void setBoundsClass(Class  boundsClass) {
		this.boundsClass = boundsClass;
	}

	/** @return the scanClass
	 */
	public Class getScanClass() {
		return scanClass;
	}

	/** @param sc the scanClass to set
	 * 
	 */
	public void setScanClass(Class sc) {
		this.scanClass = sc;
	}


	/**
	 * Creates the stores; the bounds store is a separate JDBC store if
	 * gaia.cu1.tools.boundsdb.username is set.
	 */
	public BoundsMaker () throws GaiaException {
		super();
		if (PropertyLoader.getProperty("gaia.cu1.tools.boundsdb.username") == null) {
			this.wbStore = (DatabaseStore) GaiaFactory.getStore();
		} else {
			this.wbStore = (DatabaseStore) GaiaFactory.getJdbcStore(PropertyLoader.getProperty("gaia.cu1.tools.boundsdb.url"), PropertyLoader.getProperty("gaia.cu1.tools.boundsdb.driver"), PropertyLoader.getProperty("gaia.cu1.tools.boundsdb.username"), PropertyLoader.getProperty("gaia.cu1.tools.boundsdb.password")); 
		}
        // The id scan uses the default store. Bounds are counted in, written to and read from
        // wbStore, which is a separate JDBC store when boundsdb.username is set.
        this.dataStore = (DatabaseStore) GaiaFactory.getStore();  
	}
	/**
	 * @param scanClass the scanClass
	 * @param boundsClass the boundsClass
	 * @param useDistinct to use SELECT DISTINCT idName FROM scanClass in search for ranges that include unique instances
	 * @param idName to use for determining bounds - should be an index!
	 * @param objetcPerRange the number of objects in every range
	 * @throws GaiaException 
	 */
	public BoundsMaker(Class scanClass, Class boundsClass, boolean useDistinct, String idName, int objetcPerRange) throws GaiaException {
		// this() runs first, so both stores exist before the fields are set, and a failure to open
		// a store aborts construction.
		this();
		this.scanClass = scanClass;
		this.boundsClass = boundsClass;
		this.useDistinct = useDistinct;
		this.idName = idName;
		this.objetcPerRange = objetcPerRange;
	}

	/**
	 * @param scanClass
	 * @param useDistinct
	 * @param idName
	 * @param objetcPerRange
	 * @throws GaiaException
	 */
	public BoundsMaker(Class scanClass, boolean useDistinct, String idName, int objetcPerRange) throws GaiaException {
		this();
		this.scanClass = scanClass;
		this.useDistinct = useDistinct;
		this.idName = idName;
		this.objetcPerRange = objetcPerRange;
	}
	
    /**
     * @param scanClass
     * @param useDistinct
     * @param idName
     * @param objetcPerRange
     * @param whereFillBounds e.g. "WHERE batch_index = 321"
     * @throws GaiaException
     */
    public BoundsMaker(Class scanClass, boolean useDistinct, String idName, int objetcPerRange,
            String whereFillBounds) throws GaiaException {
        this();
        this.scanClass = scanClass;
        this.useDistinct = useDistinct;
        this.idName = idName;
        this.objetcPerRange = objetcPerRange;
        this.whereFillBounds = whereFillBounds;
    }

	/**
	 * @param scanClass the scanClass
	 * @param boundsClass the boundsClass
	 * @param objetcPerRange the number of objects in every range
	 * @throws GaiaException 
	 */
	public BoundsMaker(Class scanClass, Class boundsClass, int objetcPerRange) throws GaiaException {
		this();
		this.scanClass = scanClass;
		this.boundsClass = boundsClass;
		this.objetcPerRange = objetcPerRange;
	}

	/**
	 * @param scanClass the scanClass
	 * @param objetcPerRange the number of objects per range
	 * @throws GaiaException 
	 */	
	public BoundsMaker(Class scanClass, int objetcPerRange) throws GaiaException {
		this();
		this.scanClass = scanClass;
		this.objetcPerRange = objetcPerRange;
	}

	public void configureOptions(ArgumentParser parser) {
		try {
			parser.addFlaggedOption("scanClass", 
					ArgumentParser.ArgumentType.STRING,
					"",
					true,
					's', "scan",
					"The class/table to be scanned to make the Id bounds. Fully qualified name." 
			);		  
			parser.addFlaggedOption("boundsClass", 
					ArgumentParser.ArgumentType.STRING,
					"",
					true,
					'b', "bounds",
					"The class/table to be scanned to write bounds to. Fully Qualified Name" 
			);		  
			parser.addFlaggedOption("objectsPerRange", 
					ArgumentParser.ArgumentType.INT,
					"100000",
					false,
					'o', "range",
					"The numbr of objects per range/bound." 
			);		  
			parser.addFlaggedOption("useDistinct", 
					ArgumentParser.ArgumentType.BOOL,
					"false",
					false,
					'd', "useDistinct",
					"Use select distinct idName from scantable" 
			);		  
			parser.addFlaggedOption("idName", 
					ArgumentParser.ArgumentType.STRING,
					"", 
					false,
					'i', "idName",
					"Use select distinct idName from scantable" 
			);		  
			parser.addSwitch("help", 'h', "help", "Print this message.");
		} catch (Exception e) {
			logger.error("Failed to make parser:" + e);
		}
	}

	public void processOptions(ArgumentParser parser)  {
		try {
			String scanClass = parser.getString("scanClass");
			Class sc = Class.forName(scanClass);
			setScanClass(sc);
		} catch (ClassNotFoundException cnfe) {
			throw new RuntimeException(cnfe);
		}
		try {
			String boundsClass = parser.getString("boundsClass");
			// A name of two characters or fewer, including the empty default, keeps the current
			// boundsClass, which is Bound.class unless it has been set.
			if (boundsClass != null && boundsClass.length() > 2){
				Class bc = Class.forName(boundsClass);
				setBoundsClass(bc);
			}
		} catch (ClassNotFoundException cnfe) {
			throw new RuntimeException(cnfe);
		} 
		String id = parser.getString("idName");
		this.idName = (id != null && id.length() > 0) ? id : null;
		setUseDistinct(parser.getBoolean("useDistinct"));
		setObjetcPerRange(parser.getInt("objectsPerRange"));
	}

	/**
	 * Makes the bounds for scanClass if there are none yet and publishes one job
	 * per bound to the whiteboard.
	 * @param taskType - The task type of the published jobs
	 */
	public void publishJobs(String taskType) throws Exception{
		makeBounds();
	    // Database column mapped to the Bound field scanClass; bounds are filtered on it per
	    // scanned class.
	    String scanClassType = GaiaRootPersistanceManager.getFieldDBMap(Bound.class).get("scanClass");
	    wbStore.setWhereRangeProperty(Bound.class,  scanClassType+" = ?");
	    wbStore.setOrderProperty(Bound.class, System.getProperty(Bound.class.getName()+".low"));	      
		ObjectFactory<Bound> boundFact = new ObjectFactory<Bound>(Bound.class);
		// The scanned class name fills the '?' of the where clause set on the line above.
		Bound[] bounds = boundFact.lookupRange(wbStore,scanClass.getName());
		Whiteboard wb = GaiaFactory.getWhiteboard();
		for (Bound b:bounds){
			publishJob(wb, b, taskType);
		}
		logger.info("Published "+wb.countJobs()+ " jobs");
	}

	/**
	 * Submits and publishes a job with a DataRange covering the given bound
	 * @param wb - the Whiteboard to publish to
	 * @param bound - the Bound to publish for
	 * @param taskType the task type of the job
	 * @throws GaiaException
	 */
	protected void publishJob (Whiteboard wb, Bound bound, String taskType)
	throws GaiaException {
		SimpleJob job = new SimpleJobImpl();
		job.setTaskType(taskType);
		DataRange dr = new DataRangeImpl();
		// low and high are the first and last ids collected for the bound, and both occur in the
		// data.
		dr.setFromId(bound.getLow());
		dr.setToId(bound.getHigh());
		// The job is submitted before its DataRange is added, so the spec is attached to a job
		// already on the whiteboard. It is published last, so it is queued only once its range is
		// in place.
		wb.submitJob(job);
		wb.submitDataSpec(job, dr);
		wb.publishJob(job);
	}


	/**
	 * Creates the Bounds for scanClass ready for publishing, if there are none yet for scanClass
	 * or if mustMake is set.
	 * @param mustMake - if true, remove the existing bounds for scanClass and make them anew
	 * @throws Exception 
	 */
	public void makeBounds(boolean mustMake) throws Exception{
	  wbStore.createTableIfMissing(Bound.class);
      ObjectFactory<Bound> boundFact = new ObjectFactory<Bound>(Bound.class);
      String scanClassType = GaiaRootPersistanceManager.getFieldDBMap(Bound.class).get("scanClass");  
      // The class name is quoted as a SQL string literal for the count.
      String where = scanClassType +" = "+"'"+ scanClass.getName()+"'";
	  long nBounds = wbStore.getCount(Bound.class, where); //number of boundaries for our scanclass
	  // mustMake forces a rebuild even when bounds exist. Only the bounds of this scanClass are
	  // removed before refilling.
	  if (nBounds == 0 || mustMake) {
	    //remove the existing bounds for scanClass
	    wbStore.setWhereRangeProperty(Bound.class, where);
	    wbStore.removeRangeObject(Bound.class);
	    fillBounds();
	  }
	  //look up the bounds for scanClass
	  wbStore.setWhereRangeProperty(Bound.class,  scanClassType+" = ?");
	  Bound[] bounds = boundFact.lookupRange(wbStore,scanClass.getName());
	  logger.info("Created "+bounds.length+" bounds for class " + scanClass.getName());
	}
	/**
	 * Creates the Bounds for scanClass ready for publishing, if there are none yet for scanClass.
	 * @throws Exception 
	 */
	public void makeBounds() throws Exception{
	  makeBounds(false);
	}

	/**
	 * Walks through the ids of scanClass in order and writes a Bound for every
	 * objetcPerRange ids, plus one for the remaining ids.
	 */
	public void fillBounds() {
		logger.info("Scanning "+scanClass +"\n Making "+ boundsClass +"\n Range Size "+ objetcPerRange);
		try {
		  wbStore.createTableIfMissing(boundsClass);
		  String tab = wbStore.getTableName (scanClass);
		  // The store's id column is used only when idName is null.
		  String boundCol =  ((idName != null)? idName: wbStore.getIdName(scanClass));
		  String distinct = (useDistinct) ? " distinct " : "";
		  // whereFillBounds must carry its own WHERE keyword, since it is inserted verbatim
		  // between the table name and the order by.
		  String where = (whereFillBounds != null) ? whereFillBounds: "";
		  // Example: "select  distinct source_id from t WHERE batch_index = 321 order by
		  // source_id". The order by is required, because the loop relies on ascending ids to make
		  // bounds that follow one another.
		  String stmnt = "select "+ distinct + boundCol + " from " +tab +" "+where+" order by "+boundCol;
		  logger.info("Scanning with : "+stmnt );
		  GaiaTable gt = dataStore.executeQueryGT(stmnt);
          long low = 0;
		  long high = 0;
		  boolean inRange = false;
		  // Worked example with objetcPerRange = 3 and ids 1,2,5,7,9: the bounds are (1,5) and
		  // (7,9). Without distinct, each duplicate counts separately, so 1,1,2,2,2,3 gives (1,2)
		  // and (2,3), and id 2 ends one bound and starts the next.
		  int count = 0; 
		  while (gt.next()){
			  high = gt.getLong(boundCol);
			  if (!inRange){
				  inRange = true;
				  low = high;
				  count = 0;
			  }
			  count++;			  
			  // >= closes a bound at exactly objetcPerRange ids. A value of 1 or less makes every
			  // id its own bound.
			  if (count >= objetcPerRange){
				  inRange = false;
				  addBound(low, high);
				  logger.info("Scanned "+count+" elements");
			  }
		  }
		  //add the last, incomplete bound
          if (inRange){
            addBound(low, high);
          }
          // Commits once, after all bounds have been added.
          wbStore.commit();
        } catch (Exception e) {
            // Failures are logged and rethrown, so makeBounds does not go on to look up whatever
            // bounds exist.
            logger.error("Exception", e);
            throw new RuntimeException(e);
        }
  }
  /**
   * Writes a Bound tagged with scanClass's name to wbStore; nothing is committed here.
   */
  private void addBound(long low, long high) throws Exception{
    logger.info("Writing "+low+", "+high);
    ObjectFactory<Bound> of = new ObjectFactory<Bound>(Bound.class);
    Bound b = of.getObject();
    b.setHigh(high);
    b.setLow(low);
    b.setScanClass(scanClass.getName());
    wbStore.addObject(b);
  }
}
