package gaia.cu1.tools.satellite.attitude.rsls;

import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawModel;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawParameters;
import gaia.cu1.gaiatools.scanlaw.dm.SegmentMode;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.analytical.AnalyticalAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.impl.analytical.TransitionScanningLaw;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.satellite.attitude.rsls.utils.RslsXmlIOHandler;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParameterizationHelper;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.StringUtils;

/**
 * This class provides a mean of sequentially scheduling
 * {@link gaia.cu1.tools.satellite.attitude.impl.analytical.AnalyticalAttitudeDataServer}
 * implementations and smoothly transition between them where required. The
 * class is essentially a 'building block' from which one can implement more
 * complex scan laws.
 * <p>
 * Once instantiated, segments can be added through {@link #addNsl(GaiaTime, GaiaTime, double, double, double, double, double)},
 * {@link #addNslSmooth(GaiaTime, GaiaTime, double, double, double, double, double, Duration)},
 * {@link #addEpsl(GaiaTime, GaiaTime, Epsl.Mode, double, double, double, double, double)},
 * {@link #addMsl(GaiaTime, Duration, double, double, ModifiedScanningLaw)}
 * and {@link #addEpslSmooth(GaiaTime, GaiaTime, double, double, double, double, double, Duration)}.
 * <p>
 * The frames of reference for the individual segments are first determined as
 * defined, but then tweaked to make sure that the transitions are smooth.
 */

public class ScheduledAttitudeDataServer extends AnalyticalAttitudeDataServer
{
    /**
     * TSL segments are never added by callers; initializeStepTwo creates them to bridge a
     * continuous segment that has a non-zero ramp.
     */
    public enum ScanMode { NSL, EPSL, TSL, MSL };
    
    protected enum RampType { UP, DOWN };

    /**
     * A class describing each segment to be scheduled.
     */
    
    protected class Segment
    {
        /**
         * All validFrom values share the TCB nanosecond scale that getAttitudeNative receives, so
         * they compare directly with t.
         */
        long     validFrom;         // ns from J2000.0 TCB
        long     requestedFrom = Long.MIN_VALUE; // validFrom as added, kept once initialized
        boolean  isContinuous;
        long     rampNs;            // duration of the transition into this segment;
                                    // positive for ramp up, negative for ramp down
        AttitudeDataServer<Attitude> sl; // attitude data server
        ScanMode scanMode;
        double scanRate;            // target scan rate for this segment
        
        protected GaiaTime getValidFromGt()
        {
            return new GaiaTime(TimeScale.TCB, validFrom);
        }
    }

    /**
     * Used in sorting Segment objects. The comparator orders segments with an earlier validFrom
     * first; segments with identical start times compare as equal.
     */
    protected Comparator<Segment> c = new Comparator<Segment>() {
        @Override
        public int compare(Segment s1, Segment s2) { 
            return (s1.validFrom > s2.validFrom) ? 1 : (s1.validFrom == s2.validFrom) ? 0 : -1; 
        }
    };
    
    protected ArrayList<Segment> schedule = new ArrayList<Segment>();

    ListIterator<Segment> it;
    
    /**
     * Default constructor.
     */
    
    public ScheduledAttitudeDataServer()
    {
        super();
        setTargetScanRate(BasicParam.Satellite.SCANRATE);
        // The schedule stores TCB nanoseconds, so the native context must be TCB for
        // getAttitudeNative to compare times correctly.
        nativeTimeContext = TimeContext.TCB;
        setTimeContext(nativeTimeContext);
    }
    
    /**
     * Builds the schedule from the scan law models described in an RSLS XML file.
     * 
     * @param xmlFile
     * @throws GaiaException
     */
    
    public ScheduledAttitudeDataServer(File xmlFile) throws GaiaException
    {
    	this();
    	
        RslsXmlIOHandler handler = new RslsXmlIOHandler(xmlFile.getAbsolutePath());
        RSLSParameterization rsls = handler.build();
        
        List<ScanLawModel> models = Arrays.asList(rsls.getModels());
        addSegments(models);
    }
    
    /**
     * Adds one segment per scan law model.
     * 
     * @param models
     * @throws GaiaException
     */
    
