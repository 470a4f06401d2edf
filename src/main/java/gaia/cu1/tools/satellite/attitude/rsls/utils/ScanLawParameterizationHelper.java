package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.gaiatools.scanlaw.dm.DensityRegion;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawModel;
import gaia.cu1.gaiatools.scanlaw.dm.SegmentMode;
import gaia.cu1.gaiatools.scanlaw.dmimpl.DensityRegionImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Angle;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Circle;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Phase;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Ramp;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Rate;
import gaia.cu1.tools.satellite.attitude.rsls.jaxb.Tscale;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.XMLUnit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is a utility class to provide various utility methods that are used in various places in the attitude pipeline
 * for parameterizing the scan law.
 *
 * This class is simply a wrapper of static methods.
 *
 */
public class ScanLawParameterizationHelper {

    /**
     * Shared by all the static methods; the class keeps no other state.
     */
    private static Logger logger = LoggerFactory.getLogger(ScanLawParameterizationHelper.class);

    /**
     * A Julian year of 365.25 days, 31,557,600 s, which is also the year in the rev/yr rates.
     */
    private static final double SECS_IN_YEAR = new Days(365.25).asSecs();

    /**
     * Turns rad/s into rev/yr: multiplied by RADIAN_DEGREE and seconds per year, then divided by
     * 360 degrees per revolution.
     */
    private static final double RAD_S_TO_REV_YR = BasicParam.Nature.RADIAN_DEGREE
            * SECS_IN_YEAR
            / 360.0;

    /**
     * A revolution is 1.296E06 arcsec (360 × 3600), so 1 arcsec/s is 31,557,600 / 1,296,000 ≈
     * 24.35 rev/yr.
     */
    private static final double ARCSEC_S_TO_REV_YR = SECS_IN_YEAR / 1.296E06;

    /**
     * Only used to scale TDB rates by (1 - LB) in toArcsecPerSec.
     */
    private static final double LB = BasicParam.Nature.LSUBB_CONSTANT;

    /**
     * getRslsXmlFile() reads the property named this prefix plus ".xml".
     */
    private static final String PROP = "gaia.cu1.tools.satellite.attitude.rsls.utils";

    /**
     * Takes an array of DensityRegions[][] for each segment and returns an array of ComplexAreas
     * for each segment.
     *
     * @param regions A DensityRegion[][] for each segment.
     * @return A ComplexArea[] for each segment
     */
    public static ComplexArea[] toComplexArea(final DensityRegion[][] regions) {
        // One ComplexArea per segment, in the same order as the input rows.
        ComplexArea[] ca = new ComplexArea[regions.length];
        // segments
        for (int i = 0; i < ca.length; i++) {
            ca[i] = new ComplexArea();
            // regions in the segment
            for (DensityRegion region : regions[i]) {
                // Ra, dec and radius pass through unchanged, in whatever unit the regions hold.
                CircleArea area = new CircleArea(new Place(region.getRa(), region.getDec()), region.getRadius());
                ca[i].add(area);
            }
            // The name comes from the first region only, so a segment with no regions throws
            // ArrayIndexOutOfBoundsException here.
            ca[i].setName(regions[i][0].getRegionName());
        }
        return ca;
    }

    /**
     * Converts a list of Circle objects to an array of DensityRegions[]
     *
     * @param name
     * @param regions A list of Circle objects
     * @return A DensityRegions[] corresponding to the input Circle objects.
     */
    public static DensityRegion[] toDensityRegions(final String name, final List<Circle> regions) {
        // Values are copied as-is, without looking at the circle's unit, unlike
        // toDensityRegionsList.
        DensityRegion[] areas = new DensityRegion[regions.size()];
        int index = 0;
        for (Circle region : regions) {
            areas[index] = new DensityRegionImpl();
            areas[index].setRa(region.getRa());
            areas[index].setDec(region.getDec());
            areas[index].setRadius(region.getRadius());
            areas[index].setRegionName(name);     // all region from a segment have the same name
            index++;
        }
        return areas;
    }

