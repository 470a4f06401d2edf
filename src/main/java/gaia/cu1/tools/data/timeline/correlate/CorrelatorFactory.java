package gaia.cu1.tools.data.timeline.correlate;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObmtInterval;
import gaia.cu1.mdb.cu1.basictypes.dm.BasicObmtTime;
import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;
import gaia.cu1.mdb.cu1.integrated.dm.CompleteSource;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD2;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD3;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD4;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD5;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD6;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD7;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;
import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;
import gaia.cu1.mdb.cu3.id.dm.Match;
import gaia.cu1.mdb.cu3.idt.interm.dm.BamElementary;
import gaia.cu1.mdb.cu3.idt.raw.dm.AocsAttitude;
import gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt;
import gaia.cu1.mdb.cu3.idt.xm.dm.NewSource;
import gaia.cu1.tools.data.timeline.TmPacketTools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.MatchDmUtils;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.Days;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Correlators to process MDB objects and their OBT/OBMT ranges, e.g. for timeline computation.
 *
 */
public class CorrelatorFactory {

    private static final Logger logger = LoggerFactory.getLogger(CorrelatorFactory.class);
                
    
    /**
     * Handles packet groups.
     */
    public static class PacketGroupCorrelator implements GaiaRootCorrelator {

        /**
         * This map belongs to this group correlator alone, so leaf correlators are not shared with
         * the caller's map.
         */
        private final Correlators packetCorrelators; 
        private final MitPacketCorrelator mitPacketCorrelator = new MitPacketCorrelator();
        