    public void addSegments(List<ScanLawModel> models) throws GaiaException
    {
        // The elapsed time is taken against the whole model array; only MSL segments use it, as
        // the MSL duration.
        for (ScanLawModel model : models)
        {
            ScanLawModel[] modelArr = models.toArray(new ScanLawModel[0]);
            long elapsed = ScanLawParameterizationHelper.getModelElapsedTimeFrom(modelArr, model);
            NanoSecs nsDuration = new NanoSecs(elapsed);

            addSegment(model, nsDuration);
        }
    }

    /**
     * Adds the segment described by a single scan law model.
     * 
     * @param model
     * @param elapsed
     * @throws GaiaException
     */
    
    private void addSegment(ScanLawModel model, Duration elapsed) throws GaiaException
    {
        GaiaTime     startTime = model.getStartTime();
        ScanLawParameters  params = model.getScanLaw();
        SegmentMode   mode = model.getSegmentName();
        
        logger.info("Adding segment " + mode.name() + " starting at " + startTime);
        
        double scanRateTcb = params.getScanRate();
        // Angles are given in degrees and converted here; the scan and precession rates are passed
        // on unconverted.
        double xiRef = GMath.degToRad(params.getSolarAspectAngle());
        double precRate = params.getPrecessionRate();
        double nuRef = GMath.degToRad(params.getPrecessPhase());
        double omegaRef = GMath.degToRad(params.getScanPhase());
        double minFactor = params.getMinCoordAC();
        double maxFactor = params.getMaxCoordAC();
        double redFactor = params.getRedPrecFactor();
        double s1min = params.getS1min();
        
        switch (mode)
        {
            case EPSL_F:
                addEpsl(startTime, params.getRefEpoch(), Epsl.Mode.FOLLOWING, scanRateTcb, xiRef, precRate, nuRef, omegaRef);                 
                break;
            case EPSL_SMOOTH:
                addEpslSmooth(startTime, params.getRefEpoch(), scanRateTcb, xiRef, precRate, nuRef, omegaRef, new NanoSecs(model.getRampDuration()));
                break;
            case EPSL_P:
                addEpsl(startTime, params.getRefEpoch(), Epsl.Mode.PRECEDING, scanRateTcb, xiRef, precRate, nuRef, omegaRef);
                break;
            case NSL:
                addNsl(startTime, model.getScanLaw().getRefEpoch(), scanRateTcb, xiRef, precRate, nuRef, omegaRef);
                break;
            case NSL_SMOOTH:
                addNslSmooth(startTime, model.getScanLaw().getRefEpoch(), scanRateTcb, xiRef, precRate, nuRef, omegaRef, new NanoSecs(model.getRampDuration()));
                break;
            case MSL:
                ModifiedScanningLaw msl = new ModifiedScanningLaw(startTime);
                msl.setMslParameters(redFactor, maxFactor, minFactor, s1min);                   
                msl.setRefEpoch(model.getScanLaw().getRefEpoch());
                msl.setRefNuOmega(nuRef, omegaRef);
                msl.setPrecRate(precRate);
                msl.setScanRate(scanRateTcb);
                
                if (model.getRegions() != null)
                {
                    msl.setHighDensityAreas(ScanLawParameterizationHelper.toComplexArea(model.getRegions()));
                }                   
                addMsl(startTime, elapsed, scanRateTcb, xiRef, msl);
                break;
            default:
                // Segment modes without a case here are rejected rather than skipped.
                throw new GaiaException("Not implemented");
        }
        
    }

    /**
     * Add NSL to this server.
     * 
     * @param validFromGt
     *            start of validity of the segment
     * @param tRefGt
     *            reference epoch for the setting of Omega and nu
     * @param scanRate
     *            spin rate of the scan law segment [rad/s TCB]
     * @param xiRef
     *            solar aspect angle [rad]
     * @param precRate
     *            the precession rate of the NSL
     * @param nuRef
     *            value of nu at tRef
     * @param omegaRef
     *            value of omega at tRef
     * @return the index of the segment in the schedule
     * @throws GaiaException
     */
    