    /**
     * Converts a list of Circle objects to a list of List<DensityRegion>.
     *
     * @param name
     * @param regions A list of Circle objects
     * @return A List<DensityRegion> corresponding to the input Circle objects.
     */
    public static List<DensityRegion> toDensityRegionsList(final String name, final List<Circle> regions) {
        List<DensityRegion> areas = new ArrayList<DensityRegion>();
        for (Circle region : regions) {
            // Any unit other than RAD is taken as degrees and converted, so the stored angles are
            // always radians. A null unit throws NullPointerException. Every region gets id 0.
            if (region.getUnit().equals(Angle.RAD)) {
                areas.add(new DensityRegionImpl(0L, region.getRa(), region.getDec(), region.getRadius(), name));
            } else {
                areas.add(new DensityRegionImpl(0L, Math.toRadians(region.getRa()), Math.toRadians(region.getDec()), Math.toRadians(region.getRadius()), name));
            }
        }
        return areas;
    }

    /**
     * Sorts an array of ScanLawModels.
     *
     * @param models to sort
     */
    public static void sort(ScanLawModel[] models) {
        // Sorts the caller's array in place by ascending start time. The comparator never returns
        // 0, so two models with the same start time abort the sort with a RuntimeException.
        Arrays.sort(models, new Comparator<ScanLawModel>() {
            @Override
            public int compare(ScanLawModel o1, ScanLawModel o2) {
                // ascending order
                if (o1.getStartTime().isLaterThan(o2.getStartTime())) {
                    return 1;
                } else if (o1.getStartTime().isSameInstantAs(o2.getStartTime())) {
                    throw new RuntimeException("Cannot add segment with SAME startTime " + o1.getStartTime() + " compared to " + o2.getStartTime());
                }
                return -1;
            }
        });
    }

    /**
     * This returns the length of time (in nanoseconds) that a particular model will be active for.
     *
     * It considers the start time of the model and the end time of the model; the latter is calculated as
     * the start time of the next model in the array, or the start time of the first model plus
     * Gaia life time if the input model is the last in the array.
     *
     * @param models an array of ScanLawModel, sorted by start time by this method
     * @param model a model in the array to get the elapsed time from.
     * @return the length of time in ns that model will be active for.
     */
    public static long getModelElapsedTimeFrom(ScanLawModel[] models, ScanLawModel model) {
        // The last segment ends this long after the first segment's start: nominal plus extended
        // operational phase.
        final Duration lifeTime = new JulianYears(BasicParam.Mission.LIFETIME_OPERATIONALPHASE_NOMINAL + BasicParam.Mission.LIFETIME_OPERATIONALPHASE_EXTENDED);
        // A lone model runs for the whole lifetime, but only if it is the model in the array.
        if (models.length == 1) {
            if (!model.getStartTime().isSameInstantAs(models[0].getStartTime())) {
                throw new GaiaFailure("There is a single model in the specification, but its start time " + model.getStartTime().asIsoDate() + " doesnt match that in the models list " + models[0].getStartTime().asIsoDate());
            }
            return lifeTime.asNanoSecs();
        }
        // Reorders the caller's array and fails on duplicate start times.
        sort(models);
        // The last model is skipped here. It, and any model whose start time matches none of the
        // others, falls through to the last-segment case below.
        for (int i = 0; i < models.length - 1; i++) {
            if (model.getStartTime().isSameInstantAs(models[i].getStartTime())) {
                final long durationNs = models[i + 1].getStartTime().getElapsedDurationSince(models[i].getStartTime()).asNanoSecs();
                logger.info("Segment " + i + " start time " + models[i].getStartTime().asTruncIsoDate());
                logger.info("Segment " + (i + 1) + " start time " + models[i + 1].getStartTime().asTruncIsoDate());
                return durationNs;
            }
        }
        // Last Segment
        final GaiaTime lastStartTime = models[models.length - 1].getStartTime();
        // Because the end is anchored to the first start, the durations of all segments add up to
        // the lifetime. With starts at 0 and 1 yr, they come to 1 yr and (lifetime - 1 yr).
        GaiaTime endTime = models[0].getStartTime().plusNew(lifeTime);
        logger.info("Start time " + lastStartTime.asTruncIsoDate() + " endTime " + endTime.asTruncIsoDate());
        return endTime.getElapsedDurationSince(lastStartTime).asNanoSecs();
    }

