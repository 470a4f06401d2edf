package gaia.cu1.tools.graphics.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaNumericException;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.dataset.HealpixDataset;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.Timer;

import healpix.core.HealpixIndex;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class containing utility methods used by other tests for creating fixed
 * values dataset components to be used as sample data.
 */
public class SampleHealpixDataset {
	
	private static final long serialVersionUID = 1L;
	
	private static Logger log = LoggerFactory.getLogger(SampleHealpixDataset.class);
	
	
	/**
	 * Maintains series information. Use
	 * {@link SampleHealpixDataset#getListOfSeries()} to retrieve it.
	 */
	private List<GaiaDataset<?>> internalListOfSeries = null;
	
	private final HealpixDataset.Scheme scheme = HealpixDataset.Scheme.RING;
	private HealpixIndex healpixIndex = null;
	
	/**
	 * nSideIndex is the base-2 exponent of nside. For example, 3 gives nside 8 and 12 * 8 * 8 =
	 * 768 pixels.
	 */
	public SampleHealpixDataset(int nSideIndex) throws GaiaException {
		
		internalListOfSeries = new ArrayList<GaiaDataset<?>>();
		
		log.info("Creating a new healpix map with depth " + nSideIndex);
		
		int nPixel = 0;
		
		try {
			healpixIndex = new HealpixIndex((int) Math.pow(2, nSideIndex));
		} catch (Exception e1) {
			throw new RuntimeException("Exception thrown when instantiating the " +
					"HealpixIndex. ", e1);
		}
		 
		 try {
			 // If this conversion throws, nPixel stays 0 and the dataset is created with no items.
			 nPixel = SysUtils.safeIntToLong(HealpixIndex.nside2Npix(healpixIndex.getNside()));
		} catch (GaiaNumericException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		 log.debug("Creating Healpix map with " + nPixel + " pixels.");
		 
		 // first create an empty dataset
		Timer t = new Timer();
		t.start();
		HealpixDatasetImpl dataset = new HealpixDatasetImpl("Test series",
			(short) nSideIndex, scheme);
		dataset.enableAutoSort();
		t.stop();
		log.debug("Dataset instantiation: " + t.stats());

		// now populate it with data items
		t.reset();
		t.start();
		// Every pixel index gets one item whose value is its index divided by nPixel. Values
		// therefore rise from 0 towards 1 across the map.
		for (int iPixel = 0; iPixel < nPixel; iPixel++) {
			dataset.add(new HealpixDataItemImpl(
				computeAngleFromHealpixIndex(scheme, healpixIndex, iPixel),
				iPixel,
				iPixel / (double) nPixel));
		}
		t.stop();
		log.debug("Dataset setup: " + t.stats());
		
		internalListOfSeries.add(dataset);

	}
	

	/**
	 * Given a {@link HealpixIndex} object, this method returns the
	 * corresponding angle for a healpix index.
	 * 
	 * @return The angles of the pixel with the given healpix index.
	 */
	private static double[] computeAngleFromHealpixIndex(
		final HealpixDataset.Scheme scheme, HealpixIndex healpixIndex, long index)
		throws GaiaException {
		try {
			return scheme == HealpixDataset.Scheme.RING ? healpixIndex
				.pix2ang_ring((int) index) : healpixIndex
				.pix2ang_nest((int) index);
		} catch (Exception e) {
			throw new GaiaException(e);
		}
	}
	
	/**
	 * Returns a list of dataset components, each one corresponding to a
	 * particular series.
	 * 
	 * @return the list of dataset components.
	 */
	public List<GaiaDataset<?>> getListOfSeries() {
		return internalListOfSeries;
	}	
	
}
