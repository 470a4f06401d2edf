/*
 * Builds a DataQualifier that gives a status to chosen solution ids in chosen data-model
 * interfaces, stamps it with a fresh solution id and writes it to a gbin file. process parses the
 * command line, resolves the id list (explicit list, text file, or ALL collected by scanning
 * repository gbins), then generate pairs every interface with every id as DataSet entries. When a
 * repository path is given, fillMap scans its gbin files on ten worker threads that share one
 * class-to-ids map, and entries with no matching data are removed. Each file's class comes from
 * getGbinDmDataClassName, which tries chunk metadata before reading the first object.
 */
package gaia.cu1.tools.util.solutionid.qualify;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataSetImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.data.GbinFileFinder;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.ClassPath;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A tool to create a gbin file containing a DataQualifier object. The solutionId
 * of the qualifier is taken from the SolutionIdFactory. It asks in which data types
 * (gaiadm Interfaces) the solutionIds have to be retracted. It can also ask to apply
 * only to the data that is already in the repository which it is common use pattern
 * to avoid having to deal with sparsness at the sub object level.
 * 
 */
public class GenerateDataQualifier {

	private static Logger logger = LoggerFactory.getLogger(GenerateDataQualifier.class);
	/**
	 * Used only to draw the qualifier's own solution id; stays null after the no-argument
	 * constructor until process fills it from GaiaFactory.
	 */
	private SolutionIdFactory factory;

	public GenerateDataQualifier() throws GaiaException  {

	}

	public GenerateDataQualifier(SolutionIdFactory factory) {
		this.factory = factory;

	}

	public static void main(String[] args) throws Exception {
		GenerateDataQualifier qualifier = new GenerateDataQualifier();
		qualifier.process(args);
	}

	/**
	 * Order matters: properties load before parsing, help exits before run properties are
	 * processed, and the factory is resolved only after run properties, so it is created under the
	 * final configuration.
	 */
	public void process(String[] args) throws GaiaException, IOException {
		PropertyLoader.load();
		ArgumentParserImpl parser = new ArgumentParserImpl();
		addOptions(parser);
		CommandLineProperties.addOption(parser);
		parser.parse(args);

		if (parser.getBoolean("help")) {
			logger.info(parser.getHelpString(GenerateDataQualifier.class));
			System.exit(0);
		}
		
		CommandLineProperties.processRunPropertiesArgument(parser);

		if (factory == null) {
			factory = GaiaFactory.getSolutionIdFactory();
		}
		
		DataStatus status = DataStatus.valueOf(parser.getString("status"));
		Dpc dpc = Dpc.valueOf(parser.getString("dpc"));
		String comment = parser.getString("comment");

		// generate reads no instance fields, so this fresh instance, without a factory, builds the
		// same result as this one would.
		GenerateDataQualifier qualifier = new GenerateDataQualifier();
		
		// Solution ids
		String sols = parser.getString("solutionIds");
		long[] solutionIds = null;
		// Matched case-insensitively. The map is filled with checkClasses false, so ids are
		// collected from files of every scanned class, not only pre-seeded keys.
		if(sols.equalsIgnoreCase("ALL")){
			
			 Map<Class<?>,ArrayList<Long>> currentMap = new HashMap<Class<?>,ArrayList<Long>>();
			 fillMap(currentMap, parser.getString("ckeckDataRepository"), getDmClasses(parser.getString("dmClasses"), parser.getString("excludeDmClasses")), false);
			 // Merges ids from all classes, keeping each once in order of first appearance;
			 // contains makes this linear per id.
			 ArrayList<Long> solIds = new ArrayList<Long>();
			 for(Iterator<ArrayList<Long>> i = currentMap.values().iterator(); i.hasNext();){
				 ArrayList<Long> solArr = i.next();
				 for(Iterator<Long> j = solArr.iterator(); j.hasNext();){
					 Long sid = j.next();
					 if(!solIds.contains(sid)){
						 solIds.add(sid);
					 }
				 }
			 }
			 solutionIds = new long[solIds.size()];
			 for (int i = 0; i < solutionIds.length; i++) {
				 solutionIds[i] = solIds.get(i);
			 }
			 logger.info("Seen " + solutionIds.length + " solutionIds");
		} else if(new File(sols).exists()){
			solutionIds = readSolutionIdsFromFile(sols);
		} else if(sols.contains(",")){
			String[] sn = sols.split(",");
			solutionIds = new long[sn.length];
			for (int i = 0; i < sn.length; i++) {
				solutionIds[i] = Long.parseLong(sn[i]);
			}
		} else {
			String[] sn = sols.split(" ");
			solutionIds = new long[sn.length];
			for (int i = 0; i < sn.length; i++) {
				solutionIds[i] = Long.parseLong(sn[i]);
			}
		}
		
		DataQualifier dq = qualifier.generate(parser.getString("dmClasses"), parser.getString("excludeDmClasses"), solutionIds, status, dpc, comment);
		// This id names the qualifier itself and is separate from the ids it qualifies.
		dq.setSolutionId(this.factory.getNextSolutionId());
		
		// Keep only the data sets for which there is data in the repository
		if(parser.getString("ckeckDataRepository") != null){
			Map<Class<?>,ArrayList<Long>> currentData = loadMdbData(parser.getString("ckeckDataRepository"), dq);
			// Removing in place shifts later entries left, so i is stepped back to re-test the
			// index. With entries [A, B, C] and A removed, B moves to index 0 and is still
			// checked.
			for(int i = 0; i < dq.getQualifiedData().size(); i++){
				DataSet ds = dq.getQualifiedData().get(i);
				// the map is keyed by class, not by class name
				Class<?> dataType;
				try {
					dataType = Class.forName(ds.getMdbDataType());
				} catch (ClassNotFoundException e) {
					throw new GaiaException("Unknown class in given in data qualifier: " + ds.getMdbDataType(), e);
				}
				// An entry survives only if the scan saw objects of its type carrying that same
				// solution id; a type with no map entry drops all of its entries.
				if(currentData.get(dataType) == null || !currentData.get(dataType).contains(ds.getSolutionId())){
					dq.getQualifiedData().remove(i);					
					i--;
				}
			}
		}
		
		String outFile = parser.getString("dataQualifierFile"); 
		GbinWriter writer =  GbinFactory.getGbinWriter();
		
		ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
		list.add(dq);
		writer.writeToFile(new File(outFile), list, false);
	}

