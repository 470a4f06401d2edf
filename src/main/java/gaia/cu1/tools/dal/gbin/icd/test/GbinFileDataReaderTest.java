package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.tools.dal.gbin.icd.GbinFileDataReader;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test for {@link GbinFileDataReader}
 */
public class GbinFileDataReaderTest extends GaiaJunit4TestCase {

	@Test
	public void testVersionNotCarriedToNextFile() throws Exception {
		Path top = Paths.get("data/test");
		GbinFileDataReader reader = new GbinFileDataReader(top);
		reader.generateGbinFileData(top.resolve("elems.gbin"));
		// the V1 file carries no mdb version in its chunks
		Assert.assertNull(reader.generateGbinFileData(top.resolve("gbinv1example.gbin")).getValue().getMdbVersion());
	}
}
