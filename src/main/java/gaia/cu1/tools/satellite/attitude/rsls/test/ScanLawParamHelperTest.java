/*
 * Tests the scan-law XML helper: schema validation of a good and a bad sample file against
 * conf/rsls.xsd, and a detailed diff between XML documents. Each further call opens new streams,
 * because a FileInputStream cannot be rewound once read.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParameterizationHelper;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Difference;
import org.junit.Assert;
import org.junit.Test;
import org.xml.sax.SAXException;

public class ScanLawParamHelperTest extends GaiaJunit4TestCase{
    
    @Test
    public void testValidate() throws IOException, SAXException, GaiaDataAccessException{
        InputStream isXsd = new FileInputStream(new File("conf/rsls.xsd"));
        InputStream isXml = new FileInputStream(new File("data/test/rsls.xml"));
        Assert.assertTrue(ScanLawParameterizationHelper.validate(isXsd, isXml));
        isXml = new FileInputStream(new File("data/test/rsls.xml"));
        // With a null schema the result is not asserted, so this only checks that the call
        // completes without throwing.
        ScanLawParameterizationHelper.validate(null, isXml);
    }
    
    @Test
    public void testWrongValidate() throws SAXException, GaiaDataAccessException, IOException{
        InputStream isXsd = new FileInputStream(new File("conf/rsls.xsd"));
        InputStream isXml = new FileInputStream(new File("data/test/wrong_rsls.xml"));
        // Schema failure is reported as a false result, not as an exception.
        Assert.assertFalse(ScanLawParameterizationHelper.validate(isXsd, isXml));
    }
    
    @Test
    public void testCompare() throws IOException, SAXException, GaiaDataAccessException{
        InputStream isXml2 = new FileInputStream(new File("data/test/rsls.xml"));
        InputStream isXml = new FileInputStream(new File("data/test/wrong_rsls.xml"));
        // The first argument is the control document and the second the test one, as the
        // control/test assertions below show.
        DetailedDiff diffs = ScanLawParameterizationHelper.compareXmls(isXml2, isXml);
        // Index 1 is the second reported difference, expected to be a unit value: DEG in the good
        // file, DEG1 in the wrong one.
        Difference d = (Difference) diffs.getAllDifferences().get(1);
        Assert.assertNotEquals(d.getControlNodeDetail().getValue(), d.getTestNodeDetail().getValue());
        Assert.assertEquals("DEG", d.getControlNodeDetail().getValue());
        Assert.assertEquals("DEG1", d.getTestNodeDetail().getValue());

        isXml = new FileInputStream(new File("data/test/rsls.xml"));
        isXml2 = new FileInputStream(new File("data/test/rsls.xml"));
        diffs = ScanLawParameterizationHelper.compareXmls(isXml2, isXml);
        // Two copies of the same file must yield an empty difference list.
        Assert.assertEquals(0L, diffs.getAllDifferences().size());
    }
    
}