        public PacketGroupCorrelator(CorrelatorFactory factory) {
            packetCorrelators = new Correlators(factory);
        }
        
        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            final PacketGroup packetGroup = (PacketGroup) g;
            // Ignore packet groups at present, handle individual packets
            final long obmtObtOffset50 = packetGroup.getObmtObtOffset(); 
            final ArrayList<Packet> packetList = packetGroup.getData(); 
            for (Packet pkt : packetList) {
                Class<?> pClass = pkt.getClass();
                // The class must be exactly PacketImpl; subclasses go to the leaf correlators
                // instead.
                if (pClass.equals(PacketImpl.class)) {
                    mitPacketCorrelator.processPacket(pkt, obmtObtOffset50, collector);
                    // MIT packets need the packet group's OBMT/OBT offset, so they bypass the leaf correlators
                } else {
                    //  try to handle the packet with a leaf correlator
                    final GaiaRootCorrelator leafCorrelator = packetCorrelators.getCorrelator(pkt);
                    leafCorrelator.processGaiaRoot(pkt, collector);
                }
            }
        }
    
    }
    
    /**
     * Correlates MIT packets by combining the packet group OBMT/OBT offset with the OBT
     * read from the packet contents.
     */
    public static class MitPacketCorrelator {

        public void processPacket(Packet pkt, long obmtObtOffset50, CorrelatorDataCollector collector) throws GaiaException {
            long obt;
            try {
                // An IOException while reading the packet contents is rethrown as a GaiaException,
                // which aborts the rest of the packet group.
                obt = TmPacketTools.getObtFromPacketContents(pkt);
            }
            catch (IOException e) {
                throw new GaiaException(e);
            }
            // The offset is added before scaling, because both values are in the same 50-unit
            // count. Example: offset 100 and OBT 20 give (100 + 20) * 50 = 6000 ns.
            final long obmtTime = (obmtObtOffset50 + obt) * 50L;
            // The packet type is part of the key, so each type is counted as its own class; the
            // trailing space is part of the key.
            collector.addData(Packet.class.getName() + " (" + getPacketType(pkt) + ") " , obmtTime, -1L);
        }
        
    }
    
    /**
     * Handles Star Packets.
     */
    public static class StarPacketCorrelator implements GaiaRootCorrelator {

        /**
         * replaceAll takes a regex in which "." matches any character. Example:
         * "gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket" becomes
         * "gaia.cu1.mdb.cu1.rawdata.StarPacket".
         */
        private static String starPacketClass = StarPacket.class.getName().replaceAll("starpacket.dm.", "");
        
        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            StarPacket starPacket = (StarPacket) g;
            final long obmt50 = starPacket.getRefAcqTimeObmt();
            collector.addData(starPacketClass + " (" + getPacketType(starPacket) + ") " , obmt50 * 50L, -1L);
        }
        
    }
    
    /**
     * Handles AS-D packets
     * TODO - add header store to timeline
     */
    public static class ASD1PacketCorrelator implements GaiaRootCorrelator {
        private static final String className = ASD1.class.getName();

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            ASD1 asd1 = (ASD1)g;
            final long obmt50 = asd1.getUpdateTimeObmt();
            // The collector takes nanoseconds, so the 50-unit count is scaled by 50. Example: 20
            // becomes 1000 ns. The other AS-D correlators scale their own time fields the same
            // way.
            collector.addData(className, obmt50 * 50L, -1L);
        }
    }

    /**
     * Handles AS-D packets
     * TODO - add header store to timeline
     */
    public static class ASD2PacketCorrelator implements GaiaRootCorrelator {
        private static final String className = ASD2.class.getName();

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            ASD2 asd2 = (ASD2)g;
            final long obmt50 = asd2.getPrescanTimeObmt();
            collector.addData(className, obmt50 * 50L, -1L);
        }
    }

    /**
     * Handles AS-D packets
     * TODO - add header store to timeline
     */
    public static class ASD3PacketCorrelator implements GaiaRootCorrelator {

        private static final String className = ASD3.class.getName();

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            ASD3 asd3 = (ASD3)g;
            final long obmt50 = asd3.getHrlrTimeObmt();
            collector.addData(className, obmt50 * 50L, -1L);
        }
    }

    /**
     * Handles AS-D packets
     * TODO - add header store to timeline
     */
    public static class ASD4PacketCorrelator implements GaiaRootCorrelator {

        private static final String className = ASD4.class.getName();

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            ASD4 asd4 = (ASD4)g;
            final long obmt50 = asd4.getCounterTimeObmt();
            collector.addData(className, obmt50 * 50L, -1L);
        }
    }
    
    /**
     * Handles AS-D packets
     * TODO - add header store to timeline
     */
    public static class ASD5PacketCorrelator implements GaiaRootCorrelator {

        private static final String className = ASD5.class.getName();

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            ASD5 asd5 = (ASD5)g;
            final long obmt50 = asd5.getRefTimeObmt();
            collector.addData(className, obmt50 * 50L, -1L);
        }
    }

    /**
     * Handles AS-D packets
     * TODO - add header store to timeline
     */
    public static class ASD6PacketCorrelator implements GaiaRootCorrelator {

        private static final String className = ASD6.class.getName();

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            ASD6 asd6 = (ASD6)g;
            final long obmt50 = asd6.getGateTimeObmt();
            collector.addData(className, obmt50 * 50L, -1L);
        }
    }

    /**
     * Handles AS-D packets
     * TODO - add header store to timeline
     */
    public static class ASD7PacketCorrelator implements GaiaRootCorrelator {

        private static final String className = ASD7.class.getName();

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            ASD7 asd7 = (ASD7)g;
            final long obmt50 = asd7.getReferenceTimeObmt();
            collector.addData(className, obmt50 * 50L, -1L);
        }
    }
    
    /**
     * Handles SIF packets
     * 
     */
    public static class SIFPacketCorrelator implements GaiaRootCorrelator {
    
        private static final String className = SIF.class.getName();

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            SIF sif = (SIF) g;
            // correlate on the OBMT time of the first sample
            final long obmt50 = sif.getObmtFirstSample();
            collector.addData(className, obmt50 * 50L, -1L);
        }
    }
    

    
    /**
     * The housekeeping packet has a parameter ID and time coded.
     * The interface class which represents the value and its time is stored by the time.
     */
    public static class HkParameterValueCorrelator implements GaiaRootCorrelator {

        private final String className;

        public HkParameterValueCorrelator(Class<? extends HkParameterValue> clazz) {
            className = getInterfaceName(clazz);            
        }
        
        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            final HkParameterValue hkParam = (HkParameterValue) g;
            final long obmt50 = hkParam.getTime();
            // Scaled from 50-unit counts to nanoseconds like the packet times.
            collector.addData(className, obmt50 * 50L, -1L);
        }
        
    }
        
    /**
     * Correlate IDT BamObservation.
     */
    public static class BamObservationCorrelator implements GaiaRootCorrelator {

        private final String className;

        public BamObservationCorrelator() {
            className = BamObservation.class.getName();            
        }
        
        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            final BamObservation bamObs = (BamObservation) g;
            final long transitId = bamObs.getBamId();
            final long obmtTime = getTimeFromTransitId(transitId);
            collector.addData(className, obmtTime, -1L);
        }
        
    }
        
    /**
     * Correlate IDT BamElementary.
     */
    public static class BamElementaryCorrelator implements GaiaRootCorrelator {

        private final String className;

        public BamElementaryCorrelator() {
            className = BamElementary.class.getName();            
        }
        
        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            final BamElementary bamElem = (BamElementary) g;
            final long transitId = bamElem.getBamId();
            final long obmtTime = getTimeFromTransitId(transitId);
            collector.addData(className, obmtTime, -1L);
        }
        
    }
        
    /**
     * Correlate IDT SifPkt.
     */
    public static class SifPktCorrelator implements GaiaRootCorrelator {
        
        private final String className = "gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt";
        
        @Override
        public void processGaiaRoot(GaiaRoot gaiaRoot, CorrelatorDataCollector collector) throws GaiaException {
            final SifPkt sifPkt = (SifPkt) gaiaRoot;
            final SifSubPkt[] subPackets = sifPkt.getSubPacketsData();
            // A null sub-packet array records nothing.
            if (subPackets != null) {
                for (SifSubPkt subPkt : subPackets) {
                    // Sub-packet times are passed on unscaled, unlike the SIF correlator's times.
                    final long obmtTime = subPkt.getTime();
                    collector.addData(className, obmtTime, -1L);
                }
            }
        }
    }
        
    /**
     * Correlate IDT AocsAttitude.
     */
    public static class IdtAocsAttitudeCorrelator implements GaiaRootCorrelator {
        
        private final String className;
        
        public IdtAocsAttitudeCorrelator() {
            className = AocsAttitude.class.getName();
        }

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            final AocsAttitude attitude = (AocsAttitude) g;
            final long[] knotTimes = attitude.getTime();
            long endTime, startTime;
            // At least one knot time is required; with a single knot, start and end are both that
            // knot.
            if (knotTimes.length > 1) {
                final long incr = knotTimes[1] - knotTimes[0];
                // Example: knots 100, 200, 300 give increment 100, start 100 and end 300 + 100 - 1
                // = 399. The extra step assumes even spacing, and the -1 keeps the end before
                // where a following record would start.
                endTime = knotTimes[knotTimes.length - 1] + incr - 1; // -1 to prevent overlap
                startTime = knotTimes[0];
            }
            else {
                endTime = knotTimes[0];                    
                startTime = knotTimes[0];
            }
            // The replacement value is the running transit minimum, so the result depends on how
            // many transits were processed earlier in the query.
            if (startTime == 0) {
                startTime = minTransitObmtTime;
            }
            collector.addData(className, startTime, endTime);
        }

    }
    
    /**
     * Correlate record with no start/end time but with a single OBMT time.
     */
    public static class BasicObmtTimeCorrelator implements GaiaRootCorrelator {

        private final String className;
        
        public BasicObmtTimeCorrelator(Class<? extends BasicObmtTime> clazz) {
            className = getInterfaceName(clazz);
        }

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            final BasicObmtTime bot = (BasicObmtTime) g;
            // The time is passed on unscaled.
            final long time = bot.getTime(); 
            collector.addData(className, time, -1L);
        }

    }

    /**
     * Correlate record with start and end time pairs.
     */
    public static class BasicObmtIntervalCorrelator implements GaiaRootCorrelator {

        private final long thousandDaysNs = new Days(1000.0).asNanoSecs();
        private final long twoDaysNs = new Days(2.0).asNanoSecs();

        
        private final String className;
        
        public BasicObmtIntervalCorrelator(Class<? extends BasicObmtInterval> clazz) {
            className = getInterfaceName(clazz);
        }

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            final BasicObmtInterval rec = (BasicObmtInterval) g;
            long startTime = rec.getStartTime();
            long endTime = rec.getEndTime();
            if (startTime == 0) {
                // earliest possible transit observation OBMT time
                startTime = minTransitObmtTime; 
            }
            // Full-mission intervals are often given as effectively open-ended, reset them to finite interval to reduce timeline clutter
            // limit extents beyond 1000 days start-end to 2 days
            if (endTime - startTime > thousandDaysNs) {
                // The extent test runs after a zero start is replaced, so it measures from the
                // substituted start. Example: start 0, end Long.MAX_VALUE, no transit seen yet:
                // end becomes the default minimum plus 2 days. Once a transit has been seen, end
                // becomes the latest transit plus 2 days.
                if (maxTransitObmtTime == Long.MIN_VALUE) {
                    // no transit seen yet, limit relative to the start time
                    endTime = Math.min(endTime, startTime + twoDaysNs);
                }
                else {
                    // limit relative to the latest transit seen
                    endTime = Math.min(endTime, maxTransitObmtTime + twoDaysNs);
                }
                
            }
            collector.addData(className, startTime, endTime);
        }
    }
    
    /**
     * Correlate IDT BasicObservation.
     */
    public static class BasicObservationCorrelator implements GaiaRootCorrelator {
        
        private final String className;
        
        public BasicObservationCorrelator(Class<? extends BasicObservation> clazz) {
            className = getInterfaceName(clazz);
        }
        
        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            final BasicObservation basicObservation = (BasicObservation) g;
            final long transitId = basicObservation.getTransitId();
            final long obmtTime = getTimeFromTransitId(transitId);
            collector.addData(className, obmtTime, -1L);
        }
        
    }                    
    
    /** 
     * Handles GaiaRoot with a single method getTransitId.
     */
    public static class TransitIdCorrelator implements GaiaRootCorrelator {

        private final String className;
        private final Method getter;

        public TransitIdCorrelator(Class<? extends GaiaRoot> clazz, Method getter) {
            this.getter = getter;
            this.className = getInterfaceName(clazz);
        }

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            long transitId;
            try {
                // invoke boxes a primitive long into a Long, so the getter must return long or
                // Long for this cast to succeed.
                transitId = ((Long) getter.invoke(g)).longValue();
            }
            catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new GaiaException("Failed to get transitId from " + g, e);
            }
            long obmtTime = getTimeFromTransitId(transitId);
            collector.addData(className, obmtTime, -1L);
        }
        
    }

    /**
     * Matches and NewSources use a transitId only for correlation.
     */
    public static class IDMatchCorrelator implements GaiaRootCorrelator {

        private final String className;
        private final String completeSourceClassName = CompleteSource.class.getName();
        private final String newSourceClassName = NewSource.class.getName();
        private final MatchDmUtils matchDmUtils = DmUtilsFactory.getInstance().getMatchDmUtils();
        
        public IDMatchCorrelator(Class<? extends Match> clazz) {
            this.className = getInterfaceName(clazz);
        }

        @Override
        public void processGaiaRoot(GaiaRoot g, CorrelatorDataCollector collector) throws GaiaException {
            final Match match = (Match) g;
            final long transitId = match.getTransitId();
            final long obmtTime = getTimeFromTransitId(transitId);
            collector.addData(className, obmtTime, -1L);
            // A match with flags equal to 0 is also counted as a CompleteSource at the same time.
            // Otherwise only matches that the utilities report as new sources are also counted as
            // NewSource. Each match therefore yields one or two entries.
            if (match.getFlags() == 0) {
                collector.addData(completeSourceClassName, obmtTime, -1L);
            }
            else if (matchDmUtils.isNewSource(match)) {
                // store New Source class occurrence for new sources only
                collector.addData(newSourceClassName, obmtTime, -1L);
            }
        }
    }
    
    public static class NoopCorrelator implements GaiaRootCorrelator {

        @Override
        public void processGaiaRoot(GaiaRoot gaiaRoot, CorrelatorDataCollector collector) throws GaiaException {
            // do nothing
        }
        
    }
    
    /**
     * A single stateless instance is returned for every class without timeline information.
     */
    public static final NoopCorrelator NOOP_CORRELATOR = new NoopCorrelator();
    
    /** 
     * Minimum value for the transit OBMT time encountered. Note that the minimum is only valid while running a query!
     */
    private static long minTransitObmtTime =  new Days(898.0).asNanoSecs();
    
    /** 
     * Maximum value for the transit OBMT time encountered. Note that the maximum is only valid while running a query!
     */
    private static long maxTransitObmtTime = Long.MIN_VALUE;

    /**
     * Reset min/max to full mission dimensions so they can be calculated in the current query at runtime.
     */
    public static void resetMinMax() {
        // Call this before each query. The minimum starts at 898 days and only ever moves lower,
        // so transits later than that never raise it. The maximum starts at Long.MIN_VALUE, which
        // the interval correlator reads as "no transit seen yet".
        minTransitObmtTime = new Days(898.0).asNanoSecs(); 
        maxTransitObmtTime = Long.MIN_VALUE;
    }
    
    public CorrelatorFactory() {
        
    }
    
    /**
     * Create a timeline-based statistics collector for a GaiaRoot class.
     * @param clazz the GaiaRoot class to create a statistics collector for
     * @return the GaiaRootCorrelator correlator for the GaiaRoot, or a correlator doing nothing
     */
    public GaiaRootCorrelator createCorrelator(Class<? extends GaiaRoot> clazz) {
        // The first matching branch wins. A class implementing several of these types gets the
        // earlier correlator; for example, BasicObmtInterval is tested before BasicObmtTime.
        if (PacketGroup.class.isAssignableFrom(clazz)) {
            return new PacketGroupCorrelator(this);
        }
        else if (StarPacket.class.isAssignableFrom(clazz)) {
            return new StarPacketCorrelator();
        }
        else if (ASD1.class.isAssignableFrom(clazz)) {
            return new ASD1PacketCorrelator();
        }
        else if (ASD2.class.isAssignableFrom(clazz)) {
            return new ASD2PacketCorrelator();
        }
        else if (ASD3.class.isAssignableFrom(clazz)) {
            return new ASD3PacketCorrelator();
        }
        else if (ASD4.class.isAssignableFrom(clazz)) {
            return new ASD4PacketCorrelator();
        }
        else if (ASD5.class.isAssignableFrom(clazz)) {
            return new ASD5PacketCorrelator();
        }
        else if (ASD6.class.isAssignableFrom(clazz)) {
            return new ASD6PacketCorrelator();
        }
        else if (ASD7.class.isAssignableFrom(clazz)) {
            return new ASD7PacketCorrelator();
        }
        else if (SIF.class.isAssignableFrom(clazz)) {
            return new SIFPacketCorrelator();
        }
        else if (Match.class.isAssignableFrom(clazz)) {
            return new IDMatchCorrelator(clazz.asSubclass(Match.class));
        }
        else if (AocsAttitude.class.isAssignableFrom(clazz)) {
            return new IdtAocsAttitudeCorrelator();
        }
        else if (BasicObmtInterval.class.isAssignableFrom(clazz)) {
            return new BasicObmtIntervalCorrelator(clazz.asSubclass(BasicObmtInterval.class));
        }
        else if (BasicObmtTime.class.isAssignableFrom(clazz)) {
            return new BasicObmtTimeCorrelator(clazz.asSubclass(BasicObmtTime.class));
        }
        else if (HkParameterValue.class.isAssignableFrom(clazz)) {
            return new HkParameterValueCorrelator(clazz.asSubclass(HkParameterValue.class));
        }
        else if (BamObservation.class.isAssignableFrom(clazz)) {
            return new BamObservationCorrelator();
        }
        else if (BamElementary.class.isAssignableFrom(clazz)) {
            return new BamElementaryCorrelator();
        }
        else if (SifPkt.class.isAssignableFrom(clazz)) {
            return new SifPktCorrelator();
        }
        else if (BasicObservation.class.isAssignableFrom(clazz)) {
            return new BasicObservationCorrelator(clazz.asSubclass(BasicObservation.class));
        }
        else {
            // search for a getTransitId method
            for (Method method : clazz.getMethods()) {
                // getMethods includes inherited public methods. The first public no-argument
                // getTransitId found is used.
                if (method.getName().equals("getTransitId") && method.getParameterTypes().length == 0) {
                    return new TransitIdCorrelator(clazz, method);
                }
            }
            // Logged once per class, because the returned correlator is cached by the caller.
            logger.info("No timeline information will be collected for " + clazz.getName());
            return NOOP_CORRELATOR;
        }
    }
    
    /** 
     * Returns the packet type.
     * @param packet the packet
     * @return the packet type
     * @throws GaiaException if the packet type cannot be determined
     */

    private static String getPacketType(Packet packet) throws GaiaException {
        // An IOException is rethrown as a GaiaException, so a packet of undeterminable type fails
        // its correlation.
        try {
            return TmPacketTools.getPacketType(packet).toString();
        }
        catch (IOException e) {
            throw new GaiaException(e);
        }
    }

    /**
     * Gets the OBMT time from the transit ID and updates the extreme time points. For performance optimization,
     * the extreme points are not updated atomically.
     * @param transitId the transitId
     * @return the OBMT time pointed to by the transit ID
     */
    public static long getTimeFromTransitId(final long transitId) {
        // Every transit-based correlator passes through here, so this widens the shared min/max
        // window that the interval and attitude correlators read. Records handled before any
        // transit see only the reset defaults. The static fields are shared by all correlators and
        // threads without synchronization.
        final long obmtTime = TransitIdParser.getAf1Obmt(transitId, 0L);
        if (obmtTime > maxTransitObmtTime) {
            maxTransitObmtTime = obmtTime;
        }
        if (obmtTime < minTransitObmtTime) {
            minTransitObmtTime = obmtTime;
        }
        return obmtTime;
    }

    /**
     * The interface class name from which a Gaia IDT class inherits. Assumes that the implementation classes inherit from the interface classes.
     * @param clazz a gaia MDB class; for an interface its own name is returned
     * @return the class name of the MDB interface from which the class inherits
     */
    public static String getInterfaceName(Class<? extends GaiaRoot> clazz) {
        if (clazz.isInterface()) {
            return clazz.getName();
        }
        // Only directly declared interfaces are inspected, not those of superclasses. Failing
        // that, the regex maps "a.b.dmimpl.FooImpl" to "a.b.dm.Foo"; a name that does not match is
        // returned unchanged.
        for (Class<?> i : clazz.getInterfaces()) {
            if (i.getName().startsWith("gaia.cu1.mdb.")) {
                return i.getName();
            }
        }
        // assume the class name to inspect should contain dmimpl.*Impl
        return clazz.getName().replaceAll("\\.dmimpl\\.(\\w+)Impl$", ".dm.$1");
    }


}