    public int addNsl(GaiaTime validFromGt, GaiaTime tRefGt, 
                double scanRate, double xiRef, double precRate, 
                double nuRef, double omegaRef) throws GaiaException
    {
        // Every add method clears the initialized flag, so the next attitude request re-sorts the
        // schedule and redoes the phase matching.
        Segment segment = new Segment();
        
        segment.validFrom = validFromGt.getElapsedNanoSecs();
        segment.isContinuous = false;
        segment.scanMode = ScanMode.NSL;
        segment.rampNs = 0;
        segment.scanRate = scanRate;
        
        AnalyticalAttitudeDataServer nsl = new Nsl37();
        nsl.setTargetScanRate(scanRate);
        
        nsl.setRefTime(tRefGt);
        nsl.setTargetPrecessionRate(precRate);
        nsl.setNuRef(nuRef);
        nsl.setOmegaRef(omegaRef);
        nsl.setXiRef(xiRef);
        segment.sl = nsl;
        schedule.add(segment);
        
        setInitialized(false);
        
        // This is the position at insertion time; sorting and TSL insertion during initialize can
        // move the segment later.
        return schedule.indexOf(segment);
    }

    /**
     * Add NSL continuously; the adjustment to Omega and nu is made at setup time. 
     * 
     * @param validFromGt
     * @param tRefGt
     * @param scanRate
     * @param xiRef
     * @param precRate
     * @param nuRef
     * @param omegaRef
     * @return the index of the segment in the schedule
     * @throws GaiaException
     */
    
    protected int addNslCont(GaiaTime validFromGt, GaiaTime tRefGt,  
            double scanRate, double xiRef, double precRate, 
            double nuRef, double omegaRef) throws GaiaException
    {
        // nu and Omega references are left unset here; initializeStepOne copies them from the
        // preceding segment at this segment's start.
        Segment segment = new Segment();
        
        segment.validFrom = validFromGt.getElapsedNanoSecs();
        segment.isContinuous = true;
        segment.scanMode = ScanMode.NSL;
        segment.rampNs = 0;
        segment.scanRate = scanRate;
        
        AnalyticalAttitudeDataServer nsl = new Nsl37();
        nsl.setTargetScanRate(scanRate);
                
        nsl.setRefTime(tRefGt);
        nsl.setTargetPrecessionRate(precRate);
        segment.sl = nsl;
        schedule.add(segment);
        
        setInitialized(false);
        
        return schedule.indexOf(segment);
    }

    /**
     * Smoothly add NSL; the adjustment to Omega is made at setup time. 
     * The rampUpTime is the duration of the transition scanning law
     * inserted before this segment.
     * 
     * @param validFrom
     * @param tRef
     * @param scanRate
     * @param xiRef
     * @param precRate
     * @param nuRef
     * @param omegaRef
     * @param rampUpTime
     * @return the index of the segment in the schedule
     * @throws GaiaException
     */
    
    public int addNslSmooth(GaiaTime validFrom, GaiaTime tRef, double scanRate, double xiRef, double precRate, 
            double nuRef, double omegaRef, Duration rampUpTime) throws GaiaException
    {
        int lastIndex = addNslCont(validFrom, tRef, scanRate, xiRef, precRate, nuRef, omegaRef);
        // A positive rampNs marks a ramp-up TSL ending on this NSL.
        schedule.get(lastIndex).rampNs = rampUpTime.asNanoSecs();       
        setInitialized(false);
        return lastIndex;
    }

    /**
     * Add EPSL to this server.
     * 
     * @param validFromGt
     * @param tRefGt
     * @param mode
     * @param scanRate
     * @param xiRef [rad]
     * @param precRate
     * @param nuRef
     * @param omegaRef
     * @return the index of the segment in the schedule
     * @throws GaiaException
     */
    
    public int addEpsl(GaiaTime validFromGt, GaiaTime tRefGt, Epsl.Mode mode,
                double scanRate, double xiRef, double precRate,
                double nuRef, double omegaRef) throws GaiaException
    {
        Segment segment = new Segment();
        
        segment.validFrom = validFromGt.getElapsedNanoSecs();
        segment.isContinuous = false;
        segment.scanMode = ScanMode.EPSL;
        segment.rampNs = 0;
        segment.scanRate = scanRate;
        
        AnalyticalAttitudeDataServer epsl = new Epsl(mode);
        
        epsl.setRefTime(tRefGt);
        epsl.setXiRef(xiRef);
        epsl.setNuRef(nuRef);
        epsl.setOmegaRef(omegaRef);
        epsl.setTargetScanRate(scanRate);
        epsl.setTargetPrecessionRate(precRate);        
        segment.sl = epsl;
        schedule.add(segment);
        
        setInitialized(false);

        return schedule.indexOf(segment);
    }

