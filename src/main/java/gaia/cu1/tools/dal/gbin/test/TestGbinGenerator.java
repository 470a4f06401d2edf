/*
 * Builds TestInfo pairs: a GBIN file plus the element count a full read of it should return. Fixed
 * example files are looked up under data/test. Generated cases write AstroElementary or attribute
 * test objects section by section through a GbinWriterV2 or GbinWriterV4, passing append false for
 * the first section and true after. getGbin maps each GbinType to one of these builders, and
 * v1Tests, v2Tests and v4Tests pick GbinType values by name so a test can be run per format
 * version. All generated files except the one from getGbinNSkipGenerated are marked for deletion
 * when the JVM exits.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dal.gbin.GbinWriterV2;
import gaia.cu1.tools.dal.gbin.GbinWriterV4;
import gaia.cu1.tools.dal.table.test.AttributeTestClass;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Creates test gbins.
 *
 */
public class TestGbinGenerator {

	/**
	 * This is a relative path, so java.io.File resolves the example files against the process
	 * working directory.
	 */
	File rootFolder = new File("data/test");

	/**
	 * GbinV1, GbinV2, GbinV2Small, GbinV2Appended and GbinV2Skip point at fixed files under
	 * rootFolder; every other case writes a new file each time getGbin is called.
	 */
	public static enum GbinType {

		// Read-only
		// V1
		GbinV1,

		// V2
		GbinV2, GbinV2Small, GbinV2ZeroBytes, GbinV2Appended, GbinV2Skip,

		// V2 Generated
		GbinV2SkipGenerated,

		/**
		 * Lowercased, Gbin2V2EmptyAppendedSection reads "gbin2v2…" and so does not contain
		 * "gbinv2", which is why v2Tests adds it by identity.
		 */
		GbinV2EmptySection, Gbin2V2EmptyAppendedSection, GbinV2EmptyAppendedSectionOpposite,

		GbinV2EmptyAppendedSection2, GbinV2EmptyAppendedSection3, GbinV2ManyEmptyAppendedSections,

		// with attributes
		GbinV2WithAttributes, GbinV2WithAttributes0Elems, GbinV2WithAttributesTwoChunks, GbinV2WithAttributesMixed,

		// V4 Generated
		GbinV4SkipGenerated,

		/**
		 * Gbin4V2EmptyAppendedSection contains neither "gbinv4" nor "gbinv2", so it reaches only
		 * v4Tests, through the extra argument.
		 */
		GbinV4EmptySection, Gbin4V2EmptyAppendedSection, GbinV4EmptyAppendedSectionOpposite,

		GbinV4EmptyAppendedSection2, GbinV4EmptyAppendedSection3, GbinV4ManyEmptyAppendedSections,

		// Generated with attributes
		GbinV4WithAttributes, GbinV4WithAttributes0Elems, GbinV4WithAttributesTwoChunks, GbinV4WithAttributesMixed,

	}

	/**
	 * The substring match returns just GbinV1, since no other name contains "gbinv1".
	 */
	public static GbinType[] v1Tests() {
		return filterTests("GbinV1");
	}

	public static GbinType[] v2Tests() {
		// The result keeps enum declaration order and includes the fixed-file V2 cases as well as
		// the generated ones.
		return filterTests("GbinV2", GbinType.Gbin2V2EmptyAppendedSection);
	}

	public static GbinType[] v4Tests() {
		return filterTests("GbinV4", GbinType.Gbin4V2EmptyAppendedSection);
	}

	public static GbinType[] allTests() {
		return GbinType.values();
	}

	/**
	 * Compares lowercased names by substring, in declaration order; for example,
	 * "v4withattributes" matches the four GbinV4WithAttributes cases. No match gives an empty
	 * array, and a null filter throws on toLowerCase.
	 */
	public static GbinType[] filterTests(String filter) {

		filter = filter.toLowerCase();
		ArrayList<GbinType> result = new ArrayList<GbinType>();
		for (GbinType t : GbinType.values()) {
			if (t.name().toLowerCase().contains(filter)) {
				result.add(t);
			}
		}
		return result.toArray(new GbinType[result.size()]);
	}

	/**
	 * Uses the same match as the public overload, but also accepts one type by identity. Because
	 * each enum value is visited once, a type that both matches and equals extra appears only
	 * once.
	 */
	private static GbinType[] filterTests(String filter, GbinType extra) {
		filter = filter.toLowerCase();
		ArrayList<GbinType> result = new ArrayList<GbinType>();
		for (GbinType t : GbinType.values()) {
			if (t == extra || t.name().toLowerCase().contains(filter)) {
				result.add(t);
			}
		}
		return result.toArray(new GbinType[result.size()]);
	}

