/*
 * Builds BAM parameters in three ways: from defaults, from the constructor taking a flag, a field
 * of view and a time, and from a properties file. It logs the same fields for each set so they can
 * be compared line by line. It then checks that the default parameters survive Java serialisation.
 * The logging only reads values; the single assertion is on the deserialised background. A
 * GaiaException from the first two constructors fails the test with a message, while one from the
 * file-based constructor leaves the method through its throws clause.
 */
package gaia.cu1.tools.satellite.calibration.bam.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.bam.BamParameters;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BamParametersTest extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory.getLogger(BamParametersTest.class);

    @Test
    public void testname() throws GaiaException, IOException, ClassNotFoundException {
        // The name is passed unchanged to the file-based constructor below; how the file is found
        // is up to BamParameters.
        final String CONFIG_FILE = "gaiatools.properties";

        // Both variables are declared before the try so they stay in scope after it. The return in
        // the catch lets the compiler treat them as assigned afterwards, because it cannot tell
        // that Assert.fail always throws.
        BamParameters parameters, parameters2;
        try {
            parameters = new BamParameters();
            // This constructor takes the boolean true, field of view FOV1 and a time built by
            // TimeFactory from 2012.5 and converted with toObmt.
            parameters2 = new BamParameters(true, FOV.FOV1, TimeFactory.newGaiaTimeFromJyTg(2012.5).toObmt());
        } catch (GaiaException e) {
            // Assert.fail throws an AssertionError, so a GaiaException from either constructor
            // ends the test here with this message.
            Assert.fail("Failed to initialise BamParameters using CDB data (BamStatus)");
            e.printStackTrace();
            return;
        }
        // This call sits outside the try, so a GaiaException here is not turned into a failure
        // message; it propagates as the method declares.
        BamParameters parametersFile = new BamParameters(CONFIG_FILE);
        logger.info("######################");
        logger.info("# Default parameters #");
        logger.info("######################");
        // Each label states what true and false mean before the actual value, so a logged true
        // here reads as nominal BAM.
        logger.info("Nominal BAM: true. Redundant BAM: false. : " + parameters.isNominal());
        logger.info("Real data: false. Simulation: true. : " + parameters.isSimulation());
        logger.info("In orbit data: true. TB/TV or simulations: false. : " + parameters.isInOrbit());
        logger.info("Field of view: " + parameters.getFov().toString());
        logger.info("Validity interval lower bound (OBMT, inclusive): " + parameters.getTimeStart());
        logger.info("Validity interval upper bound (OBMT, inclusive): " + parameters.getTimeEnd());
        logger.info("Exposure time in stare mode (s): " + parameters.getTimeBam());
        logger.info("Interferometer baseline (m): " + parameters.getBaseline());
        logger.info("x-axis (AL) number of samples per BAM pattern: " + parameters.getxSamples());
        logger.info("y-axis (AC) number of samples per BAM pattern: " + parameters.getySamples());
        logger.info("x-axis (AL) sample size (m): " + parameters.getxSizeAl());
        logger.info("y-axis (AC) sample size (m): " + parameters.getySizeAc());
        logger.info("y-axis (AC) location of a point located in white fringe (sample): " + parameters.getyWhiteFringeSample());
        logger.info("TDI period (s): " + parameters.getTimeTdi());
        logger.info("CCD quantum efficiency at BAM wavelength: " + parameters.getQuantumEfficiency());
        logger.info("Gaia telescopes focal length (m): " + parameters.getFocalLength());
        // Reading element [0][0] needs a non-empty array from getPrnu; an empty one throws here
        // and the test errors. The same holds for the bias and background reads below.
        logger.info("CCD sample response non-uniformity element [0][0]: " + parameters.getPrnu()[0][0]);
        logger.info("gaussian read-out noise (e-): " + parameters.getReadNoise());
        logger.info("CCD gain (ADU/e-): " + parameters.getGain());
        logger.info("CCD bias element [0][0] (ADU): " + parameters.getBias()[0][0]);
        logger.info("Background introduced for each AC sample element [0](e-): " + parameters.getBackground()[0]);
        logger.info("Bias frame detection threshold parameter: " + parameters.getBiasDetection());
        logger.info("Background frame detection threshold parameter: " + parameters.getBackgroundDetection());
        logger.info("Cosmic rays detection threshold parameter: " + parameters.getCosmicsDetection());
        logger.info("Flag indicating if BAM data cosmic rays filtering will be applied: " + parameters.isCosmicsRejectionFlag());
        // Each block logs the same fields in the same order, so the lines can be matched one to
        // one across the three parameter sets.
        logger.info("#######################");
        logger.info("# Some CDB parameters #");
        logger.info("#######################");
        // This block repeats the default block for the parameters built with FOV1 and the
        // converted time.
        logger.info("Nominal BAM: true. Redundant BAM: false. : " + parameters2.isNominal());
        logger.info("Real data: false. Simulation: true. : " + parameters2.isSimulation());
        logger.info("In orbit data: true. TB/TV or simulations: false. : " + parameters2.isInOrbit());
        logger.info("Field of view: " + parameters2.getFov().toString());
        logger.info("Validity interval lower bound (OBMT, inclusive): " + parameters2.getTimeStart());
        logger.info("Validity interval upper bound (OBMT, inclusive): " + parameters2.getTimeEnd());
        logger.info("Exposure time in stare mode (s): " + parameters2.getTimeBam());
        logger.info("Interferometer baseline (m): " + parameters2.getBaseline());
        logger.info("x-axis (AL) number of samples per BAM pattern: " + parameters2.getxSamples());
        logger.info("y-axis (AC) number of samples per BAM pattern: " + parameters2.getySamples());
        logger.info("x-axis (AL) sample size (m): " + parameters2.getxSizeAl());
        logger.info("y-axis (AC) sample size (m): " + parameters2.getySizeAc());
        logger.info("y-axis (AC) location of a point located in white fringe (sample): " + parameters2.getyWhiteFringeSample());
        logger.info("TDI period (s): " + parameters2.getTimeTdi());
        logger.info("CCD quantum efficiency at BAM wavelength: " + parameters2.getQuantumEfficiency());
        logger.info("Gaia telescopes focal length (m): " + parameters2.getFocalLength());
        logger.info("CCD sample response non-uniformity element [0][0]: " + parameters2.getPrnu()[0][0]);
        logger.info("gaussian read-out noise (e-): " + parameters2.getReadNoise());
        logger.info("CCD gain (ADU/e-): " + parameters2.getGain());
        logger.info("CCD bias element [0][0] (ADU): " + parameters2.getBias()[0][0]);
        logger.info("Background introduced for each AC sample element [0](e-): " + parameters2.getBackground()[0]);
        logger.info("Bias frame detection threshold parameter: " + parameters2.getBiasDetection());
        logger.info("Background frame detection threshold parameter: " + parameters2.getBackgroundDetection());
        logger.info("Cosmic rays detection threshold parameter: " + parameters2.getCosmicsDetection());
        logger.info("Flag indicating if BAM data cosmic rays filtering will be applied: " + parameters2.isCosmicsRejectionFlag());
        logger.info("##########################");
        logger.info("# Config file parameters #");
        logger.info("##########################");
        // This block repeats the same fields for the parameters read from the properties file.
        logger.info("Nominal BAM: true. Redundant BAM: false. : " + parametersFile.isNominal());
        logger.info("Real data: false. Simulation: true. : " + parametersFile.isSimulation());
        logger.info("In orbit data: true. TB/TV or simulations: false. : " + parametersFile.isInOrbit());
        logger.info("Field of view: " + parametersFile.getFov().toString());
        logger.info("Validity interval lower bound (OBMT, inclusive): " + parametersFile.getTimeStart());
        logger.info("Validity interval upper bound (OBMT, inclusive): " + parametersFile.getTimeEnd());
        logger.info("Exposure time in stare mode (s): " + parametersFile.getTimeBam());
        logger.info("Interferometer baseline (m): " + parametersFile.getBaseline());
        logger.info("x-axis (AL) number of samples per BAM pattern: " + parametersFile.getxSamples());
        logger.info("y-axis (AC) number of samples per BAM pattern: " + parametersFile.getySamples());
        logger.info("x-axis (AL) sample size (m): " + parametersFile.getxSizeAl());
        logger.info("y-axis (AC) sample size (m): " + parametersFile.getySizeAc());
        logger.info("y-axis (AC) location of a point located in white fringe (sample): " + parametersFile.getyWhiteFringeSample());
        logger.info("TDI period (s): " + parametersFile.getTimeTdi());
        logger.info("CCD quantum efficiency at BAM wavelength: " + parametersFile.getQuantumEfficiency());
        logger.info("Gaia telescopes focal length (m): " + parametersFile.getFocalLength());
        logger.info("CCD sample response non-uniformity element [0][0]: " + parametersFile.getPrnu()[0][0]);
        logger.info("gaussian read-out noise (e-): " + parametersFile.getReadNoise());
        logger.info("CCD gain (ADU/e-): " + parametersFile.getGain());
        logger.info("CCD bias element [0][0] (ADU): " + parametersFile.getBias()[0][0]);
        logger.info("Background introduced for each AC sample element [0](e-): " + parametersFile.getBackground()[0]);
        logger.info("Bias frame detection threshold parameter: " + parametersFile.getBiasDetection());
        logger.info("Background frame detection threshold parameter: " + parametersFile.getBackgroundDetection());
        logger.info("Cosmic rays detection threshold parameter: " + parametersFile.getCosmicsDetection());
        logger.info("Flag indicating if BAM data cosmic rays filtering will be applied: " + parametersFile.isCosmicsRejectionFlag());
        // This is a round trip through an in-memory byte stream. ObjectOutputStream needs
        // BamParameters and every field it writes to be Serializable, otherwise writeObject throws
        // NotSerializableException and the test errors.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(parameters);
        // Closing flushes the object stream, so the byte array holds the complete object before it
        // is read back.
        objectOutputStream.close();
        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
        // readObject returns Object, so the cast throws ClassCastException if another type comes
        // back. ClassNotFoundException is declared for a class that cannot be resolved while
        // reading.
        BamParameters parametersDeSerialise = (BamParameters) objectInputStream.readObject();
        objectInputStream.close();
        // Only background element 10 is compared, with zero tolerance, so the array needs at least
        // 11 elements and the copy must match exactly. No other field of the deserialised
        // parameters is checked.
        Assert.assertEquals("Wrong background deserialization", parameters.getBackground()[10], parametersDeSerialise.getBackground()[10],
                0.0);
    }
}
