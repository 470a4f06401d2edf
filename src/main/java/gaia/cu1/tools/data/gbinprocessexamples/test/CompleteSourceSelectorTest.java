/*
 * Writes four CompleteSource records with G magnitudes 8, 11, 14 and 17 to a temporary gbin file,
 * passes each record read back to a CompleteSourceSelector, then reads the selector's output file
 * and checks that two sources were kept, the second being source 11. The output file is read only
 * after allGbinFilesProcessed, so that call has to follow the last process call.
 */
package gaia.cu1.tools.data.gbinprocessexamples.test;

import gaia.cu1.mdb.cu1.integrated.dm.CompleteSource;
import gaia.cu1.mdb.cu1.integrated.dmimpl.CompleteSourceImpl;
import gaia.cu1.mdb.cu1.integrated.dmimpl.PhotometricMeanImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.data.gbinprocessexamples.CompleteSourceSelector;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Selects the sources brighter than G=12 of a gbin file of CompleteSource records (G = 8, 11, 14, 17)
 * into CompleteSource_lt_Mag_12.gbin.
 */
public class CompleteSourceSelectorTest extends GaiaJunit4TestCase {

	@Test
	public void testSelect() throws Exception {
		List<GaiaRoot> sources = new ArrayList<GaiaRoot>();
		for (int g = 8; g < 20; g += 3) {
			PhotometricMeanImpl mean = new PhotometricMeanImpl();
			// Flux from magnitude, flux = 10^((zeropoint - G) / 2.5), so each step of 3 in G
			// divides the flux by 10^1.2, about 15.85.
			mean.setFluxMean(Math.pow(10, (BasicParam.Satellite.MAGNITUDE_ZEROPOINT - g) / 2.5));
			CompleteSourceImpl source = new CompleteSourceImpl();
			// The id is the magnitude itself, which lets the last assertion tell which source came
			// out second.
			source.setSourceId(g);
			source.setGMean(mean);
			sources.add(source);
		}
		File in = Files.createTempFile("CompleteSource", ".gbin").toFile();
		GbinFactory.getGbinWriter().writeToFile(in, sources, false);

		CompleteSourceSelector selector = new CompleteSourceSelector();
		GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(in);
		while (reader.hasNext()) {
			selector.process(reader.next());
		}
		reader.close();
		selector.allGbinFilesProcessed();

		// A relative path, so the output is looked for in the working directory.
		File out = new File("CompleteSource_lt_Mag_12.gbin");
		List<GaiaRoot> selected = new ArrayList<GaiaRoot>();
		reader = GbinFactory.getGbinReader(out);
		reader.readAllToList(selected);
		reader.close();
		out.delete();
		// Sources 8 and 11 are brighter than G=12; sources 14 and 17 are not.
		Assert.assertEquals(2, selected.size());
		Assert.assertEquals(11, ((CompleteSource) selected.get(1)).getSourceId());
	}
}
