/*
 * Round-trip tests for the GbinWriter that GbinFactory returns. Before each test, setup builds
 * 10000 factory-made AstroElementary objects and a new temp file. Each test writes the list to
 * that file or to an in-memory stream, reads it back through GbinFactory's reader, and counts the
 * elements with GbinReadTest.doIterator. The temp file is deleted after each test.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class GbinWriteTestAbstract extends GaiaJunit4TestCase {
	protected ArrayList<AstroElementary> list;
	protected File testFile;

	@Before
	public void setup() throws Exception {
		ObjectFactory<AstroElementary> aFact = new ObjectFactory<AstroElementary>(AstroElementary.class);
		list = new ArrayList<AstroElementary>();
		// This 10000 must match the counts the three tests assert.
		for (int i = 0; i < 10000; i++) {

			list.add(aFact.getObject());
		}

		testFile = File.createTempFile("appendtest", ".gbin");
	}

	@Test
	public void testWrite() throws Exception {
		GbinWriter writer = GbinFactory.getGbinWriter();
		writer.writeToFile(testFile, list, false);
		GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(testFile);
		int c = GbinReadTest.doIterator(reader);
		// The int count from doIterator widens to long for assertEquals.
		Assert.assertEquals("Expected number of elements not read", 10000L, c);
	}

	@Test
	public void testWriteStream() throws Exception {
		GbinWriter writer = GbinFactory.getGbinWriter();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		writer.writeToStream(baos, list, true);
		baos.close();

		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(bais);
		int c = GbinReadTest.doIterator(reader);
		bais.close();
		Assert.assertEquals("Expected number of elements not read", 10000L, c);
	}

	@Test
	public void testAppend() throws Exception {
		GbinWriter writer = GbinFactory.getGbinWriter();
		writer.writeToFile(testFile, list, false);
		int appendCount = 20;
		for (int i = 0; i < appendCount; i++) {
			writer.writeToFile(testFile, list, true);
		}
		GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(testFile);
		int c = GbinReadTest.doIterator(reader);
		// One plain write plus 20 appends gives 10000 * 21 = 210000 elements.
		Assert.assertEquals("Expected number of elements not read", 10000L * (1 + appendCount), c);
	}

	@After
	public void cleanup() {
		// File.delete reports a failure only through its ignored boolean result, so a file that is
		// already gone does not break cleanup.
		testFile.delete();
	}
}
