/*
 * Runs the whole path from a folder of gbin files to a validated delivery form. before() fills a
 * fresh subfolder with test gbins and writes a schema copy with a looser version pattern, using
 * the static helpers of GbinFileSummaryCollectorTest. Each test then calls
 * DeliveryFormUtility.generateValidatedDeliveryForm and counts entries in the written form. The
 * two tests differ only in the cycle value, "INIT" or "00", and both expect the same counts as
 * GbinFileSummaryCollectorTest.checkForm.
 */
package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormHeader;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormUtility;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullGenerationTest extends GaiaJunit4TestCase {

	private final static Logger logger = LoggerFactory.getLogger(FullGenerationTest.class);

	@Rule
	public TemporaryFolder tempFolder = new TemporaryFolder();

	private URL deliveryFormSchemaUrl;
	private File directory;
	private File deliveryForm;

	@Before
	public void before() throws Exception {
		directory = tempFolder.newFolder();
		GbinFileSummaryCollectorTest.generateTestGbins(directory);
		// The form is created in the temporary folder's root, while newFolder made a separate
		// subfolder, so the output file is not inside the scanned directory.
		deliveryForm = tempFolder.newFile("deliveryform.xml");
		File deliveryFormSchema = tempFolder.newFile();
		GbinFileSummaryCollectorTest.writeTestSchema(deliveryFormSchema);
		// Points at the modified schema copy, whose version pattern matches the pattern set on the
		// header.
		deliveryFormSchemaUrl = deliveryFormSchema.toURI().toURL();
	}

	@Test 
	public void testForm() throws Exception {
		// The version argument is null; the header gets the same test pattern the schema copy was
		// given.
		DeliveryFormHeader header = new DeliveryFormHeader(Dpc.DPCE, TransferKind.Daily, null,
				"INIT");
		header.setMdbVersionPattern(GbinFileSummaryCollectorTest.TEST_MDB_VERSION_PATTERN);
		DeliveryFormUtility.generateValidatedDeliveryForm(directory, deliveryForm, deliveryFormSchemaUrl, header, 0);
		String content = FileUtils.getContentAsString(deliveryForm);
		logger.info(content);
		// The expected 3 summaries and the 10, 10 and 5 entries match the three classes and loop
		// counts in generateTestGbins.
		Assert.assertEquals(3,
				StringUtils.countMatches(content, "<fileSummary"));
		Assert.assertEquals(10,
				StringUtils.countMatches(content, "PacketGroup_000"));
		Assert.assertEquals(10,
				StringUtils.countMatches(content, "AstroElementary_000"));
		Assert.assertEquals(5,
				StringUtils.countMatches(content, "AstroCalibration_000"));
	}

	@Test 
	public void testForm00() throws Exception {
		DeliveryFormHeader header = new DeliveryFormHeader(Dpc.DPCE, TransferKind.Daily, null,
				"00");
		header.setMdbVersionPattern(GbinFileSummaryCollectorTest.TEST_MDB_VERSION_PATTERN);
		DeliveryFormUtility.generateValidatedDeliveryForm(directory, deliveryForm, deliveryFormSchemaUrl, header, 0);
		String content = FileUtils.getContentAsString(deliveryForm);
		logger.info(content);
		Assert.assertEquals(3,
				StringUtils.countMatches(content, "<fileSummary"));
		Assert.assertEquals(10,
				StringUtils.countMatches(content, "PacketGroup_000"));
		Assert.assertEquals(10,
				StringUtils.countMatches(content, "AstroElementary_000"));
		Assert.assertEquals(5,
				StringUtils.countMatches(content, "AstroCalibration_000"));
	}

}