	/**
	 * Every GbinType has a branch here. Each generated case gets a new writer and a new file per
	 * call, so repeated calls return distinct files, while the fixed-file cases return the same
	 * path each time.
	 */
	public TestInfo getGbin(GbinType type) throws Exception {
		switch (type) {
		case GbinV2Small:
			return getGbin2Small();
		case GbinV2:
			return getGbin2();
		case GbinV1:
			return getGbin1();
		case GbinV2Skip:
			return getGbin2Skip();
		case GbinV2ZeroBytes:
			return getGbinZeroBytes();
		case GbinV2Appended:
			return getGbin2Appended();
		case GbinV2SkipGenerated:
			return getGbinNSkipGenerated(new GbinWriterV2());
		case GbinV4SkipGenerated:
			return getGbinNSkipGenerated(new GbinWriterV4());
		case GbinV2EmptySection:
			return getGbinEmpty(new GbinWriterV2());
		case GbinV4EmptySection:
			return getGbinEmpty(new GbinWriterV4());

		case Gbin2V2EmptyAppendedSection:
			return getGbinEmptyAppendedSection(new GbinWriterV2());
		case Gbin4V2EmptyAppendedSection:
			return getGbinEmptyAppendedSection(new GbinWriterV4());

		case GbinV2EmptyAppendedSectionOpposite:
			return getGbin2EmptyAppendedSectionOpposite(new GbinWriterV2());
		case GbinV4EmptyAppendedSectionOpposite:
			return getGbin2EmptyAppendedSectionOpposite(new GbinWriterV4());
		case GbinV2EmptyAppendedSection2:
			return getGbinEmptyAppendedSection2(new GbinWriterV2());
		case GbinV4EmptyAppendedSection2:
			return getGbinEmptyAppendedSection2(new GbinWriterV4());

		case GbinV2EmptyAppendedSection3:
			return getGbinEmptyAppendedSection3(new GbinWriterV2());
		case GbinV4EmptyAppendedSection3:
			return getGbinEmptyAppendedSection3(new GbinWriterV4());

		case GbinV2ManyEmptyAppendedSections:
			return getGbinManyEmptyAppendedSections(new GbinWriterV2());
		case GbinV4ManyEmptyAppendedSections:
			return getGbinManyEmptyAppendedSections(new GbinWriterV4());
		case GbinV2WithAttributes:
			return getGbinWithAttributes(new GbinWriterV2());
		case GbinV4WithAttributes:
			return getGbinWithAttributes(new GbinWriterV4());
		case GbinV2WithAttributes0Elems:
			return getGbinWithAttributesAndZeroElements(new GbinWriterV2());
		case GbinV4WithAttributes0Elems:
			return getGbinWithAttributesAndZeroElements(new GbinWriterV4());
		case GbinV2WithAttributesTwoChunks:
			return getGbinWithAttributesTwoChunks(new GbinWriterV2());
		case GbinV4WithAttributesTwoChunks:
			return getGbinWithAttributesTwoChunks(new GbinWriterV4());
		case GbinV2WithAttributesMixed:
			return getGbinWithAttributesMixed(new GbinWriterV2());
		case GbinV4WithAttributesMixed:
			return getGbinWithAttributesMixed(new GbinWriterV4());
		default:
			throw new IllegalArgumentException();
		}
	}

	public TestInfo getGbin1() {
		// V1 example file
		File gbin1 = new File(rootFolder, "gbinv1example.gbin");
		// The counts in the fixed-file builders are not derived here; each must agree with the
		// contents of its file under rootFolder.
		return new TestInfo(gbin1, 9);
	}

	public TestInfo getGbin2() {
		// V2 example file
		File gbin2_simple = new File(rootFolder, "gbinv2example.gbin");
		int count_gbin2_simple = 10000;
		return new TestInfo(gbin2_simple, count_gbin2_simple);
	}

	public TestInfo getGbin2Small() {
		// Small V2 example file
		File gbin2_small = new File(rootFolder, "gbinv2example_small.gbin");
		int count_gbin2_small = 10;
		return new TestInfo(gbin2_small, count_gbin2_small);
	}

