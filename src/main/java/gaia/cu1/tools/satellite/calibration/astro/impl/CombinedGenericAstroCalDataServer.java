package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.mdb.cu1.dm.AstroCalibration;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibrationEffect;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.AstroCalHyperCube;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.CombinedTimeAxis;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.DiscreteCoordinateAxis;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.RangeTreeMap;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import org.apache.commons.lang3.Range;

/**
 * 
 * Data server to provide a single referenced delivery of all 
 * astrometric calibrations which the PDB stored in the LOAD 
 * phase.
 * 
 * The generic data provider is used to fetch the all calibrations from the database.
 * 
 * It is then up to caller to provide an implementation of how each of
 * the calibrations should be built.
 * 
 * The implementation is analogous to the DefaultGenericAstroCalDataServer,
 * but instead combines all calibrations into a single.
 * 
 * 
 *
 */
public class CombinedGenericAstroCalDataServer extends DefaultGenericAstroCalDataServer
{

	protected AstroCalibration[] cals;
    private long[] startTime;
    private HashMap<Long, Long> solidMap;
    private RangeTreeMap<Long> timeMap;
    private long totalCalDuration;
    protected ArrayList<AstroCalibration> lst;

    /**
     * merge needs lst to be filled already, and lst is filled by loadData.
     */
    public CombinedGenericAstroCalDataServer() throws GaiaException{
    	try{
    		merge();
    	}catch (GaiaException ex) {
    		throw new GaiaException("Couldn't build calibration server", ex);
    	}
    }
    
    
    /**
     * Combined up all input calibrations into a single cal
     * 
     * @throws GaiaException
     */
    private void merge() throws GaiaException{
    	
        checkAndSort();
        // Taken from the last calibration after sorting, i.e. the latest start; an empty list
        // throws IndexOutOfBoundsException here.
        totalCalDuration = lst.get(lst.size()-1).getEndTime();
        DiscreteCoordinateAxis timeAxis = new CombinedTimeAxis(0L, startTime[0], totalCalDuration, startTime);
        for (FprsDirection dir : FprsDirection.values()) {
        	ConcreteAstroCalibration cal = (ConcreteAstroCalibration) getAstroCalibration(dir);
        	CalibrationEffect [] effects = cal.getCalibrationEffects();
        	//Sizes before and after prepending the time axis to each hypercube
        	int [] nOldCalUnits = new int [effects.length];
        	int [] nCalUnits = new int [effects.length];
        	for(int i=0; i<effects.length; i++){
        		AstroCalHyperCube cube = effects[i].getHypercube();
        		// Raw data holds each effect's block back to back, and each block is hypervolume
        		// times function count; e.g. volume 10 with 3 functions gives 30.
        		nOldCalUnits[i] = cube.getHyperVolume()*effects[i].getCalibrationFunctions().length;
        		// This changes the cube shared with the effect, so setCalUnits below checks the
        		// new arrays against the enlarged volume.
        		cube.prependAxis(timeAxis);
        		nCalUnits[i] = cube.getHyperVolume()*effects[i].getCalibrationFunctions().length;
        	}
        		
        	int srcPos = 0;
    		for(int i=0; i<effects.length; i++){
    			// Filled only by copying nOldCalUnits from each calibration, so the length check
    			// passes only if nCalUnits equals cals.length times nOldCalUnits.
    			double [] calUnits = new double[nCalUnits[i]];
    			double [] calUnitsSigmas = new double[nCalUnits[i]];
    			int destPos = 0;
    			for(int j=0; j<cals.length; j++){
    				double[] vals = null;
    				double[] valsSigmas = null;
    				switch (dir) {
    					case AC:
    						vals = cals[j].getRawDataAc();
    						valsSigmas = cals[j].getRawDataAcError();
    						break;
    					case AL:
    						vals = cals[j].getRawDataAl();
    						valsSigmas = cals[j].getRawDataAlError();
    						break;
    					default:
    						break;//system.arraycopy throws up 
    				}
        			System.arraycopy(vals, // source 
        					srcPos, // source pos
        					calUnits, // dest array
        					destPos, // dest index in dest array
        					nOldCalUnits[i]); // length
        			System.arraycopy(valsSigmas, // source 
        					srcPos, // source pos
        					calUnitsSigmas, // dest array
        					destPos, // dest index in dest array
        					nOldCalUnits[i]); // length
        			// Blocks are laid down in sorted start-time order, matching the order of
        			// startTime given to the time axis.
        			destPos+=nOldCalUnits[i];
    			}
    			((ConcreteAstroCalEffect)effects[i]).setCalUnits(calUnits, calUnitsSigmas);
    			// srcPos is this effect's offset inside every calibration's raw array; e.g. with
    			// blocks of 30 and 12, the second effect starts at 30.
    			srcPos+=nOldCalUnits[i];
        	}
        }
    }    
    
