/*
 * Builds one calibration server for each data-model calibration class named in a space-separated
 * property, and sends each observation to one of them. The constructor loads each named class
 * through the generic data provider and drops classes with no stored rows. It wraps each remaining
 * collection in an anonymous CombinedGenericAstroCalDataServer, kept in property order.
 * getAstroCalibration returns a FieldAstroCalibration whose eval calls serverOn for each
 * observation; serverOn picks the first server whose CCD strip axis covers the strip and that has
 * a solution at the observation time. Whole-cube queries and the data-model object getters throw.
 */
package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.mdb.cu1.dm.AstroCalibration;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.CalibrationEffect;
import gaia.cu1.tools.satellite.calibration.astro.IterableCalibratableAstroObservations;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.AstroCalHyperCube;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.CoreAxes;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.DiscreteAxis;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** This is a general implementation of an AstroCalDataServer which reads
 * {@link AstroCalibration} objects from a database based on its class
 * and some properties. This data server can build combined servers depending on
 * the class of calibration information.
 * 
 * gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer.dmCalibrationClass = 
 * full path to data model calibration class 1 + ' ' + full path to data model
 * class 2 etc. */
public class MultiFieldGenericAstroCalDataServer implements AstroCalDataServer {
    /**
     * Named after the runtime class; FieldAstroCalibration also logs through this field.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
    // Server
    private CombinedGenericAstroCalDataServer[] combinedServers;

    // Constructor
    public MultiFieldGenericAstroCalDataServer () throws GaiaException {
    		try {
	        // Get property
	        String[] dmCalibrationClasses = PropertyLoader.getProperty(
	                "gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer.dmCalibrationClass").split(" ");
	        
	        if (dmCalibrationClasses.length<1) {
	       	 throw new GaiaException("Expecting at least one calibration class to be hold by this server "+this.getClass().getName()+", only got "+dmCalibrationClasses.length);
	        }
	        
	        // loop property
	        Map<String, Collection<? extends AstroCalibration>> allCalibrations = new HashMap<String, Collection<? extends AstroCalibration>>();
	        // Each class is loaded once here; the map keeps only classes that returned at least
	        // one calibration, keyed by the class name string.
	        for (String dmCalClass:dmCalibrationClasses) {
	       	 // Load data from DB and build calibration cube
	            Collection<? extends AstroCalibration> calibrations = loadCalibration(dmCalClass);
	            if (calibrations.size()>0) {
	           	 allCalibrations.put(dmCalClass, calibrations);
	            }
	        }
	        
	        // Packing servers
	        int ii = 0;
	        // Sized by the non-empty classes only, so with three names of which one has no rows
	        // the array holds two servers.
	        this.combinedServers = new CombinedGenericAstroCalDataServer[allCalibrations.size()];
	        logger.info("Loading and building "+allCalibrations.size()+" combined servers to be hold");
	        // Walking the property array again, rather than the HashMap, keeps the servers in
	        // property order, which matters because serverOn takes the first match.
	        for (final String dmCalibrationClass:dmCalibrationClasses) {
	       	 // Classes that loaded nothing are absent from the map and get no server; ii advances
	       	 // only when a server is stored.
	       	 if (allCalibrations.get(dmCalibrationClass)==null) { continue; } // if null then go forward
	       	 
		     // The anonymous subclass takes its data from the collection already loaded rather
		     // than querying again, then has the parent's loadAndConstruct build from that list
		     // and the resolved class.
		     this.combinedServers[ii]=new CombinedGenericAstroCalDataServer() {
	       		 @Override
	       		 protected void loadData() throws GaiaException {
	       			 try {
		       			 this.lst = new ArrayList<AstroCalibration>();
		       	         lst.addAll(allCalibrations.get(dmCalibrationClass));
		       			 Class<? extends AstroCalibration> cls = MultiFieldGenericAstroCalDataServer.this.getCalClass(dmCalibrationClass);
		       			 
		       			 // Load through parent method
		       			 loadAndConstruct(cls);
	       			 } catch(GaiaException ex) {
	       				 throw new GaiaException("Couldn't build calibration server",ex);
	       			 }
	       		 }
	       	 };
	       	 logger.info(dmCalibrationClass+" built");
	       	 ii++;
	        }
    	} catch(Exception ex) {
    		// Any exception from property lookup, loading or building, checked or unchecked,
    		// surfaces as GaiaException with the cause attached, and no object is constructed.
    		throw new GaiaException("Couldn't build calibration server",ex);
    	}
    }

	@SuppressWarnings("unchecked")
	private Class<? extends AstroCalibration> getCalClass(String dmCalibrationClass) throws GaiaException {
		Class<? extends AstroCalibration> dmCalClass = null;
		try {
	       	 // asSubclass rejects classes that do not extend the data-model AstroCalibration; that
	       	 // and an unknown name both become a GaiaException carrying only the class name.
	       	 dmCalClass = Class.forName(dmCalibrationClass).asSubclass(AstroCalibration.class);
	    } catch(Exception e) {
	   	 throw new GaiaException("Failed to get class "+dmCalibrationClass);
	    }
		return dmCalClass;
	}

	/** Simple wrapper to load the calibrations of the given data model class
	 * through the generic data provider */
	private Collection<? extends AstroCalibration> loadCalibration(String dmCalibrationClass) throws GaiaException {
		Class<? extends AstroCalibration> dmCalClass = getCalClass(dmCalibrationClass);
		Collection<? extends AstroCalibration> calsCol = GaiaFactory.getGenericDataProvider().loadData(dmCalClass);

		return calsCol;
	}

