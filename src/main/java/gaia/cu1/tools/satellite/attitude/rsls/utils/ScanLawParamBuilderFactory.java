/*
 * Builds an RSLSParameterization through a chosen handler and schedules attitude segments from its
 * models. fromXML or fromFileId must be called first to set the handler. buildSlp then runs the
 * handler and keeps the result and its model array in fields. getAttitudeDataServer calls
 * initialize, which rebuilds the parameterization, creates a fresh ScheduledAttitudeDataServer and
 * adds one segment per model. The kind of each segment follows the model's SegmentMode. Each call
 * to getAttitudeDataServer replaces the previous server and reruns the handler.
 */
package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawModel;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawParameters;
import gaia.cu1.gaiatools.scanlaw.dm.SegmentMode;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl;
import gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.ScheduledAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Rsls;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Builds a ScanLawParameterization either from an XML file or from an ingested
 * file id, and a scheduled attitude data server from its models.
 */
public class ScanLawParamBuilderFactory {

	private static final Logger logger = LoggerFactory.getLogger(ScanLawParamBuilderFactory.class);

	/**
	 * This is the last built parameterization. It is replaced on every buildSlp call.
	 */
	private RSLSParameterization rsls;
	
	/**
	 * This is created anew in each initialize call, so segments from an earlier call are not kept.
	 */
	private ScheduledAttitudeDataServer scheduleAtt;
	private ScanLawParamConfigHandler handler;
	/**
	 * These are the models of the last build. addSegment reads this field for MSL durations, so
	 * buildSlp must run before any segment is added.
	 */
	private ScanLawModel[] models;

	/** 
	 * Builds the scan law parameterization with the configured handler.
	 * 
	 * @return the scan law parameterization
	 * @throws GaiaException if no handler is defined or building fails
	 */
	public RSLSParameterization buildSlp() throws GaiaException {
		// A handler exists only after fromXML or fromFileId has been called on this instance.
		if (handler == null) {
			throw new GaiaException("No handler defined - doesn't know from what (XML|ingested DM) it should be built?");
		}
		rsls = handler.build();
		models = rsls.getModels();
		return rsls;
	}

	/** 
	 * Uses the given XML file as source of the parameterization.
	 * 
	 * @param configFile
	 * @return this factory
	 */
	public ScanLawParamBuilderFactory fromXML(File configFile) {
		// The existence check runs here, before any parsing. Only the absolute path is kept, so a
		// later change of working directory does not matter.
		if (!configFile.exists()) {
			throw new GaiaFailure("File " + configFile + " doesnt exist");
		}
		handler = new RslsXmlIOHandler(configFile.getAbsolutePath());
		return this;
	}

	/** 
	 * @return the root element of the XML file set with {@link #fromXML(File)}
	 * @throws JAXBException 
	 * @throws FileNotFoundException 
	 * @throws SAXException 
	 */
	public Rsls getRslsRoot() throws FileNotFoundException, JAXBException, SAXException {
		// This cast needs a handler set by fromXML. After fromFileId, or with no handler set, the
		// cast or the call fails.
		return ((RslsXmlIOHandler) handler).getDataRoot();
	}
	
	
	/** 
	 * Uses the ingested parameterization with the given file id as source.
	 * 
	 * @param fileId
	 * @return this factory
	 */
	public ScanLawParamBuilderFactory fromFileId(String fileId) {
		handler = new ScanLawParamHandlerImpl(fileId);
		return this;
	}

	/**
	 * @return the scheduled attitude data server built from the models
	 * @throws GaiaException 
	 */
	public ScheduledAttitudeDataServer getAttitudeDataServer() throws GaiaException  {
		// Checked and reflective exceptions from initialize are all wrapped in one GaiaException.
		try {
			initialize();
		} catch (Exception e) {
			throw new GaiaException("Initializing attitude went wrong", e);
		}
		logger.info(this.scheduleAtt.listScheduleSummary());
		return scheduleAtt;
	}
	