	/**
	 * Load the calibrations 
	 */
	@Override
	protected void loadData() throws GaiaException
	{
		try{
	        // Class names are separated by single spaces, and the first one defines the schema; a
	        // doubled space yields an empty name that getCalClass rejects.
	        String[] dmCalibration = PropertyLoader.getProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer.dmCalibrationClass").split(" ");
	        lst = new ArrayList<AstroCalibration>();
	        Class<? extends AstroCalibration> calCls;
	        for (String calClass : dmCalibration) 
	        	lst.addAll(loadCalibration(calClass));
        	
	        //Find the schema of the default data model
	        calCls = getCalClass(dmCalibration[0]);
	        loadAndConstruct(calCls);
		} catch (GaiaException ex) {
			throw new GaiaException("Couldn't build calibration server", ex);
		}
	}

    /**
     * Sort the calibrations in chronological order and build the
     * solution id lookups.
     * 
     * @throws GaiaException
     */
    private void checkAndSort() throws GaiaException {

        solidMap = new HashMap<Long, Long>();
        timeMap = new RangeTreeMap<Long>();
        // Sorting must come first, because startTime, the time ranges and the block order in merge
        // all assume chronological order.
        Collections.sort(lst, new StartTimeComparable());
        startTime = new long[lst.size()];
        
        //Map each solution id to its start time
        int t = 0;
        for(AstroCalibration e : lst) {
            startTime[t] = e.getStartTime();
            // A duplicate solution id overwrites the earlier entry, so the later-starting
            // calibration wins.
            solidMap.put(e.getSolutionId(), startTime[t]);
            t++;
        }
        
        //Need to keep track of the range to solid id map
        t = 0;
        for(AstroCalibration e : lst) {
            Range<Long> range = null;
            // The last range ends at its own end time, and the others end one before the next
            // start; e.g. starts 100 and 250 with end 400 give [100,249] and [250,400].
            if (t==startTime.length-1) {
                range = Range.between(startTime[t], e.getEndTime());
            }else{
                range = Range.between(startTime[t], startTime[t+1]-1);
            }
            timeMap.put(range, e.getSolutionId());
            t++;
        }
        
        cals = lst.toArray(new AstroCalibration[0]);
        
    }

    private Collection<? extends AstroCalibration> loadCalibration(String calClass) throws GaiaException {
		
        Class<? extends AstroCalibration> dmClass = getCalClass(calClass);

        Collection<? extends AstroCalibration> calsCol 
        	= GaiaFactory.getGenericDataProvider().loadData(dmClass);

		return calsCol;
	}
    
    public HashMap<Long, Long> getSolutionIdMap(){
    	return solidMap;
    }
    
    public Long getSolutionIdUsedFromObsTime(long time){
    	// Looks up the range that contains this single time.
    	return timeMap.get(Range.is(time));
    }


	private Class<? extends AstroCalibration> getCalClass(String dmClassName)
			throws GaiaException {
		 
		Class<? extends AstroCalibration> calCls = null;

		try {

			// A class that is not an AstroCalibration fails in asSubclass and is reported through
			// the same exception as a missing class.
			calCls = Class.forName(dmClassName).asSubclass(AstroCalibration.class);

		} catch (Exception e) {
			throw new GaiaException("Failed to get class " + dmClassName);
		}
		return calCls;
	}
}