    /**
     * Linear search in server order. For example, with servers covering strips 1 to 7 and 8 to 9,
     * strip 8 fails the first range and goes to the second. If the first server covered strip 8
     * but had no solution at that time, the search would also move on.
     */
    protected gaia.cu1.tools.satellite.calibration.astro.AstroCalibration serverOn(int stripNumber, FprsDirection fprsDir, long time) throws GaiaException {
        for (int ii = 0 ; ii < this.combinedServers.length; ii++) {
        	// Get strip actual range of ccdstrip acceptable by this calibration object
        	AstroCalHyperCube cube = combinedServers[ii].getAstroCalibration(fprsDir).getCalibrationEffects()[0].getHypercube();
        	// Only the first effect's hypercube for the requested direction is consulted for the
        	// strip range.
        	int stripAxisIdx 			=	CoreAxes.CCDSTRIP.getAxis(cube);
        	DiscreteAxis ccdStripAxis	=	cube.getAxes()[stripAxisIdx];
        	// Both ends are inclusive. For example, min 1 and max 7 accept strips 1 to 7.
        	int ccdStripIdxMin			=	ccdStripAxis.getMinVal();
        	int ccdStripIdxMax			=	ccdStripAxis.getMaxVal();
        	
            if (stripNumber >= ccdStripIdxMin && 
            		stripNumber <= ccdStripIdxMax)
            {
                Long solutionId = this.combinedServers[ii].getSolutionIdUsedFromObsTime(time);
                // A null id means this server has no solution for that time, so the loop tries
                // later servers instead of failing.
                if (solutionId != null) {
               	 // Only the chosen server is recorded, once per lookup, so a batch eval records
               	 // once per observation.
               	 recordDataUSed(combinedServers[ii].getAstroCalObject(),solutionId);
               	 return this.combinedServers[ii].getAstroCalibration(fprsDir);
                }
                // no else, as this is (at the multiple server) ready if no data available for this stripNumber
            }
        }
        // Reached when no server both covers the strip and has a solution at the time, including
        // when no server was built.
        throw new GaiaException("No server/calibration found");
    }

    private void recordDataUSed(AstroCalibration astroCalObject, long solutionId) throws GaiaException {
        InputDataTracker.recordInputDataUsed(astroCalObject.getClass(),solutionId,false);
    }

    public gaia.cu1.tools.satellite.calibration.astro.AstroCalibration getAstroCalibration(FprsDirection direction) throws GaiaException{
        try {
		    // Each call makes a new wrapper holding this server and the direction; no calibration
		    // is resolved until eval runs.
		    gaia.cu1.tools.satellite.calibration.astro.AstroCalibration cal = new FieldAstroCalibration(this);
		    cal.setFprsDirection(direction);
		    return cal;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new GaiaException("Getting calibration went wrong");
        }
    }

    /**
     * Acts as one calibration over all servers. Each eval resolves its server from the
     * observation's strip and time, so observations in one batch may use different servers.
     */
    class FieldAstroCalibration implements gaia.cu1.tools.satellite.calibration.astro.AstroCalibration {
        MultiFieldGenericAstroCalDataServer calServer;
        private FprsDirection fprsDir;

        public FieldAstroCalibration (MultiFieldGenericAstroCalDataServer server) {
            this.calServer = server;
        }

		public double eval(CalibratableAstroObservation astroObs) throws GaiaException {
            gaia.cu1.tools.satellite.calibration.astro.AstroCalibration cal =calServer.serverOn(astroObs.getCcdStripNumber(),fprsDir,astroObs.getTime());
			double val = cal.eval(astroObs);
	        logger.debug("Eval cal of OBS with strip "+astroObs.getCcdStripNumber() +
	        		", row " + astroObs.getCcdRowNumber() + ", fov "+ astroObs.getFovNumber() + ", gate " + 
	        		astroObs.getGateNumber() + ", value="+val);
			return val;
		}

		public void setFprsDirection(FprsDirection dir) {
			fprsDir = dir;
		}

		public double[] eval(IterableCalibratableAstroObservations astroObs)
				throws GaiaException {
			// Values are stored in iteration order into an array sized by getN(); if the iterator
			// yields fewer observations, the trailing entries stay 0.0.
			double[] vals = new double[astroObs.getN()];
			int ii=0;
			for (CalibratableAstroObservation calibratableAstroObservation : astroObs) {
                gaia.cu1.tools.satellite.calibration.astro.AstroCalibration cal = calServer.serverOn(calibratableAstroObservation.getCcdStripNumber(),fprsDir,calibratableAstroObservation.getTime());
				vals[ii++] = cal.eval(calibratableAstroObservation);
			}
			return vals;
		}
		
		/**
		 * There is no single effect set or size across the servers, so these three queries always
		 * throw.
		 */
		public CalibrationEffect[] getCalibrationEffects ()
		throws GaiaException
		{
		    throw new GaiaException("No point of doing that!");
		}
		
		public int getTotalSize  () throws GaiaException {
		    throw new GaiaException("No point of doing that!");
		}
		
		public int getTotalSize (int[] ignoreAxes) throws GaiaException {
		    throw new GaiaException("No point of doing that!");
		}
	}

	/**
	 * Both data-model getters throw; serverOn reads the data-model object from the chosen combined
	 * server instead.
	 */
	public gaia.cu1.mdb.cu1.dm.AstroCalibration getAstroCalObject()
	throws GaiaException {
	    throw new GaiaException("Shouldn't be called, nothing to return here!");
	}
	
	public gaia.cu1.mdb.cu1.dm.AstroCalibration getUpdateAstroCalObject()
	throws GaiaException {
	    throw new GaiaException("Shouldn't be called, nothing to return here!");
	}

}