	public TestInfo getGbin2Appended() {
		// Appended V2 example file with 210000 elements
		File gbin2_appended = new File(rootFolder, "gbinv2appended_example.gbin");
		// This equals 10000 * 21, the same total GbinWriteTestAbstract.testAppend expects from one
		// write plus 20 appends.
		int count_gbin2_appended = 210000;
		return new TestInfo(gbin2_appended, count_gbin2_appended);
	}

	public TestInfo getGbin2Skip() {
		File gbin2_appended_test_skip = new File(rootFolder, "gbinv2appended_test_skip.gbin");
		int count_gbin2_appended_test_skip = 1000;
		return new TestInfo(gbin2_appended_test_skip, count_gbin2_appended_test_skip);
	}

	/**
	 * Writes 2000 one-element sections to a temp file that is not marked for deletion.
	 */
	public TestInfo getGbinNSkipGenerated(GbinWriter writer) throws IOException, GaiaException {
		// Many appended sections of one element each, with random-sized arrays
		Random rn = new Random();
		File tempFolder = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
		// mkdirs runs first because createTempFile throws an IOException when the target directory
		// does not exist.
		tempFolder.mkdirs();
		File testFile = File.createTempFile("temp", "", tempFolder);
		int numAppends = 2000;

		for (int i = 0; i < numAppends; i++) {
			AstroElementary elem = new AstroElementaryImpl();
			// The array length is 0 to 99 and each value is 0 to 32766, so the cast to short never
			// overflows.
			short arr[] = new short[rn.nextInt(100)];
			for (int j = 0; j < arr.length; j++) {
				arr[j] = (short) rn.nextInt(Short.MAX_VALUE);
			}
			elem.setPixelColumns(arr);
			List<AstroElementary> l = new ArrayList<AstroElementary>();
			l.add(elem);
			// The file starts fresh on the first pass, and the next 1999 passes append to it.
			writer.writeToFile(testFile, l, i != 0);
		}
		// This literal must stay equal to numAppends.
		return new TestInfo(testFile, 2000);
	}

	public TestInfo getGbinZeroBytes() throws IOException {
		// A zero-bytes file. Legit, but with zero chunks
		File emptyFile = File.createTempFile("empty", ".gbin");
		emptyFile.deleteOnExit();
		return new TestInfo(emptyFile, 0);
	}

	public TestInfo getGbinEmpty(GbinWriter writer) throws IOException, GaiaException {
		// Writes one section from an empty list, so the file holds only what the writer emits for
		// zero elements.
		File file = createTestGbinFile(writer, 0);
		file.deleteOnExit();
		return new TestInfo(file, 0);
	}

	public TestInfo getGbinEmptyAppendedSection(GbinWriter writer) throws IOException, GaiaException {
		// A 10-element section is followed by an appended empty section, so 10 is expected.
		File file = createTestGbinFile(writer, 10, 0);
		file.deleteOnExit();
		return new TestInfo(file, 10);
	}

	public TestInfo getGbin2EmptyAppendedSectionOpposite(GbinWriter writer) throws Exception {
		// The same sections as getGbinEmptyAppendedSection in reverse order: empty first, then 10
		// elements.
		File file = createTestGbinFile(writer, 0, 10);
		file.deleteOnExit();
		return new TestInfo(file, 10);
	}

	public TestInfo getGbinEmptyAppendedSection2(GbinWriter writer) throws Exception {
		// Sections of 0, 10, 0 and 0 elements sum to 10.
		File file = createTestGbinFile(writer, 0, 10, 0, 0);
		file.deleteOnExit();
		return new TestInfo(file, 10);
	}

	public TestInfo getGbinEmptyAppendedSection3(GbinWriter writer) throws Exception {
		// 20 + 0 + 0 + 0 + 10 = 30, with three empty sections between the two non-empty ones.
		File file = createTestGbinFile(writer, 20, 0, 0, 0, 10);
		file.deleteOnExit();
		return new TestInfo(file, 30);
	}

	public TestInfo getGbinManyEmptyAppendedSections(GbinWriter writer) throws Exception {
		// One write plus four appends, none of which holds an element.
		File file = createTestGbinFile(writer, 0, 0, 0, 0, 0);
		file.deleteOnExit();
		return new TestInfo(file, 0);
	}

	/**
	 * The expected count is the sum of chunkSizes; for example, 3, 0, 5 gives 8. With no sizes,
	 * nothing is written, so the result is an empty temp file with 0 expected.
	 */
	public TestInfo getGbinWithChunks(GbinWriter writer, int... chunkSizes) throws Exception {
		File file = createTestGbinFile(writer, chunkSizes);
		file.deleteOnExit();
		int total = 0;
		for (int i = 0; i < chunkSizes.length; i++) {
			total += chunkSizes[i];
		}
		return new TestInfo(file, total);
	}

