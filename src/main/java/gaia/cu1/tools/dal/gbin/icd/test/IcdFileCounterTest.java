/*
 * Checks the relative paths IcdFileCounter produces for PacketGroup. advance calls next n times
 * and returns the last path, so each assertion starts where the previous one left the counter.
 * Expected paths are written with '/' and converted to the platform separator.
 */
package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.tools.dal.gbin.icd.IcdFileCounter;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

public class IcdFileCounterTest extends GaiaJunit4TestCase {

	private IcdFileCounter counter;

	static char sep = File.separatorChar;
	private static String topDir = "mdb" + sep + "cu1" + sep + "rawdata" + sep
			+ "PacketGroup";

	@Test
	public void testOutput() {
		init(IcdFileCounter.defaultNesting);

		String p = "/000/000/PacketGroup_000-000-000.gbin";
		p = p.replace('/', sep);
		assertNextFile(1, topDir + p);

		p = "/000/000/PacketGroup_000-000-001.gbin";
		p = p.replace('/', sep);
		assertNextFile(1, topDir + p);

		p = "/000/001/PacketGroup_000-001-000.gbin";
		p = p.replace('/', sep);
		// The counter stands at 000-000-001; 255 more steps carry into the middle group and give
		// 000-001-000, so each level of defaultNesting counts 000 to 255.
		assertNextFile(256 - 1, topDir + p);

		p = "/001/001/PacketGroup_001-001-000.gbin";
		p = p.replace('/', sep);
		// 256 * 256 = 65,536 steps add one to the top group only: 000-001-000 becomes 001-001-000.
		assertNextFile(256 * 256, topDir + p);
	}

	@Test
	public void testTooMuch() {
		// maxNesting gives four number groups, with three directory levels above the file.
		init(IcdFileCounter.maxNesting);

		String p = "/000/000/000/PacketGroup_000-000-000-000.gbin";
		p = p.replace('/', sep);
		assertNextFile(1, topDir + p);
	}

	private void init(int... maxEntries) {
		counter = new IcdFileCounter(PacketGroup.class.getName(), maxEntries);
	}

	private void assertNextFile(int advance, String expected) {
		String testFileRelativePath = advance(advance);
		Assert.assertEquals(expected, testFileRelativePath);
	}

	private String advance(int n) {
		String file = null;
		for (int i = 0; i < n; i++) {
			// The result of hasNext is not checked; the loop assumes the counter has at least n
			// entries left.
			counter.hasNext();
			file = counter.next();
		}
		return file;
	}
}