    /**
     * Add EPSL continuously; the adjustment to Omega and nu is made at setup time.
     * 
     * @param validFromGt
     * @param tRefGt
     * @param scanRate
     * @param xiRef
     * @param precRate
     * @param nuRef
     * @param omegaRef
     * @return the index of the segment in the schedule
     * @throws GaiaException 
     */
    
    protected int addEpslCont(GaiaTime validFromGt, GaiaTime tRefGt,
                double scanRate, double xiRef, double precRate,
                double nuRef, double omegaRef) throws GaiaException
    {
        Segment segment = new Segment();
        
        segment.validFrom = validFromGt.getElapsedNanoSecs();
        segment.isContinuous = true;
        segment.scanMode = ScanMode.EPSL;
        segment.rampNs = 0;
        segment.scanRate = scanRate;
        
        // Only the reference time and scan rate are set; initializeStepOne supplies nu, Omega and,
        // for smooth insertion, the start time.
        AnalyticalAttitudeDataServer epsl = new Epsl();
        epsl.setRefTime(tRefGt);
        epsl.setTargetScanRate(scanRate);
        segment.sl = epsl;
        schedule.add(segment);
        
        setInitialized(false);

        return schedule.indexOf(segment);
    }

    /**
     * Smoothly add EPSL; the rampDownTime is the duration of the transition
     * scanning law inserted before this segment.
     * 
     * @param validFrom
     * @param tRef
     * @param scanRate
     *            spin rate of the scan law segment [rad/s TCB]
     * @param xiRef
     * @param precRate
     * @param nuRef
     * @param omegaRef
     * @param rampDownTime
     * @return the index of the segment in the schedule
     * @throws GaiaException
     */
    
    public int addEpslSmooth(GaiaTime validFrom, GaiaTime tRef, double scanRate, double xiRef,
            double precRate, double nuRef, double omegaRef, Duration rampDownTime) 
                throws GaiaException
    {
        int lastIndex = addEpslCont(validFrom, tRef, scanRate, xiRef, precRate, nuRef, omegaRef);
        // The negative sign marks a ramp-down TSL; for example, a 3600 s ramp is stored as -3.6e12
        // ns.
        schedule.get(lastIndex).rampNs = -rampDownTime.asNanoSecs();
        setInitialized(false);
        return lastIndex;
    }

    /**
     * Add MSL, followed by a continuous NSL at the end of the MSL.
     * 
     * @param validFromGt
     * @param tLength duration of the MSL
     * @param scanRate
     * @param xiRef
     * @param msl
     * @return the index of the NSL segment following the MSL
     * @throws GaiaException 
     */
    
    public int addMsl(GaiaTime validFromGt, Duration tLength, 
                double scanRate, double xiRef, ModifiedScanningLaw msl) throws GaiaException
    {
        Segment segment = new Segment();
        
        segment.validFrom = validFromGt.getElapsedNanoSecs();
        segment.isContinuous = false;
        segment.scanMode = ScanMode.MSL;
        segment.rampNs = 0;
        segment.scanRate = scanRate;
        
        // The MSL server is initialized at once, because isModified is queried just below before
        // the schedule is initialized.
        MslAttitudeDataServer mslDs = new MslAttitudeDataServer(validFromGt, tLength, msl);
        mslDs.initialize();
                
        segment.sl = mslDs;
        schedule.add(segment);
        
        setInitialized(false);

        GaiaTime nextSegmentValidFromGt = validFromGt.plusNew(tLength);
        
        // if we have added an MSL, switch back to NSL after it
        
        if (mslDs.isModified(nextSegmentValidFromGt.getElapsedNanoSecs()))
        	throw new GaiaException("Cannot add NSL continuously at the end"
        			+ " of MSL");
        
        // The returned index is that of the follow-on NSL, not of the MSL itself; the NSL reuses
        // the MSL's reference epoch, precession rate, nu and Omega.
        return addNslCont(nextSegmentValidFromGt, msl.getRefEpoch(), scanRate, xiRef, 
        			msl.getPrecRate(), msl.getRefNu(), msl.getRefOmega());
    }

