/*
 * Runs the LPC sample calculator on a single observation, with its source and match read from gbin
 * files in data/test/lpc. setUp selects the analytical Nsl37 attitude server before building a new
 * calculator. The test passes if computeLpcSample throws nothing, since its result is not checked.
 */
package gaia.cu1.tools.satellite.coordtrafo.lpc.test;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.coordtrafo.lpc.LpcSampleCalculator;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Class that tests LpcSampleCalculator on a single observation read from gbin
 * files. The attitude data server property is overridden in setUp.
 *
 */
public class LpcSampleCalculatorTest extends GaiaJunit4TestCase {
	/**
	 * Parent directory for the three input files, resolved against the working directory.
	 */
	private static final String dir = "data/test/lpc";

	private LpcSampleCalculator calc;

	/**
	 * Sets up the default Gaia Factory
	 */
	@BeforeClass
	public static void setUpOnce() {
		GaiaFactory.setFactory(new DefaultGaiaFactory());
	}

	@Before
	public void setUp() throws GaiaException {
		String key = "gaia.cu1.tools.satellite.attitude.AttitudeDataServer";
		String val = "gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37";
		PropertyLoader.setProperty(key, val);

		calc = new LpcSampleCalculator();
	}

	@Test
	public void testCalculation() throws GaiaException {
		// The element type is inferred from the assigned variable, so a file holding another class
		// fails with a ClassCastException at the assignment.
		AstrometricSource source = readObject("source.gbin");
		AstroObservation obs = readObject("astroobservation.gbin");
		Match match = readObject("match.gbin");

		List<AstroObservation> obsList = new ArrayList<AstroObservation>();
		obsList.add(obs);

		// The solution id for the computation comes from the match record.
		calc.computeLpcSample(source, obsList, match
				.getSolutionId());
	}

	/**
	 * Returns the first object in the file. An empty file makes iterator().next() throw
	 * NoSuchElementException before the assertion runs, so the assertion only catches a null first
	 * element.
	 */
	private <E extends GaiaRoot> E readObject(String fileName)
			throws GaiaException {

		List<E> sourceList = new ArrayList<E>();
		GbinReader<E> reader = GbinFactory.getGbinReader(new File(
				dir, fileName));
		try {
			reader.readAllToList(sourceList);
		} finally {
			reader.close();
		}

		E object = sourceList.iterator().next();
		Assert.assertNotNull("Failed to read object from file " + fileName,
				object);
		return object;
	}
}
