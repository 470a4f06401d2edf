package gaia.cu1.tools.satellite.attitude.rsls.utils.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.utils.RslsXmlIOHandler;
import gaia.cu1.tools.util.DefaultLoggerConfiguration;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test of {@link RslsXmlIOHandler}.
 */
public class RslsXmlIOHandlerTest extends GaiaJunit4TestCase {

    static {
        // Static initializers run in textual order, so logging is configured before the logger
        // field below is created.
        DefaultLoggerConfiguration.configureProperty();
    }

    /** logger.*/
    private static final Logger logger = LoggerFactory.getLogger(RslsXmlIOHandlerTest.class);

    /** List of xml files within the "data/test" folder to be checked. */
    private String[] files = {
            "rsls.xml",
            "rsls_msl_only.xml",
            "rsls_attA.xml",
            "rsls_nsl_only.xml",
            "rsls_ll.xml",
            "rsls_routine.xml",
            "rsls_attB.xml"};

    /**
     * Test method for {@link gaia.cu1.tools.satellite.attitude.rsls.utils.RslsXmlIOHandler#loadData()}.
     *
     * @throws GaiaException If the xml file is not OK.
     */
    @Test
    public void testParse() throws GaiaException {

        // A fresh handler parses each file. The first GaiaException ends the test and leaves the
        // remaining files unchecked.
        for (String file : files) {
            logger.info("Parsing: " + file);
            
            // Paths are resolved against the working directory.
            RslsXmlIOHandler handler = new RslsXmlIOHandler("data/test/" + file);
            handler.loadData();
        }
    }

    /**
     * Test method for {@link gaia.cu1.tools.satellite.attitude.rsls.utils.RslsXmlIOHandler#loadData()}.
     * <br><br>
     * An exception is expected because the file is not a valid xml file.
     *
     * @throws GaiaException always
     */
    @Test(expected = GaiaException.class)
    public void testParseBadXml() throws GaiaException {
        String file = "wrong_rsls.xml";        
        logger.info("Parsing: " + file);
        
        // The test passes if either the constructor or loadData throws GaiaException. Any other
        // exception, or none, fails it.
        RslsXmlIOHandler handler = new RslsXmlIOHandler("data/test/" + file);
        handler.loadData();        
    }

    /**
     * Test method for {@link gaia.cu1.tools.satellite.attitude.rsls.utils.RslsXmlIOHandler#loadData()}.
     * <br><br>
     * An exception is expected because the file has a wrong number of
     * "srcModelBlock" elements.
     *
     * @throws GaiaException always
     */
    @Test(expected = GaiaException.class)
    public void testParseBadXmlWrongNumerOfModels() throws GaiaException {

        String file = "rsls_routine_wrongNumberModels.xml";
        logger.info("Parsing: " + file);
        
        // As in testParseBadXml, a GaiaException thrown by the constructor also satisfies the
        // expectation.
        RslsXmlIOHandler handler = new RslsXmlIOHandler("data/test/" + file);
        handler.loadData();
    }    
}