    /**
     * Return the attitude for a given time.
     * 
     * Checks the schedule from the end and retrieves the first
     * attitude for which the supplied time is after validFrom
     * for the segment.
     */
    
    @Override
    public Attitude getAttitudeNative(long t)
        throws GaiaException
    {
        // Only the lazy initialization is guarded; the lookup below reads the schedule without the
        // lock.
        synchronized (schedule)
        {
            if (!isInitialized())
                initialize();
        }
        
        // Scanning from the end returns the latest segment whose validFrom is not after t.
        for (int i = schedule.size() - 1; i >= 0;  i--)
        {
            Segment segment = schedule.get(i);
            
            if (t >= segment.validFrom)
            {
                return segment.sl.getAttitude(t);
            }
        }

        // Times before the first segment are served by the first segment; an empty schedule makes
        // this throw IndexOutOfBoundsException.
        return schedule.get(0).sl.getAttitude(t);
    }

    /**
     * Transitions have to be scheduled continuously, because they are part of
     * the schedule as a separate entry. The method runs through the ordered
     * schedule and checks whether the following segment is marked as continuous.
     * If it is, then the nuRef and the omegaRef of the next element are set to
     * the values they have when crossing the boundary of the next segment. This
     * only works if the nuRef of the present element is already correctly set.
     * 
     * @throws GaiaException 
     */
    
    public void initialize() throws GaiaException
    {
        // Step one must run first: step two reads the nu and Omega references that step one sets
        // on continuous segments.
        super.setTimeContext(TimeContext.TCB);
        
        // Transitions from an earlier initialization are rebuilt from the start times as added.
        for (ListIterator<Segment> si = schedule.listIterator(); si.hasNext(); )
        {
            Segment s = si.next();
            if (s.scanMode == ScanMode.TSL)
                si.remove();
            else if (s.requestedFrom == Long.MIN_VALUE)
                s.requestedFrom = s.validFrom;
            else
                s.validFrom = s.requestedFrom;
        }
        
        initializeStepOne();
        initializeStepTwo();

        super.setInitialized(true);
    }
    
    /**
     * Check all the elements in the schedule for inconsistencies and adjust 
     * parameters within the segments to generate smooth transitions where
     * required.
     * 
     * @throws GaiaException
     */

    public void initializeStepOne() throws GaiaException
    {
        if (schedule.size() > 0)
        {
            // Sorting first is required because each continuous segment takes its phase from its
            // immediate predecessor in time.
            Collections.sort(schedule, c);
            
            it = schedule.listIterator();
            // Starting with the first element makes the equals check skip it, since it has no
            // predecessor to match.
            Segment currentSegment, previousSegment = schedule.get(0);
            
            while(it.hasNext()) 
            {
                currentSegment = it.next();
                
                // apply the segment's target scan rate to the analytical attitude server
                
                if (currentSegment.scanMode != ScanMode.MSL)
                {
                    // MSL segments are excluded because their server is not an
                    // AnalyticalAttitudeDataServer.
                    AnalyticalAttitudeDataServer cs = (AnalyticalAttitudeDataServer) currentSegment.sl;
                    cs.setTargetScanRate(currentSegment.scanRate);
                }
                
                // Segment does not override equals, so this is an identity test.
                if (!currentSegment.equals(previousSegment) && currentSegment.isContinuous)
                {
                    GaiaTime tRefCurr = currentSegment.getValidFromGt();
                    
                    // in initializeStep one all phase adjustment get made; each segment is now assumed to
                    // be mathematically correct, e.g. if nu = 0, then cos(nu) > 0 etc.
                    
                    double nuStart = previousSegment.sl.getAttitude(tRefCurr).getHeliotropicAnglesRates().getNu();
                    double omegaStart = previousSegment.sl.getAttitude(tRefCurr).getHeliotropicAnglesRates().getOmega();

                    AnalyticalAttitudeDataServer cs = (AnalyticalAttitudeDataServer) currentSegment.sl;
                    cs.setRefTime(tRefCurr);
                
                    switch (currentSegment.scanMode)
                    {
                        case NSL:
                            cs.setNuRef(nuStart);
                            cs.setOmegaRef(omegaStart);
                            break;
                        case EPSL:
                            double targetNu;
                          
                            // The EPSL reference nu snaps to whichever of 0 or pi is nearer to the
                            // incoming nu.
                            if (Math.cos(nuStart) > 0)
                                targetNu = 0;
                            else
                                targetNu = Math.PI;
                            
                            GaiaTime adjustedGt = adjustedGTime(tRefCurr, previousSegment.sl, targetNu);
                            
                            cs.setRefTime(adjustedGt);
                            // The EPSL start moves to the instant the previous segment actually
                            // reaches targetNu, so nu has no jump at the boundary.
                            currentSegment.validFrom = adjustedGt.getElapsedNanoSecs();
                            cs.setNuRef(targetNu);
                            break;
                        default:
                            break;
                    }
                
                    // Omega continuity applies to every continuous segment, whatever its mode.
                    cs.setOmegaRef(omegaStart);
                }

                previousSegment = currentSegment;
            }
        }    
    }
    
