/*
 * Compares two RSLS attitude XML test files with XmlDiff and expects them to differ in exactly two
 * places.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.XmlDiff;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Test;
import org.xml.sax.SAXException;

public class XmlDiffTest {

	
	private static final String CONTROL = "data/test/rsls_attA.xml";
	private static final String TEST = "data/test/rsls_attB.xml";

	
	@Test
	public void tesDiff() throws GaiaException, SAXException, IOException{
		
		XmlDiff dif = new XmlDiff();
	

		
		// Read with the platform default charset; the string check must report a mismatch before
		// the path-based diff counts the differences.
		String myControlXML = new String(Files.readAllBytes(FileSystems.getDefault().getPath(CONTROL)));
		String myTestXML = new String(Files.readAllBytes(FileSystems.getDefault().getPath(TEST)));
		
 		dif.assertXMLNotEqual(myControlXML, myTestXML);
 		
 		dif.diff(CONTROL, TEST);
 		
 		Assert.assertEquals(2, dif.getDifferences().size());
	}

}