	private void addSegment(ScanLawModel model) throws GaiaException {
		GaiaTime startTime = model.getStartTime();		
		ScanLawParameters params = model.getScanLaw();
		
		SegmentMode mode = model.getSegmentName();
		
		logger.info("Adding segment " + mode.name() + " starting at " + startTime);
		
		double scanRateTcb = params.getScanRate();
		// The solar aspect angle and both phases are held in degrees and converted to radians
		// here. The rates are passed on unchanged.
		double xiRef = GMath.degToRad(params.getSolarAspectAngle());
		double precRate = params.getPrecessionRate();
		double nuRef = GMath.degToRad(params.getPrecessPhase());
		double omegaRef = GMath.degToRad(params.getScanPhase());
		double minFactor = params.getMinCoordAC();
		double maxFactor = params.getMaxCoordAC();
		double redFactor = params.getRedPrecFactor();
		double s1min = params.getS1min();
		
		// Each SegmentMode value maps to one scheduling call. Any mode not listed throws "Not
		// implemented".
		switch (mode) {
		case EPSL_F:
			scheduleAtt.addEpsl(startTime, params.getRefEpoch(), Epsl.Mode.FOLLOWING, scanRateTcb, xiRef, precRate, nuRef, omegaRef);
			break;	
		case EPSL_SMOOTH:
			// Only the smooth variants receive the model's ramp duration, wrapped as NanoSecs.
			scheduleAtt.addEpslSmooth(startTime, params.getRefEpoch(), scanRateTcb, xiRef, precRate, nuRef, omegaRef, new NanoSecs(model.getRampDuration()));
			break;	
		case EPSL_P:
			scheduleAtt.addEpsl(startTime, params.getRefEpoch(), Epsl.Mode.PRECEDING, scanRateTcb, xiRef, precRate, nuRef, omegaRef);
			break;
		case NSL:
			scheduleAtt.addNsl(startTime, model.getScanLaw().getRefEpoch(), scanRateTcb, xiRef, precRate, nuRef, omegaRef);
			break;
		case NSL_SMOOTH:
			scheduleAtt.addNslSmooth(startTime, model.getScanLaw().getRefEpoch(), scanRateTcb, xiRef, precRate, nuRef, omegaRef, new NanoSecs(model.getRampDuration()));
			break;
		case MSL:
			// The modified law is configured fully before it is scheduled. Density areas are set
			// only when the model has regions, otherwise they are left unset.
			ModifiedScanningLaw msl = new ModifiedScanningLaw(startTime);
			msl.setMslParameters(redFactor, maxFactor, minFactor, s1min);
			msl.setRefEpoch(model.getScanLaw().getRefEpoch());
			msl.setRefNuOmega(nuRef, omegaRef);
			msl.setPrecRate(precRate);
			msl.setScanRate(scanRateTcb);
			
			if (model.getRegions()!=null) {
				msl.setHighDensityAreas(ScanLawParameterizationHelper.toComplexArea(model.getRegions()));
			}
			// The segment length comes from this model's place among all models in the models
			// field. This relies on buildSlp having run first.
			NanoSecs nsDuration = new NanoSecs(ScanLawParameterizationHelper.getModelElapsedTimeFrom(models, model));
			scheduleAtt.addMsl(startTime, nsDuration, scanRateTcb, xiRef, msl);
			break;
		default:
			throw new GaiaException("Not implemented");

		}
		
	}

	protected void initialize() throws GaiaException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		// get the scan law model parameters through the configured handler
		buildSlp(); 		
		// This local array is the same one buildSlp stored in the models field. Segments are added
		// in that stored order.
		ScanLawModel[] models = this.rsls.getModels();

		this.scheduleAtt = new ScheduledAttitudeDataServer();

		for (ScanLawModel model : models) {
			addSegment(model);
		}
	}
	
	/** Prints the parameters of the given modified scanning law to standard output. */
	static void printMslParams (ModifiedScanningLaw msl) {
		System.out.println("reference epoch          = "+msl.getRefEpoch().asIsoDate());
		System.out.println("start time               = "+msl.getGTimeBeg().asIsoDate());
		System.out.println("reference xi    [rad]    = "+msl.getXi());
		System.out.println("reference nu    [rad]    = "+msl.getRefNu());
		System.out.println("reference Omega [rad]    = "+msl.getRefOmega());
		System.out.println("precession rate [rev/yr] = "+msl.getPrecRate());
		System.out.println("scan rate       [as/s]   = "+msl.getScanRate());
		System.out.println("number of HD areas = "+msl.getHighDensityAreas().length);
		for (int i=0; i<msl.getHighDensityAreas().length; i++) {
			System.out.println("  HD area #"+(i+1)+": "+msl.getHighDensityAreas()[i].getName()
					   +", solid angle [deg^2] = "+msl.getHighDensityAreas()[i].getSquareDegrees());
		}
	}

	/**
	 * Prints the attitude server's reference time, time span, interpolation step, time context and
	 * reference Omega to standard output. It then prints the modified law's own Omega next to it
	 * for comparison.
	 */
	static void printAttServParams (MslAttitudeDataServer attServ) {
		System.out.println("reference epoch          = "+attServ.getRefTime().asIsoDate());
		System.out.println("start time               = "+attServ.getStartTime().asIsoDate());
		System.out.println("stop time                = "+attServ.getStopTime());
		System.out.println("interpol. step  [s]      = "+attServ.getMaxStep());
		System.out.println("time context             = "+attServ.getTimeContext().toString());
		System.out.println("reference Omega [rad]    = "+attServ.getRefOmega());
		System.out.println("  (msl.refOmega = "+attServ.getMsl().getRefOmega()+")");
	}

}