    /**
     * Adds a TSL for each case where the scanning needs to be smooth.
     * 
     * @throws GaiaException
     */
    
    public void initializeStepTwo() throws GaiaException
    {
        // TSLs appended below extend the loop, but they carry rampNs 0 and are skipped; the final
        // sort puts them into place.
        for (int i = 1; i < schedule.size(); i++)            
        {
            Segment previousSegment = schedule.get(i-1);
            Segment nextSegment = schedule.get(i);
            
            // can safely assume that previousSegment is also a continuous scan law
            
            if (nextSegment.isContinuous && nextSegment.rampNs != 0)
            { 
                // Both casts require that neither neighbour is an MSL segment.
                AnalyticalAttitudeDataServer ps = (AnalyticalAttitudeDataServer) previousSegment.sl;
                AnalyticalAttitudeDataServer ns = (AnalyticalAttitudeDataServer) nextSegment.sl;

            	Segment tslSegment = new Segment();
                
                tslSegment.isContinuous = true;
                tslSegment.scanMode = ScanMode.TSL;
                tslSegment.rampNs = 0;
                
                // The duration keeps rampNs's sign, e.g. -3.6e12 ns becomes -3600 s for a ramp
                // down.
                AnalyticalAttitudeDataServer ts = new TransitionScanningLaw(new Secs(((double)nextSegment.rampNs)/1e9));
                ts.setTargetScanRate(nextSegment.scanRate);
                
                tslSegment.sl = ts;
                
                // estimate duration from requested ramp duration; a
                // rampDown TSL only requires the reference values explicitly;
                // rampUp also requires the indication of where the TSL begins
                
                long tslLength = Math.abs(nextSegment.rampNs);
                
                // tell order of previous and next segment
                
                RampType rampType = (nextSegment.rampNs > 0) ? RampType.UP : RampType.DOWN;
                
                // The TSL is centred on the requested start; for validFrom 1000 s and a 600 s ramp
                // it first spans 700 s to 1300 s.
                long tslBeg = nextSegment.validFrom - tslLength / 2;
                long tslEnd = tslBeg + tslLength;
                
                // for rampUp segments we want to arrive at the end with
                // a matching phase, for rampDown segments we want to arrive
                // at the beginning of the TSL with a matching phase;
                // for rampUp we count backwards from the end of the TSL
                // for rampDown we count forward from the beginning of the TSL
                
                if (rampType == RampType.UP)
                {
                    // TSL precession rate follows next segment
                    ts.setTargetPrecessionRate(ns.getTargetPrecessionRate());

                    // the reference epoch is used as a fixed point when changing models
                    ts.setRefTime(TimeFactory.newGaiaTimeFromNsTcb(tslBeg));
                    // The TSL starts from the previous segment's nu, so nu is continuous at
                    // tslBeg.
                    ts.setNuRef(ps.getNuRef());
                    
                    // two iterations
                    for(int iter = 0; iter < 2; iter++)
                    {
                        // Each pass finds when the next segment reaches the TSL's end nu and
                        // shifts the whole TSL by the difference, keeping its length.
                        double nuEnd = tslSegment.sl.getAttitude(tslEnd).getHeliotropicAnglesRates().getNu();
                        
                        GaiaTime tEndGt = TimeFactory.newGaiaTimeFromNsTcb(tslEnd);
                        GaiaTime tAdjGt = adjustedGTime(tEndGt, nextSegment.sl, nuEnd);
                        
                        // work out the offset for this adjusted time
                        
                        long deltaNs = tAdjGt.getElapsedNanoSecs() - tslEnd;
                        
                        // shift start and end
                        
                        tslBeg += deltaNs;
                        tslEnd += deltaNs;
                                
                        ts.setRefTime(TimeFactory.newGaiaTimeFromNsTcb(tslBeg));
                        tslSegment.validFrom = tslBeg;
                    }
                    
                    // Omega is taken at the final, shifted tslBeg, after the iterations have
                    // settled the start.
                    ts.setOmegaRef(previousSegment.sl.getAttitude(tslBeg).getHeliotropicAnglesRates().getOmega());
                    
                    double omegaNsl = nextSegment.sl.getAttitude(tslEnd).getHeliotropicAnglesRates().getOmega();
                    double omegaTsl = tslSegment.sl.getAttitude(tslEnd).getHeliotropicAnglesRates().getOmega();
                    
                    // okay, calculate the difference and add that amount of omega to the next segment
                    
                    double deltaOmega = (omegaTsl - omegaNsl);
                    // Shifting the next segment's Omega reference removes the Omega step at
                    // tslEnd.
                    ns.setOmegaRef(ns.getOmegaRef() + deltaOmega);
                }
                else
                {
                    // TSL precession rate follows previous segment
                    ts.setTargetPrecessionRate(ps.getTargetPrecessionRate());
                    
                    // the reference epoch is used as a fixed point when changing models
                    // and is set to the end of the TSL
                    ts.setRefTime(TimeFactory.newGaiaTimeFromNsTcb(tslEnd));
                    // Ramp down anchors the TSL at its end on the next segment's nu.
                    ts.setNuRef(ns.getNuRef());
                    
                    // two iterations
                    for(int iter = 0; iter < 2; iter++)
                    {
                        // Each pass shifts the TSL by the offset adjustedGTime returns for the
                        // previous segment at tslBeg.
                        double nuBeg = tslSegment.sl.getAttitude(tslBeg).getHeliotropicAnglesRates().getNu();
                        
                        GaiaTime tBegGt = TimeFactory.newGaiaTimeFromNsTcb(tslBeg);
                        GaiaTime tAdjGt = adjustedGTime(tBegGt, previousSegment.sl, nuBeg);
                        
                        // work out the offset for this adjusted time
                        
                        long deltaNs = tAdjGt.getElapsedNanoSecs() - tslBeg;
                        
                        // shift start and end
                        
                        tslBeg += deltaNs;
                        tslEnd += deltaNs;
                                
                        ts.setRefTime(TimeFactory.newGaiaTimeFromNsTcb(tslEnd));
                        tslSegment.validFrom = tslBeg;
                    }
                    
                    // now for the omega bit:

                    double omegaNsl = previousSegment.sl.getAttitude(tslBeg).getHeliotropicAnglesRates().getOmega();
                    double omegaTsl = tslSegment.sl.getAttitude(tslBeg).getHeliotropicAnglesRates().getOmega();
                    
                    // okay, calculate the difference and add that amount of omega to the TSL
                    
                    double deltaOmega = (omegaNsl - omegaTsl);
                    // The TSL's Omega is shifted to match the previous segment at tslBeg, and the
                    // next segment then adopts the TSL's reference time and Omega.
                    ts.setOmegaRef(ts.getOmegaRef() + deltaOmega);
                    ns.setRefTime(ts.getRefTime());
                    ns.setOmegaRef(ts.getOmegaRef());
                }

                schedule.add(tslSegment);
                // The next segment starts exactly where the TSL ends; the TSL's own validFrom was
                // set in the loop.
                nextSegment.validFrom = tslEnd;
            }
        }
        Collections.sort(schedule, c);
    }
    