	/**
	 * Read a plain text file containing an array of solutionIds to
	 * process. 
	 */
	private long[] readSolutionIdsFromFile(String sols) throws IOException {
		File f = new File(sols);
		// One id per line, read with the platform default charset; a blank or padded line fails
		// Long.parseLong.
		List<String> solIds = FileUtils.readLines(f);
		long[] solutionIds = new long[solIds.size()];
		for (int i = 0; i < solutionIds.length; i++) {			
			solutionIds[i] = Long.parseLong(solIds.get(i));
		}
		return solutionIds;
	}

	/**
	 * Seeds the map with one empty list per distinct type named in the qualifier, so the scan with
	 * checkClasses true skips files whose class is not among them.
	 */
	private Map<Class<?>, ArrayList<Long>>  loadMdbData(String mdbDataLocation, DataQualifier dq) throws GaiaException {		
		HashMap<Class<?>,ArrayList<Long>> currentMap = new HashMap<Class<?>,ArrayList<Long>>();
		ArrayList<Class<?>> dmClasses = new ArrayList<Class<?>>();
		for(DataSet ds : dq.getQualifiedData()){
			Class<?> classRef;
			try {
				classRef = Class.forName(ds.getMdbDataType());
			} catch (ClassNotFoundException e) {
				throw new GaiaException("Unknown class in given in data qualifier: " + ds.getMdbDataType(), e);
			}
			if(currentMap.get(classRef) == null){
				dmClasses.add(classRef);
				currentMap.put(classRef, new ArrayList<Long>());
			}
		}	
		fillMap(currentMap, mdbDataLocation, dmClasses, true);

		return currentMap;
	}

	
	/**
	 * Gathers every file for every class onto a shared stack, then ten threads pop and process
	 * files until it is empty. processingQueue holds the files in flight, so the wait below does
	 * not end while a thread is still reading the last file popped. A GaiaException from one file
	 * is printed and that file is skipped while others continue. Results arrive only through
	 * currentMap.
	 */
	public void fillMap(final Map<Class<?>,ArrayList<Long>> currentMap, String mdbDataLocation, ArrayList<Class<?>> dmClasses, boolean checkClasses) throws GaiaException {
		final Stack<File> queue = new Stack<File>();

		logger.info("Looking at gbin files in " + mdbDataLocation);

		for (Class<?> c : dmClasses) {   
            for (final File gbinFile : GbinFileFinder.getDataFiles(c, mdbDataLocation)) {
				queue.add(gbinFile);
			}    		
		}
		logger.info("Found " + queue.size() + " files, inspecting data");
		// Final copy so the anonymous thread class can capture the flag.
		final boolean isClassesChecking = checkClasses;
		final int numberOfProcessingThreads = 10;
		{
			final Stack<File> processingQueue = new Stack<File>();
            for (int i = 0; i < numberOfProcessingThreads; i++) {            	
            	Thread t = new Thread(){
            		@Override
            		public void run() {
            			while(queue.size() > 0){
                    		File f = null;

                    		synchronized (queue) {
    							f = queue.pop();
    							processingQueue.push(f);
    						}

            				try {
        						processFile(f, currentMap, isClassesChecking);
        					} catch (GaiaException e) {
        						e.printStackTrace();
        					}
            				processingQueue.pop();

            			}
            		}    		
            	};
            	t.start();
            }
            // wait until all files have been taken and processed
            while(queue.size() > 0 || processingQueue.size() > 0){
            	logger.info("Files pending: " + queue.size());
            	try {
					// Interruption is ignored and the wait continues.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}
            }
		}
	}

	/**
	 * Skips files whose class is not a key when checkClasses is set, and types whose getSolutionId
	 * is declared only on GaiaRoot. Otherwise reads every object and records its solution id once
	 * under the file's class. The map lock covers only finding or creating the class list; the id
	 * check and add lock that list, so threads for different classes do not wait on each other
	 * while adding ids.
	 */
	private void processFile(File f, Map<Class<?>, ArrayList<Long>> currentMap, boolean checkClasses) throws GaiaException { 
		
	
		GbinReader<GaiaRoot> gr =  GbinFactory.getGbinReader(f);
		try {
		logger.info("Processing File " + f.getName());
		Class<?> dmClass = getGbinDmDataClassName(f);
		if(currentMap.get(dmClass) == null && checkClasses){
			return;
		}

		try {
			// getMethod throws NoSuchMethodException when the method is absent; that exception is
			// printed and reading goes on.
			Method m = dmClass.getMethod("getSolutionId");
			if(m == null || m.getDeclaringClass() == GaiaRoot.class){					
				return; // no solution id so no point in carrying on
			}

		} catch (Exception e) {			
			e.printStackTrace();
		}

		while(gr.hasNext()){                		
			ArrayList<Long> solIdList;
			synchronized(currentMap){
				solIdList = currentMap.get(dmClass);
				if(solIdList == null){
					solIdList = new ArrayList<Long>();
					currentMap.put(dmClass, solIdList);
				}
			}

			synchronized(solIdList){    						
				long sid = gr.next().getSolutionId();
				if(!solIdList.contains(sid)){
					solIdList.add(sid);
				}           						
			}
		}
		} finally {
			// Runs on every exit, including the early returns; a close failure is only logged.
			try {
				gr.close();
			} catch (GaiaDataAccessException e) {
				logger.warn("Exception closing gbin reader for " + f.getAbsolutePath(), e);
			}
		}
	}
	
	/**
	 * @return The class object or null if this was not possible
	 */
	public Class<?> getGbinDmDataClassName(File gbinFile) throws GaiaDataAccessException {
		String className;
		try {
			className = getGbinDataClassName(gbinFile);
		} catch (GaiaException e1) {
			throw new GaiaDataAccessException(
					"Failed to read the gbin file " + gbinFile.getAbsolutePath()
							+ " to identify the class data inside.", e1);
		}
		
		// A null or blank name gives null rather than an exception.
		if (className == null || className.trim().length() == 0) {
			return null;
		} else {
			return getDefinitionClass(className);
		}	
	}
	
	/**
	 * Loads the class named in the file, then maps it to its definition class through the
	 * factory's ClassMap. Both a missing class and a ClassMap failure become
	 * GaiaDataAccessException.
	 */
	public Class<?> getDefinitionClass(String className) throws GaiaDataAccessException {
		
		Class<?> dataClass;
		
		try {
			dataClass = Class.forName(className); 
			
					
		} catch (ClassNotFoundException e) {
			throw new GaiaDataAccessException(
					"The class found in the gbin file '"
							+ className + "' was not found.  Do you have all "
							+ "the right DM jars in the class path?", e);
		}
		
		Class<?> dmClass;
		try {
			dmClass = GaiaFactory.getClassMap().getDefinition(
					dataClass);
		} catch (ClassNotFoundException e) {
			throw new GaiaDataAccessException(
					"The class found in the gbin file '"
							+ className + "' was not found.  Do you have all "
							+ "the right DM jars in the class path?", e);
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(
					"Failed to get the ClassMap from the GaiaFactory", e);
		}

		return dmClass;

	}

	/**
	 * Two passes, each with its own reader closed in finally: chunk metadata first, and only if it
	 * yields no class key, the first object's runtime class. An empty file with no key gives null.
	 */
	public String getGbinDataClassName(File gbinFile) throws GaiaException {
		String className = null;
		// first try to get the class name out of the gbin chunk meta data
		GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(gbinFile);
		
		try {
			GbinMetaData bm = reader.getGbinMetaData();
			logger.debug(bm.toString());
			className = getClassFromChunkList(bm.getChunkList());
			
		} finally {
			try {
				reader.close();
			} catch (GaiaDataAccessException e) {
				logger.warn("Exception closing gbin reader for "
						+ gbinFile.getAbsolutePath(), e);
			}
		}
			
		// if the meta data did not work, let's open the file and read the first 
		// object
		if (className == null) {
			reader = GbinFactory.getGbinReader(gbinFile);
			
			try {
				if (reader.hasNext()) {
					GaiaRoot nextObject = reader.next();
					
					if (nextObject != null) {
						className = nextObject.getClass().getName();
					}
				}
				
			} finally {
				try {
					reader.close();
				} catch (GaiaDataAccessException e) {
					logger.warn("Exception closing gbin reader for " + gbinFile.getAbsolutePath(), e);
				}
			}
		}
		
		return className;
	}

	/**
	 * Takes the first chunk with a non-null class key; a null or empty list, or one with no keys,
	 * gives null.
	 */
	public String getClassFromChunkList(List<GbinMetaData.ChunkMetaData> ch) {
		String className = null;
		if (ch != null && ch.size() > 0) {
			// get the first class in the chunk meta data list
			for (GbinMetaData.ChunkMetaData chi : ch) {
				if (chi != null && chi.classKey() != null) {
					className = chi.classKey();
					break;
				}
			}
		}
		return className;
	}
	

	/**
	 * Generate a data qualifier object 
	 */
	public DataQualifier generate(String dmClasses, long[] longArray,  DataStatus status, Dpc dpc, String comment)throws GaiaException{
			// Empty string means nothing is excluded.
			return generate(dmClasses, "", longArray, status, dpc, comment);
	}

	public DataQualifier generate(String dmClasses, String excludeClasses, long[] longArray,  DataStatus status, Dpc dpc, String comment) throws GaiaException{
		return generate(getDmClasses(dmClasses, excludeClasses), longArray, status, dpc, comment);
	}
	
	/**
	 * Subtracts exclusions after both expansions. For example, include gaia.cu1.mdb.cu3.idt.* and
	 * exclude one interface under it: the match set minus that one interface.
	 */
	private static ArrayList<Class<?>> getDmClasses(String dmClasses, String excludeClasses) throws GaiaException {
		ArrayList<Class<?>> dmTypes = getDmClasses(dmClasses);
		ArrayList<Class<?>> skipTypes = getDmClasses(excludeClasses);
		for(Class<?> c : skipTypes){
			dmTypes.remove(c);
		}
		return dmTypes;
	}
	
	/**
	 * A comma anywhere selects comma splitting, otherwise spaces. Each token, trimmed, is expanded
	 * by ClassPath.getClasses, which can match many classes (the option help allows patterns);
	 * only interfaces are kept, each once.
	 */
	private static ArrayList<Class<?>> getDmClasses(String dmClasses) throws GaiaException {
		ArrayList<Class<?>> dmTypes = new ArrayList<Class<?>>();
		
		String sep;
		if(dmClasses.contains(",")) {
			sep = ",";
		} else {
			sep = " ";
		}
		String[] dms = dmClasses.split(sep);
		for (String s : dms) {			
			try {
				List<Class<?>> classes = new ClassPath().getClasses(s.trim());
				for(Class<?> c : classes){
					if(!dmTypes.contains(c) && c.isInterface()){
						dmTypes.add(c);
					}
				}	
			} catch (ClassNotFoundException e) {
				throw new GaiaException(e);
			}		
		}
		return dmTypes;
	}
	
	/**
	 * Builds the cross product ordered by interface, then id: two interfaces and three ids give
	 * six DataSets. The generation time is the moment of this call.
	 */
	public DataQualifier generate(List<Class<?>> dmClasses, long[] solutionIds,  DataStatus status, Dpc dpc, String comment){		
		DataQualifier qualifier = new DataQualifierImpl();
				
		qualifier.setStatus(status);
		qualifier.setQualifiedData(new ArrayList<DataSet>());	
		qualifier.setQualifierDpc(dpc);
		qualifier.setGenerationTimeMillis(System.currentTimeMillis());
		qualifier.setComment(comment);
		
		for(Class<?> dm : dmClasses){			
			for(long sid : solutionIds){
				DataSet ds = new DataSetImpl();
				ds.setMdbDataType(dm.getName());
				ds.setSolutionId(sid);
				qualifier.getQualifiedData().add(ds);
			}			
		}
		
		return qualifier;
	}
	
	
	/**
	 * Every option is required except ckeckDataRepository, whose null default is what process
	 * tests to decide whether to filter against a repository.
	 */
	private void addOptions(ArgumentParserImpl parser) throws GaiaException {

		parser.addSwitch("help", 'h', "help", "Print this message.");
		parser.addFlaggedOption("dataQualifierFile",
				ArgumentParser.ArgumentType.STRING, "DataQualifier_0001.gbin", true,
				'd', "dataQualifierFile", "Gbin file containing one or more DataQualifier objects to be applied");		
		parser.addFlaggedOption("dmClasses",
				ArgumentParser.ArgumentType.STRING, "", true,
				'a', "dmClasses", "DM interfaces to be retracted, can be a comma separated list or a regexp like gaia.cu1.mdb.cu3.idt.*");
		parser.addFlaggedOption("excludeDmClasses",
				ArgumentParser.ArgumentType.STRING, "", true,
				'e', "excludeDmClasses", "DM interfaces to be excluded, can be a comma separated list or a regexp like gaia.cu1.mdb.cu3.idt.*");
		parser.addFlaggedOption("solutionIds",
				ArgumentParser.ArgumentType.STRING, "", true, 'i',
																		"solutionIds",
				"SolutionIds being retracted as an array, an ASCII file containing a list of solutionIds or ALL for all the solutionIds");
		parser.addFlaggedOption("status",
				ArgumentParser.ArgumentType.STRING, "RETRACTED", true, 's',
				"status", "The status one of: RETRACTED:SUPERSEEDED");
		parser.addFlaggedOption("dpc", ArgumentParser.ArgumentType.STRING,
				"DPCE", true, 'p', "dpc",
				"The DPC one of: DPCB:DPCC:DPCE:DPCG:DPCI:DPCT");
		parser.addFlaggedOption("comment", ArgumentParser.ArgumentType.STRING,
				"RETRACTED", true, 'c', "comment",
				"Comment on the retraction");	
		parser.addFlaggedOption("ckeckDataRepository",
				ArgumentParser.ArgumentType.STRING, null, false, 'r',
				"ckeckDataRepository",
				"Read the gbins in the given repository and generate consistent DataQualifies (only when there is data for them.)");
		
	}
}
