package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableForTime;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.table.GaiaTableLookup;
import gaia.cu1.tools.dal.table.GaiaTableUtil;
import gaia.cu1.tools.dal.table.ObjectGaiaTable;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A GaiaRootGaiaTable instance is a representation of a table, the data for which is
 * provided by an ArrayList. <p>
 * 
 * The GaiaRootGaiaTable holds a List of GaiaRoot objects, each one
 * representing a row of data within the table. It is defined as not Thread-safe.
 */
public class GaiaRootGaiaTable extends AbstractGaiaTable implements ObjectGaiaTable, WriteableGaiaTable,
		GaiaTableLookup, GaiaTableForTime, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A logger used for writing info/debug etc statements
	 */
	private static Logger logger = LoggerFactory.getLogger(GaiaRootGaiaTable.class);

	/**
	 * This List is the heart of what we hold in a GaiaRootGaiaTable. At its
	 * simplest it is a List of GaiaRoot objects, representing each row in the
	 * Table. 
	 */
	private final List<GaiaRoot> contents;

	/**
	 * Index of the current row; -1 when no row is active.
	 */
	private int curRowInd = -1;

	/**
	 * Map from id to the first row holding that id
	 */
	private Map<Long,Integer> idMap = null;

	/** Start time value */
	protected long startTime = 0L;

	/** Map from time range to row id in the table */
	protected Map<Range<Long>, Integer> timeMap = null;

	/** The time interval step */
	protected long timeStep = 0L;
	
	/**
	 * Each subclass must have a constructor that receives no parameters, for reflection
	 * based instantiation. This object will then need to be populated by one of the populateFromX
	 * methods. Inits the inner List to an empty list.
	 */
	public GaiaRootGaiaTable() {
		// Rows are always added to this same final list in place. This constructor sets no header.
		contents = new ArrayList<GaiaRoot>(0);
	}
	
	/**
	 * The constructor taking the GaiaTableHeader object as an argument. Inits the inner List
	 * to an empty list.
	 */
	public GaiaRootGaiaTable(GaiaTableHeader header) {
		super(header);
		contents = new ArrayList<>(0);
	}

	/**
	 * Constructor receiving a file name for the input
	 * 
	 * @param fileName
	 * @throws GaiaException
	 */
	public GaiaRootGaiaTable(String fileName) throws GaiaException {
		contents = new ArrayList<>(0);
		populateFromFile(fileName);
	}

	/**
	 * Constructor for use with a DataInputStream object
	 * 
	 * @param in
	 * @throws GaiaException
	 */
	public GaiaRootGaiaTable(DataInputStream in) throws GaiaException {
		contents = new ArrayList<>(0);
		populateFromFile(in);
	}

	/**
	 * Not yet implemented
	 * 
	 * @param fileName
	 * 
	 * @return Always 0
	 * 
	 * @throws GaiaException
	 */
	public static int peekNumberOfRows(String fileName) throws GaiaException {
		return 0;
	}

	/**
	 * Writes the given GaiaRootGaiaTable object to file using a GbinWriter.
	 * 
	 * @param gt The GaiaRootGaiaTable object to be written to file
	 * @param fileName What we write the table to
	 * @param append If true tries to append to file instead of overwriting.
	 * 
	 * @throws IOException
	 */
	public static void writeToFile(GaiaRootGaiaTable gt, String fileName,
			boolean append) throws IOException {
		logger.debug("About to write object");
		GbinWriter writer;
		try {
			writer = GbinFactory.getGbinWriter();
			// Any failure, including one from obtaining the writer, is rethrown as an IOException
			// with the original as its cause.
			writer.writeToFile(new File(fileName), gt.getContents(), append);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Writes the given GaiaRootGaiaTable object to OutputStream using a GbinWriter.
	 * 
	 * @param gt The GaiaRootGaiaTable object to be written to file
	 * @param os What we write the table to
	 * @param isStartOfFile Whether the stream is at the start of a file
	 * 
	 * @throws IOException
	 */
	public static void writeToStream(GaiaRootGaiaTable gt, OutputStream os,
			boolean isStartOfFile) throws IOException {
		logger.debug("About to write object");
		GbinWriter writer;
		try {
			writer = GbinFactory.getGbinWriter();
			writer.writeToStream(os, gt.getContents(), isStartOfFile);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Add a new Object to the Table by appending it to the contents list.
	 */
	@Override
	public final void addRow(GaiaRoot gaiaRoot) {
		contents.add(gaiaRoot);
	}

	/**
	 * Interface-compatible add new Object to the Table. Only a single GaiaRoot
	 * parameter is supported.
	 */
	@Override
	public final void addRow(Object... params) {
		// Exactly one GaiaRoot argument is accepted. Zero arguments, several arguments or a single
		// null all throw.
		if (params.length == 1 && params[0] instanceof GaiaRoot) {
			addRow((GaiaRoot)params[0]);
		} else {
			throw new UnsupportedOperationException("Not implemented");
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see gaia.cu1.tools.dal.table.GaiaTable#close()
	 */
	@Override
	public final void close() {
		// Only the cursor is reset. The rows and the cached id and time maps are kept.
		curRowInd = -1;
	}

	/*
	 *  (non-Javadoc)
	 * @see gaia.cu1.tools.dal.table.GaiaTableForTime#forTime(long)
	 */
	@Override
	public final GaiaTable forTime(long time) throws GaiaDataAccessException {
		initTimeLookup();
		Integer r =	null;
		for (Map.Entry<Range<Long>, Integer> entry : timeMap.entrySet()) {
			if (entry.getKey().contains(time)) {
				r = entry.getValue();
				break;
			}
		}
		// The cursor is placed one before the matched row, so the next call to next() lands on it.
		curRowInd = r-1;
		return this;
	}

	/**
	 * Returns the value held in the column represented by int <b>colIndex</b>
	 * 
	 * @param colIndex The index of the column we want to know about in the range 0 to
	 *  numCols-1
	 */
	@Override
	protected Object getColumn(int colIndex)
			throws GaiaDataAccessException {

		try {
			// This reads the current row, so it is only valid after next() has returned true.
			return GaiaRootPersistanceManager.getField(contents.get(curRowInd), colIndex);
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(e);
		}

	}

	/**
	 * Returns the value held in the column represented by String <b>colName</b>
	 * 
	 * @param colName The name of the column we want to know about
	 */
	@Override
	protected Object getColumn(String colName)
			throws GaiaDataAccessException {

		try {
			return GaiaRootPersistanceManager.getField(contents.get(curRowInd), colName);
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(e);
		}

	}

	@Override
	public final int getColumnDimension(int colIndex) throws IndexOutOfBoundsException {
		try {
			return GaiaRootPersistanceManager.getFieldDimension(contents.get(curRowInd), colIndex);
		} catch (GaiaException e) {
			// The exception is converted to an unchecked one. Only the message survives; the cause
			// is dropped.
			throw new IndexOutOfBoundsException(e.getMessage());
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see gaia.cu1.tools.dal.table.GaiaTable#getColumnType(int)
	 */
	@Override
	public final GaiaTable.DataType getColumnType(int colIndex) throws GaiaInvalidDataException {
		try {
			if (contents.size() == 0) {
				throw new GaiaInvalidDataException("No data in table - it is not possible to establish the column type");
			}

			// The type is taken from row 0 alone. A null there takes the declared type of the
			// field.
			Object obj = GaiaRootPersistanceManager.getField(contents.get(0), colIndex);
			Class<?> type = obj == null ? GaiaRootPersistanceManager.getFieldType(contents.get(0), colIndex) : obj.getClass();

			// Arrays report their element type. For example, double[], double[][] and double[][][]
			// all resolve from double.
			if (type.isArray()) {
				if (type.getComponentType().isArray()) {
					if (type.getComponentType().getComponentType().isArray()) {
						return GaiaTableUtil.classToDataType(type.getComponentType().getComponentType().getComponentType());
					} else {
						return GaiaTableUtil.classToDataType(type.getComponentType().getComponentType());
					}
				} else {
					return GaiaTableUtil.classToDataType(type.getComponentType());
				}
			}

			return GaiaTableUtil.classToDataType(type);

		} catch (GaiaException e) {
			// Field access failures are logged and then rethrown as the unchecked
			// IndexOutOfBoundsException.
			logger.error(e.getMessage(), e);
			throw new IndexOutOfBoundsException(e.getMessage());
		}
	}

	/**
	 * Getter method for the contents field.
	 * 
	 * @return The contents field: this is our main ArrayList that is holding
	 *  the data
	 */
	public final List<GaiaRoot> getContents() {
		// This returns the live list, not a copy, so changes made by the caller alter the table's
		// rows.
		return contents;
	}

	/*
	 *  (non-Javadoc)
	 * @see gaia.cu1.tools.dal.table.GaiaTable#getNumRows()
	 */
	@Override
	public final int getNumRows() throws GaiaDataAccessException {
		return contents.size();
	}

	/**
	 * Initialises lookup map to facilitate direct access to table rows.
	 * @throws GaiaException
	 */
	protected final void initLookupMaps() throws GaiaException {
		// The map is built once. Rows added afterwards are not indexed.
		if (idMap != null) return;
		idMap = new HashMap<Long, Integer>();
		DatabaseStore st = null;
		try {
			st = (DatabaseStore)StorePools.getDefaultPool().borrowObject();
			// The id column name comes from the definition class of row 0, so all rows are taken
			// to share that type. On an empty table get(0) throws, and the exception is wrapped
			// below.
			String idName = st.getIdName(GaiaFactory.getClassMap().getDefinition(contents.get(0).getClass()));
			int ind = getHeader().getColumnNames().indexOf(idName);
			Long previd = -1l;
			for (int r=0; r<getNumRows(); ++r) {
				Long id = (Long)GaiaRootPersistanceManager.getField(contents.get(r), ind);
				// An entry is added only when the id differs from the previous row's id. Ids 5,5,7
				// give {5:0, 7:2}. Ids 5,7,5 give {5:0, 7:1}, because only the first run of an id
				// is kept.
				if (id.longValue() != previd.longValue()) {
					previd = id;
					idMap.putIfAbsent(id, r);
				}
			}
		} catch (Exception e) {
			idMap = null;
			throw new GaiaException("Failed to initialise lookup map", e);
		} finally {
			// The borrowed store is returned to the pool on both success and failure.
			if (st != null) StorePools.getDefaultPool().returnObject(st);
		}
	}

	/**
	 * Initalises lookup map from time.
	 * 
	 * @throws GaiaDataAccessException
	 */
	protected final void initTimeLookup() throws GaiaDataAccessException {
		// The map is built once. Rows added later are not covered.
		if (timeMap != null) return;
		timeMap = new HashMap<Range<Long>, Integer>();
		int ind = getHeader().getColumnNames().indexOf(
				PropertyLoader.getProperty("gaia.cu1.tools.io.table.StartTimeName"));
		int indEnd = getHeader().getColumnNames().indexOf(
				PropertyLoader.getProperty("gaia.cu1.tools.io.table.EndTimeName"));
		try {
			for (int r=0; r<getNumRows(); ++r) {
				// The value is unboxed to long, so a null or a non-Long value throws; this is
				// wrapped below.
				long startTime = (Long)GaiaRootPersistanceManager.getField(contents.get(r), ind);
				long endTime = (Long)GaiaRootPersistanceManager.getField(contents.get(r), indEnd);
				// Range.between orders its two bounds, so a start later than the end still gives a
				// valid range.
				Range<Long> range = Range.between(startTime, endTime);
				timeMap.put(range, r);
			}
		} catch (Exception e) {
			timeMap = null;
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to initialize {0}",
					"timeMap"), e);
		}
	}

	/**
	 * Positions the iteration so that the next call to next() moves to the
	 * first row with the given id. If the id is not found, the iteration is
	 * moved past the last row.
	 *  
	 * @return this table
	 * 
	 * @throws GaiaDataAccessException The lookup map could not be initialised
	 * 
	 * @see gaia.cu1.tools.dal.table.GaiaTableLookup#lookup(long)
	 */
	@Override
	public final GaiaTable lookup(long id) throws GaiaDataAccessException {
		try {
			initLookupMaps();
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(e);
		}
		if (idMap.size() > 0) {
			Integer r = idMap.get(id);
			if(r != null) {
				// The cursor is placed one before the first row with this id, so next() moves onto
				// it.
				curRowInd = r-1;
			} else {
				// The cursor is placed at the end, so the following next() returns false.
				curRowInd = contents.size();
			}
		}
		return this;
	}

	/*
	 *  (non-Javadoc)
	 * @see gaia.cu1.tools.dal.table.GaiaTable#next()
	 */
	@Override
	public final boolean next() throws GaiaDataAccessException{
		// The cursor starts at -1, so the first call reaches row 0. Past the end it keeps
		// increasing and keeps returning false.
		curRowInd++;
		return curRowInd < contents.size();
	}

	/**
	 * Populates the table from a Gbin input stream.
	 * 
	 * @param in The stream to read from
	 * 
	 * @throws GaiaDataAccessException The stream couldn't be read
	 */
	public final void populateFromFile(DataInputStream in) throws GaiaDataAccessException {
		GbinReader<GaiaRoot> reader = null;
		try {
			reader = GbinFactory.getGbinReader(in);
			reader.readAllToList(contents);
			// The cursor is reset so that iteration starts at the first row read.
			curRowInd = -1;
		} catch (GaiaException e) {
			throw new GaiaDataAccessException("Couldn't populate table from file", e);
		} finally {
			// The reader is closed whether or not reading succeeded.
			if(reader != null) {
				reader.close();				
			}
		}

	}

	/**
	 * Populates the table from the named Gbin file
	 * 
	 * @param fileName The name of the Gbin file
	 *  
	 * @throws GaiaDataAccessException The file was missing/couldn't be processed
	 */
	public final void populateFromFile(String fileName) throws GaiaDataAccessException {
		final File file = new File(fileName);
		// The nested call throws only GaiaDataAccessException, so an IOException caught here comes
		// from closing the stream.
		try (DataInputStream dis = new DataInputStream(new FileInputStream(file))){
			populateFromFile(dis);
		} catch (FileNotFoundException e) {
			throw new GaiaDataAccessException("File not found: " + file, e);
		} catch (IOException e) {
			throw new GaiaDataAccessException("Failed to close stream: " + file, e);
		}
	}

	/**
	 * Sets the value of the given column in the last row of the table.
	 */
	@Override
	protected void setColumn(int colIndex, Object newValue) throws GaiaDataAccessException {

		try {
			// This always writes into the last row, which is the most recently added one, not the
			// current row. On an empty table get(-1) throws IndexOutOfBoundsException, which is
			// not wrapped.
			GaiaRootPersistanceManager.setField(contents.get(contents.size()-1), colIndex, newValue);
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Record fetch failed "
					+ "(a database access error occured)") + e.getMessage(),e);
		}
	}

	@Override
	protected void setColumn(String colName, Object newValue) throws GaiaDataAccessException {
		setColumn(getColumnIndex(colName), newValue);
	}

	/**
	 * Convenience method that simply calls the static version of this method
	 * passing in 'this' as the GaiaRootGaiaTable to be written to the named file.
	 * 
	 * @param fileName
	 * @param append
	 * 
	 * @see gaia.cu1.tools.dal.file.GaiaRootGaiaTable#writeToFile(GaiaRootGaiaTable, String, boolean)
	 */
	public final void writeToFile(String fileName, boolean append) throws IOException {
		GaiaRootGaiaTable.writeToFile(this, fileName, append);
	}

	/**
	 * Convenience method that simply calls the static version of this method
	 * passing in 'this' as the GaiaRootGaiaTable to be written to the output stream.
	 * 
	 * @param os
	 * @param isStartOfFile
	 * @throws IOException
	 * 
	 * @see gaia.cu1.tools.dal.file.GaiaRootGaiaTable#writeToStream(GaiaRootGaiaTable, OutputStream, boolean)
	 */
	public final void writeToStream(OutputStream os, boolean isStartOfFile) throws IOException {
		GaiaRootGaiaTable.writeToStream(this, os, isStartOfFile);
	}

	/**
	 * Convenience method that simply calls the static version of this method
	 * passing in 'this' as the GaiaRootGaiaTable to be written to the named file,
	 * overwriting it.
	 * 
	 * @param fileName
	 * 
	 * @see gaia.cu1.tools.dal.file.GaiaRootGaiaTable#writeToFile(GaiaRootGaiaTable, String, boolean)
	 */
	public final void writeToFile(String fileName) throws IOException {
		GaiaRootGaiaTable.writeToFile(this, fileName, false);
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.dal.table.ObjectGaiaTable#getCurrentObject()
	 */
	@Override
	public Object getCurrentObject() throws GaiaDataAccessException {
		// -1 means next() has not been called yet, or close() reset the cursor.
		if (curRowInd == -1 )
			throw new GaiaDataAccessException("No active row in table");
		if ( curRowInd >= contents.size() )
			throw new GaiaDataAccessException("No more rows in table");
		return contents.get( curRowInd );
	}

	@Override
	protected GaiaTableHeader buildTableHeader() {
		GaiaTableHeader header = null;
		// If we have contents we use these to build the header, else null is returned
		if (contents != null && contents.size() > 0) {
			// The header is derived from the first row only.
			header = GaiaRootPersistanceManager.getGTDescription(contents.get(0));
		}		
		return header;
	}
	
}