    public int numberOfSegments()
    {
        return schedule.size();
    }
    
    public GaiaTime startTimeOfSegment(int i)
    {
        int iMax = numberOfSegments() - 1;
        // The index is clamped to the valid range, e.g. -3 gives 0; an empty schedule still
        // throws.
        return schedule.get(i < 0 ? 0 : (i >= iMax ? iMax : i)).getValidFromGt();
    }
    
    /**
     * Creates a list for all segments.
     * 
     * @return a textual summary of the schedule
     */
    
    public String listScheduleSummary()
    {
        // Initialization failures are printed but not rethrown, so the summary may reflect an
        // unadjusted schedule.
        if (!isInitialized())
        {
            try {
                initialize();
            } catch (GaiaException e) {
                e.printStackTrace();
            }
        }
        
        String str = "";
        
        for(int i = 0; i < schedule.size(); i++)
        {
        	Segment seg = schedule.get(i);
        	long segValidFrom = seg.validFrom;
        	
        	str += "Segment #" + i;
        	
        	if (seg.isContinuous)
        		str += ": smooth to ";
        	else
        		str += ":       new ";
        	
        	str += StringUtils.rightPad(seg.scanMode.toString(), 4);
        	str += " from " + (new GaiaTime(TimeScale.TCB, segValidFrom)).asIsoDate();
        	
        	try {
        		str += ", at which time nu = " + seg.sl.getAttitude(segValidFrom).getHeliotropicAnglesRates().getNu() + " rad";
            	str += ", Omega = " + seg.sl.getAttitude(segValidFrom).getHeliotropicAnglesRates().getOmega() + " rad";
        	} catch (GaiaException e) {
				e.printStackTrace();
			}
        	str += "\n";
        	
        	if (i < schedule.size() - 1)
        	{
        		Segment nextSeg = schedule.get(i + 1);
        		
        		// One nanosecond before the next segment starts is the last instant this segment
        		// is served; the last segment gets no end line.
        		long segValidTo = nextSeg.validFrom - 1;
        		
        		str += "                        ends on " + (new GaiaTime(TimeScale.TCB, segValidTo)).asIsoDate();
            	try {
					str += ", at which time nu = " + seg.sl.getAttitude(segValidTo).getHeliotropicAnglesRates().getNu() + " rad";
	            	str += ", Omega = " + seg.sl.getAttitude(segValidTo).getHeliotropicAnglesRates().getOmega() + " rad";
				} catch (GaiaException e) {
					e.printStackTrace();
				}

            	str += "\n\n";
        	}
        }
        
        return str;
    }
    
