/*
 * Builds a folder of small gbin files for three data model classes and a schema copy with a looser
 * version pattern. It then scans the folder with GbinFileSummaryCollector, constructed with 6 in
 * one test and 1 in the other. The collector hands its data to a GeneratorAppender that writes
 * through a DeliveryFormGenerator. After the scan returns, the test ends the form and checkForm
 * validates it and counts entries. FullGenerationTest reuses generateTestGbins, writeTestSchema
 * and TEST_MDB_VERSION_PATTERN.
 */
package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.dm.AstroCalibration;
import gaia.cu1.mdb.cu1.dmimpl.AstroCalibrationImpl;
import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketGroupImpl;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormConstants;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormGenerator;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormHeader;
import gaia.cu1.tools.dal.gbin.icd.DeliveryFormValidator;
import gaia.cu1.tools.dal.gbin.icd.DictionaryNameConverter;
import gaia.cu1.tools.dal.gbin.icd.GbinFileSummaryCollector;
import gaia.cu1.tools.dal.gbin.icd.GeneratorAppender;
import gaia.cu1.tools.dal.gbin.icd.IcdFileCounter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GbinFileSummaryCollectorTest extends GaiaJunit4TestCase {

	private final static Logger logger = LoggerFactory
			.getLogger(GbinFileSummaryCollectorTest.class);

	@Rule
	public TemporaryFolder tempFolder = new TemporaryFolder();

	private File tIcdFolder;
	private File testSchema;

	/**
	 * Optional "SB-" prefix, then at least two dot-separated numeric parts, then anything; for
	 * example "SB-15.1.1" and "14.1" both match.
	 */
	public static final String TEST_MDB_VERSION_PATTERN = "(SB-)?[0-9]+\\.[0-9]+.*";

	@Before
	public void setup() throws Exception {
		tIcdFolder = tempFolder.newFolder();
		generateTestGbins(tIcdFolder);
		testSchema = tempFolder.newFile();
		writeTestSchema(testSchema);
	}

	@Test
	public void testThreaded() throws Exception {
		File tempFile = tempFolder.newFile();
		DeliveryFormGenerator generator = new DeliveryFormGenerator();
		// Only the output file is set here; the header is handed to the GeneratorAppender below
		// instead of to startForm.
		generator.configureWriterForFile(tempFile);

		DeliveryFormHeader header = new DeliveryFormHeader(Dpc.DPCE, TransferKind.Daily, null, "00");
		header.setMdbVersionPattern(TEST_MDB_VERSION_PATTERN);
		// testUnthreaded passes 1 instead of 6 and uses the same checkForm, so both runs must give
		// the same counts.
		GbinFileSummaryCollector collector = new GbinFileSummaryCollector(6);
		collector
				.collectDataFromFolder(
						tIcdFolder,
						new GeneratorAppender(
								header,
								generator,
								GaiaFactory.getInstance(false,
										DictionaryNameConverter.class)));
		// The test ends the form itself after collectDataFromFolder returns, and only then is the
		// file validated.
		generator.endForm();
		checkForm(tempFile);
	}

	@Test
	public void testUnthreaded() throws Exception {
		File tempFile = tempFolder.newFile();
		DeliveryFormGenerator generator = new DeliveryFormGenerator();
		generator.configureWriterForFile(tempFile);

		DeliveryFormHeader header = new DeliveryFormHeader(Dpc.DPCE, TransferKind.Daily, null, "00");
		header.setMdbVersionPattern(TEST_MDB_VERSION_PATTERN);
		GbinFileSummaryCollector collector = new GbinFileSummaryCollector(1);
		collector
				.collectDataFromFolder(
						tIcdFolder,
						new GeneratorAppender(
								header,
								generator,
								GaiaFactory.getInstance(false,
										DictionaryNameConverter.class)));
		generator.endForm();
		checkForm(tempFile);
	}

	/**
	 * Expects one summary per generated class, the PacketGroup dictionary name exactly once, and
	 * one file entry per written gbin.
	 */
	public void checkForm(File inputFile) throws Exception {
		File outputFile = tempFolder.newFile();
		DeliveryFormValidator validator = new DeliveryFormValidator();
		validator.validateAndFormatXml(inputFile, testSchema.toURI().toURL(),
				outputFile);

		String content = FileUtils.getContentAsString(outputFile);
		logger.info(content);
		Assert.assertEquals(3,
				StringUtils.countMatches(content, "<fileSummary"));
		Assert.assertEquals(1,
				StringUtils.countMatches(content, "MDB/CU1/RawData/PacketGroup"));
		Assert.assertEquals(10,
				StringUtils.countMatches(content, "PacketGroup_000"));
		Assert.assertEquals(10,
				StringUtils.countMatches(content, "AstroElementary_000"));
		Assert.assertEquals(5,
				StringUtils.countMatches(content, "AstroCalibration_000"));
	}

	/**
	 * Writes one-object gbin files for three classes under paths from IcdFileCounter: 10
	 * PacketGroup, 10 AstroElementary and 5 AstroCalibration. The list is cleared before each
	 * class, so every file holds a single object of that class.
	 */
	public static void generateTestGbins(File icdFolder) throws Exception {
		List<GaiaRoot> list = new ArrayList<GaiaRoot>();

		PacketGroupImpl dummy = new PacketGroupImpl();
		list.add(dummy);
		IcdFileCounter counter = new IcdFileCounter(
				PacketGroup.class.getName());
		for (int i = 0; i < 10; i++) {
			File targetFile = new File(icdFolder, counter.getNextResult());
			// The counter's relative path contains nested directories, which have to exist before
			// the writer creates the file.
			targetFile.getParentFile().mkdirs();
			GbinFactory.getGbinWriter().writeToFile(targetFile, list, false);
		}

		AstroElementaryImpl dummy2 = new AstroElementaryImpl();
		list.clear();
		list.add(dummy2);
		counter = new IcdFileCounter(AstroElementary.class.getName());
		for (int i = 0; i < 10; i++) {
			File targetFile = new File(icdFolder, counter.getNextResult());
			targetFile.getParentFile().mkdirs();
			GbinFactory.getGbinWriter().writeToFile(targetFile, list, false);
		}

		AstroCalibrationImpl dummy3 = new AstroCalibrationImpl();
		list.clear();
		list.add(dummy3);
		counter = new IcdFileCounter(AstroCalibration.class.getName());
		for (int i = 0; i < 5; i++) {
			File targetFile = new File(icdFolder, counter.getNextResult());
			targetFile.getParentFile().mkdirs();
			// On the first file only, a manifest file is placed in the AstroCalibration directory,
			// so the scan meets a non-gbin file next to the gbins; checkForm still expects 5
			// AstroCalibration entries.
			if (i == 0) {
				//put a manifest file in there 
				File mf = new File(targetFile.getParentFile(), AstroCalibration.class.getSimpleName() + ".manifest");
				mf.createNewFile();
				FileUtils.writeString2File(mf, "foo foo");
			}
			GbinFactory.getGbinWriter().writeToFile(targetFile, list, false);
		}

	}

	/**
	 * write a small schema file for testing that has a different mdb version
	 * pattern
	 * 
	 * @param schemaFile
	 * @throws IOException
	 */
	public static void writeTestSchema(File schemaFile) throws IOException {
		// Starts from the bundled local schema and reads it line by line.
		URL original = DeliveryFormConstants.getLocalSchemaUrl();
		List<String> lines;
		try (InputStream stream = original.openStream()) {
			lines = IOUtils.readLines(stream);
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			// This is a plain text replace, not a regex: any line containing the literal
			// three-part pattern has it swapped for TEST_MDB_VERSION_PATTERN, and other lines are
			// kept unchanged. If the schema spells the pattern differently, nothing is replaced.
			if (line.contains("[0-9]+\\.[0-9]+\\.[0-9]+")) {
				lines.set(
						i,
						line.replace("[0-9]+\\.[0-9]+\\.[0-9]+",
								TEST_MDB_VERSION_PATTERN));
			}
		}

		// Fully qualified because the project's own FileUtils is imported under the same simple
		// name.
		org.apache.commons.io.FileUtils.writeLines(schemaFile, lines);
	}

}