    /**
     * Finds a segment mode matching the string segmentName
     *
     * @param segmentName Name to match
     * @return the SegmentMode objects for the given string
     */
    public static SegmentMode findSegmentMode(String segmentName) throws GaiaException {
        // Find the match in the enum
        for (int i = 0; i < SegmentMode.values().length; i++) {
            // Exact, case-sensitive match on the constant name. Unlike valueOf, no match gives a
            // GaiaException.
            if (SegmentMode.values()[i].name().equals(segmentName)) {
                return SegmentMode.values()[i];
            }
        }
        throw new GaiaException("Couldn't find a match of SegmentMode enum for " + segmentName);
    }

    /**
     * Gets the phase (in degrees) of an object of type "Phase"
     *
     * @param phase an object of type Phase
     * @return the phase of that object in degrees.
     */
    public static double toPhaseDeg(Phase phase) throws GaiaDataAccessException {
        // A null unit throws NullPointerException when the switch runs.
        switch (phase.getUnit()) {
            case DEG:
                return phase.getValue();
            case RAD:
                return GMath.radToDeg(phase.getValue());
            default:
                throw new GaiaDataAccessException("Unit not recognized - see schema for restricted angle");
        }
    }

    /**
      * Gets the rate (in arcsec/sec) of an object of type "Rate"
      *
      * @param rate
      * @return the rate in ARCSECOND/S
      */
    public static double toArcsecPerSec(Rate rate) throws GaiaDataAccessException {

        Tscale ts = rate.getTimescale();
        double tsConversionFactor = 1.0;

        // A missing timescale falls back to TCB and logs an error instead of failing.
        if (ts == null) {
            logger.error("The time scale is not set, TCB set by default");
            ts = Tscale.TCB;
        }

        // Take care of the timescale
        switch (ts) {
            case TCB:
                tsConversionFactor = 1.0;
                break;
            case TDB:
                tsConversionFactor = 1.0 - LB;
                break;
            default:
                // do nothing!?
                break;
        }

        final double rateInArcsecPerSec = tsConversionFactor * rate.getValue();

        // Take care of the units
        switch (rate.getUnit()) {
            case ARCSEC_S:
                return rateInArcsecPerSec;
            case REV_YR:
                // Inverse of ARCSEC_S_TO_REV_YR: 24.35 rev/yr gives about 1 arcsec/s.
                return rateInArcsecPerSec / ARCSEC_S_TO_REV_YR;
            case RAD_S:
                return rateInArcsecPerSec * BasicParam.Nature.RADIAN_ARCSECOND;
            default:
                throw new GaiaDataAccessException("Unit not recognized - see schema for restricted rate");
        }
    }

    /**
     * Gets the rate of an object of type "Rate" in rev/yr
     *
     * @param rate
     * @return the rate in rev/yr
     */
    public static double toRevPerYr(Rate rate) throws GaiaDataAccessException {
        // Unlike toArcsecPerSec, the timescale is ignored here.
        switch (rate.getUnit()) {
            case ARCSEC_S:
                return (rate.getValue()) * ARCSEC_S_TO_REV_YR;
            case REV_YR:
                return rate.getValue();
            case RAD_S:
                return (rate.getValue()) * RAD_S_TO_REV_YR;
            default:
                throw new GaiaDataAccessException("Unit not recognized - see schema for restricted rate");
        }
    }