    /**
     * Newton iteration for the time at which the attitude server reaches the
     * target precession phase nu.
     * 
     * @param approxGTime
     * @param as
     * @param targetNu
     * @return the adjusted time
     * @throws GaiaException
     */
    
    protected static GaiaTime adjustedGTime(GaiaTime approxGTime, AttitudeDataServer<Attitude> as, double targetNu) throws GaiaException
    {
        double currentNu, currentNuDot, diff;
        double tolerance = 1e-12;
        
        // plus() below changes the time in place, so it works on a copy and leaves the caller's
        // approxGTime as it was.
        GaiaTime currentGTime = approxGTime.clone();
        
        do
        {
            currentNu = as.getAttitude(currentGTime).getHeliotropicAnglesRates().getNu();
            currentNuDot = as.getAttitude(currentGTime).getHeliotropicAnglesRates().getNuDot();
            
            diff = modTwoPi(targetNu - currentNu);

            // This is a Newton step. nuDot must be non-zero, and it is taken per day because the
            // step is added as Days.
            double deltaDays = diff / currentNuDot;

            currentGTime.plus(new Days(deltaDays));
            
        } while (Math.abs(diff) > tolerance);
        
        return currentGTime;
    }

    /**
     * This wraps x to the range [-pi, pi], e.g. 7 becomes 0.717 and -4 becomes 2.283. Newton
     * therefore heads for the nearest crossing of the target.
     */
    protected static double modTwoPi(double x)
    {
        return x - 2.0 * Math.PI * Math.round(x / (2.0 * Math.PI));
    }
}