	/**
	 * Neither this builder nor getGbinWithNonExistantClass is reachable through getGbin; callers
	 * invoke them directly.
	 */
	public TestInfo getBigGbin() throws Exception {
		File file = new File(rootFolder, "N3.gbin");
		return new TestInfo(file, 14386023);
	}

	public TestInfo getGbinWithNonExistantClass() {
		File file = new File(rootFolder, "non_existent_class.gbin");
		return new TestInfo(file, 100);
	}

	public TestInfo getGbinWithAttributes(GbinWriter writer) throws Exception {
		return createGbinWithAttributes(writer, 100);
	}

	public TestInfo getGbinWithAttributesAndZeroElements(GbinWriter writer) throws Exception {
		return createGbinWithAttributes(writer, 0);
	}

	public TestInfo getGbinWithAttributesTwoChunks(GbinWriter writer) throws Exception {
		// Two 100-element sections; by the i * 2 rule below, the second section's objects carry
		// value 2.
		return createGbinWithAttributes(writer, 100, 100);
	}

	public TestInfo getGbinWithAttributesMixed(GbinWriter writer) throws Exception {
		// 100 elements, then an appended empty section, so 100 is expected.
		return createGbinWithAttributes(writer, 100, 0);
	}

	/**
	 * Calls AttributeTestClass.configure and clearAttributes before building any object, and
	 * clearAttributes again after the last write. An exception from a write skips that closing
	 * call.
	 */
	private TestInfo createGbinWithAttributes(GbinWriter writer, int... elementCounts) throws Exception {
		File tempFolder = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
		tempFolder.mkdirs();
		File tmpFile = File.createTempFile("gbintest", ".tmp", new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION));
		tmpFile.deleteOnExit();
		AttributeTestClass.configure();
		AttributeTestClass.clearAttributes();
		AttributeTestClass.TestGrAttr grAttributeValue = new AttributeTestClass.TestGrAttrImpl();
		// grAttributeValue is never added to a section list; only the calls on it and the
		// assertAttributeValue check are made.
		grAttributeValue.setTestAttribute(101L);
		AttributeTestClass.assertAttributeValue(101L);
		int count = 0;
		for (int i = 0; i < elementCounts.length; i++) {
			ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
			for (int j = 0; j < elementCounts[i]; j++) {
				AttributeTestClass.TestGrAttr testObject = new AttributeTestClass.TestGrAttrImpl();
				// Objects in section i get value i * 2, so sections 0, 1 and 2 carry 0, 2 and 4.
				testObject.setValue(i * 2);
				list.add(testObject);
			}

			// count adds each section's size after its write, so a write that throws leaves no
			// TestInfo behind.
			writer.writeToFile(tmpFile, list, i != 0);
			count += elementCounts[i];
		}
		AttributeTestClass.clearAttributes();
		return new TestInfo(tmpFile, count);
	}

	/**
	 * Creates a file with one section per entry of elementCounts
	 * 
	 * @param writer
	 *            The writer used for every section
	 * @param elementCounts
	 *            The number of elements per section
	 * @return The created file
	 */
	private File createTestGbinFile(GbinWriter writer, int... elementCounts) throws IOException, GaiaException {
		File tempFolder = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
		tempFolder.mkdirs();
		// The folder is created just above, so createTempFile does not fail on a missing
		// directory.
		File file = File.createTempFile("gbintest", ".tmp", new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION));

		for (int i = 0; i < elementCounts.length; i++) {
			ArrayList<AstroElementary> list = new ArrayList<AstroElementary>();
			for (int j = 0; j < elementCounts[i]; j++) {
				AstroElementaryImpl ae = new AstroElementaryImpl();
				ae.fillValues();
				list.add(ae);
			}
			// Passing false only for index 0 means an existing file's contents are never carried
			// into the result.
			writer.writeToFile(file, list, i != 0);
		}
		return file;
	}

	/**
	 * Pairs a file with the element count a full read of it should return; both fields are public
	 * and can be reassigned.
	 */
	public static class TestInfo {
		public File file;
		public int expectedNumElements;

		public TestInfo(File file, int expected) {
			this.file = file;
			expectedNumElements = expected;
		}
	}
}