    /**
     * Gets the Duration corresponding to the input Ramp
     *
     * @param ramp
     * @return Duration corresponding to the input Ramp
     */
    public static Duration asDuration(Ramp ramp) throws GaiaException {
        String durStr = null;
        // The duration text is the value's string form followed by a unit suffix, e.g. a value of
        // 2 in HOURS is parsed as 2 plus "h".
        switch (ramp.getUnit()) {
            case DAYS:
                durStr = "d";
                break;
            case HOURS:
                durStr = "h";
                break;
            case MINUTES:
                durStr = "m";
                break;
            case SECONDS:
                durStr = "s";
                break;

            // The value itself must already carry its unit text, since nothing is appended.
            case GAIA_CU_1_TOOLS_TIME_DURATION:
                durStr = "";       // should already have suffix with Textual.
                break;
            default:
                throw new GaiaException("No duration for that ramp " + ramp.toString());
        }
        return TimeFactory.newDuration(ramp.getValue() + durStr);
    }

    /**
     * Validates the specified XML input stream using the given schema.
     * @param isXsd XSD to use on the XML input stream
     * @param isXml The XML being validated
     * @return True if isXml is valid according to isXsd
     * @throws IOException if there are i/o problems
     * @throws SAXException if there are problems with the XML
     */
    public static boolean validate(InputStream isXsd, InputStream isXml)
            throws IOException, SAXException {
        // Namespace URI of the W3C XML Schema language, so the factory reads XSD.
        SchemaFactory factory = SchemaFactory.newInstance(
                "http://www.w3.org/2001/XMLSchema");

        // With a null isXsd, the schema comes from the document's own xsi:schemaLocation hints.
        Schema schema = null;
        // Validate with the given schema
        if (isXsd != null) {
            Source srcSchema = new StreamSource(isXsd);
            schema = factory.newSchema(srcSchema);
        }
        else {
            // Validate with the schema from xsi:schemaLocation
            schema = factory.newSchema();
        }

        Validator validator = schema.newValidator();

        Source source = new StreamSource(isXml);

        // Only validation errors give false. I/O errors and an unreadable schema still propagate
        // as exceptions.
        try {
            validator.validate(source);
        }
        catch (SAXException ex) {
            logger.error("XML not valid - " + ex.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Compares two XML files in terms of semantic differences.
     * 
     * @param xml
     * @param otherXml
     * @return the detailed differences between the 2 files at XML level.
     * @throws SAXException
     * @throws IOException
     */
    public static DetailedDiff compareXmls(InputStream xml, InputStream otherXml)  throws SAXException, IOException {
        // The streams are not closed here; the caller owns them.
        InputSource original = new InputSource(xml);
        InputSource other = new InputSource(otherXml);

        // Each difference is logged at info level. The caller decides whether the result counts as
        // similar or identical.
        DetailedDiff myDiff = new DetailedDiff(XMLUnit.compareXML(original, other));
        // getAllDifferences returns a raw List, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        List<Difference> allDifferences = myDiff.getAllDifferences();

        for (Difference diff : allDifferences) {
            logger.info(diff.toString());
        }

        return myDiff;

    }
    
    /**
     * Utility method to return the XML file name using properties.
     *
     * @param propPrefix prefix of the property holding the file name
     * @return A file of the xml file
     */
    public static File getRslsXmlFile(String propPrefix) throws GaiaException {
        String filename;
        // Any failure in the property lookup is reported as a GaiaException naming the missing
        // property.
        try {
            filename = PropertyLoader.getProperty(propPrefix + ".xml");
        } catch (Exception e) {
            throw new GaiaException("Cannot return filename because " + (propPrefix) + ".xml property not found");
        }
        logger.info("Getting XML file from property " + (propPrefix) + ".xml as " + filename);
        return new File(filename);
    }


    /**
     * Utility method to return the XML file name using properties.
     *
     * @return A file of the xml file
     */
    public static File getRslsXmlFile() throws GaiaException {
        // Reads the file name from the property PROP + ".xml".
        return getRslsXmlFile(PROP);
    }

}
