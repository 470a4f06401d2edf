/*
 * Writes delivery form XML files through DeliveryFormGenerator and checks the result. simpleTest
 * and bulkTest build the same form with two dictionaries. One does it with explicit summary start,
 * add and end calls, the other with one addFileSummary call per list of GbinFileData.
 * validateOutput then validates the file against the local schema, writes a formatted copy and
 * counts tags in that copy. The two negative tests change only the version or cycle string in the
 * header and expect startForm to reject it. The order is fixed: startForm first, then summaries,
 * then endForm, all inside try-with-resources.
 */
package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormConstants;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormGenerator;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormHeader;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormValidator;
import gaia.cu1.tools.dal.gbin.icd.GbinFileData;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hamcrest.core.StringContains;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeliveryFormTest {

	private final static Logger logger = LoggerFactory
			.getLogger(DeliveryFormTest.class);

	@Rule
	public TemporaryFolder tempFolder = new TemporaryFolder();

	@Test
	public void simpleTest() throws Exception {
		File tempFile = tempFolder.newFile();
		// "14.1.0" and "00" are the version and cycle values that pass; testBadVersion and
		// testBadCycle differ from this header only in those two strings.
		DeliveryFormHeader header = new DeliveryFormHeader(Dpc.DPCE, TransferKind.Daily, "14.1.0", "00");
		try (DeliveryFormGenerator generator = new DeliveryFormGenerator()) {
			// add header
			generator.startForm(tempFile, header);
			// add one file summary
			String dictionaryName = "MDB/CU1/Attitude";
			// Every addFile call between writeSummaryStart and writeSummaryEnd lands in the
			// summary for this dictionary name.
			generator.writeSummaryStart(dictionaryName);
			// The four files share the same numeric arguments (100, 1024 * 1024 = 1,048,576 and a
			// two-element long array), so validateOutput checks paths and tag counts, not these
			// numbers.
			generator.addFile("mdb/cu1/Attitude/000/000/Attitude_000_000.gbin",
					100, 1024 * 1024, new long[] { 123545, 6789 });
			generator.addFile("mdb/cu1/Attitude/000/000/Attitude_000_001.gbin",
					100, 1024 * 1024, new long[] { 123545, 6789 });
			generator.writeSummaryEnd();
			// another file summary
			dictionaryName = "MDB/CU3/AGIS/AgisSource";
			generator.writeSummaryStart(dictionaryName);
			generator.addFile(
					"mdb/cu3/agis/AgisSource/000/000/AgisSource_000_000.gbin",
					100, 1024 * 1024, new long[] { 123545, 6789 });
			generator.addFile(
					"mdb/cu3/agis/AgisSource/000/000/AgisSource_000_001.gbin",
					100, 1024 * 1024, new long[] { 123545, 6789 });
			generator.writeSummaryEnd();
			generator.endForm();
		}
		// Validation runs after the try block, so the generator has already been closed when the
		// file is read back.
		validateOutput(tempFile);
	}

	@Test
	public void testBadVersion() throws Exception {
		File tempFile = tempFolder.newFile();
		// "14.1.0a" has a trailing letter after the three numeric parts; startForm is expected to
		// throw before any summary is written.
		DeliveryFormHeader header = new DeliveryFormHeader(Dpc.DPCE, TransferKind.Daily, "14.1.0a", "00");
		try (DeliveryFormGenerator generator = new DeliveryFormGenerator()) {
			// add header
			generator.startForm(tempFile, header);
			// Runs only if startForm accepts the header; the AssertionError from Assert.fail is
			// not a GaiaDataAccessException, so the catch below does not hide it.
			Assert.fail("Exception should be thrown due to invalid MDB data model version");
		} catch (GaiaDataAccessException e) {
			Assert.assertThat(e.getMessage(), StringContains.containsString("The MDB data model version value"));
		}
	}
	
	@Test
	public void testBadCycle() throws Exception {
		File tempFile = tempFolder.newFile();
		// The cycle is "TEST" instead of a numeric value such as "00".
		DeliveryFormHeader header = new DeliveryFormHeader(Dpc.DPCE, TransferKind.Daily, "14.1.0", "TEST");
		try (DeliveryFormGenerator generator = new DeliveryFormGenerator()) {
			// add header
			generator.startForm(tempFile, header);
			Assert.fail("Exception should be thrown due to invalid processing cycle value");
		} catch (GaiaDataAccessException e) {
			Assert.assertThat(e.getMessage(), StringContains.containsString("The processing cycle value"));
		}
	}
	
	@Test
	public void bulkTest() throws Exception {
		File tempFile = tempFolder.newFile();
		DeliveryFormHeader header = new DeliveryFormHeader(Dpc.DPCE, TransferKind.Daily, "14.1.0", "00");
		try (DeliveryFormGenerator generator = new DeliveryFormGenerator()) {
			// add header
			generator.startForm(tempFile, header);

			// add one file summary
			String dictionaryName = "MDB/CU1/Attitude";
			// GbinFileData carries the same four values addFile takes, plus a version string, and
			// addFileSummary writes a complete summary from the list in one call.
			List<GbinFileData> files = Arrays.asList(
					new GbinFileData(
							"mdb/cu1/Attitude/000/000/Attitude_000_000.gbin",
							100, 1024 * 1024, new long[] { 123545, 6789 },"15.1.1"),
					new GbinFileData(
							"mdb/cu1/Attitude/000/000/Attitude_000_001.gbin",
							100, 1024 * 1024, new long[] { 123545, 6789 },"15.1.1"));
			generator.addFileSummary(dictionaryName, files);

			// another file summary
			dictionaryName = "MDB/CU3/AGIS/AgisSource";
			files = Arrays
					.asList(new GbinFileData(
							"mdb/cu3/agis/AgisSource/000/000/AgisSource_000_000.gbin",
							100, 1024 * 1024, new long[] { 123545, 6789 },"15.1.1"),
							new GbinFileData(
									"mdb/cu3/agis/AgisSource/000/000/AgisSource_000_001.gbin",
									100, 1024 * 1024, new long[] { 123545, 6789 },"15.1.1"));
			generator.addFileSummary(dictionaryName, files);
			generator.endForm();
		}
		validateOutput(tempFile);
	}

	private void validateOutput(File tempFile) throws Exception {
		File prettyFile = tempFolder.newFile();
		DeliveryFormValidator validator = new DeliveryFormValidator();
		validator.validateAndFormatXml(tempFile,
				DeliveryFormConstants.getLocalSchemaUrl(), prettyFile);

		String output = FileUtils.getContentAsString(prettyFile);
		logger.info(output);

		// Each dictionary's fileSummary element must occur exactly once; a second summary under
		// the same name would fail here.
		Assert.assertEquals(
				1,
				StringUtils.countMatches(output,
						"<fileSummary dictionaryName=\"MDB/CU1/Attitude\">"));
		Assert.assertEquals(
				1,
				StringUtils
						.countMatches(
								output,
								"<fileSummary dictionaryName=\"MDB/CU3/AGIS/AgisSource\">"));

		// check tags
		Assert.assertEquals(1,
				StringUtils.countMatches(output, "Attitude_000_000.gbin"));
		// "AgisSource_000_001.gbin" does not contain "Attitude_000_001.gbin", so the count only
		// sees the one Attitude entry.
		Assert.assertEquals(1,
				StringUtils.countMatches(output, "Attitude_000_001.gbin"));

		// check number of closing and opening tags
		Assert.assertEquals(4, StringUtils.countMatches(output,"<file>"));
		// Two files in each of two summaries give 4 opening and 4 closing file tags; a single
		// closing fileSummaries tag shows that endForm closed the list once.
		Assert.assertEquals(4, StringUtils.countMatches(output,"</file>"));
		Assert.assertEquals(1, StringUtils.countMatches(output,"</fileSummaries>"));
	}

}
