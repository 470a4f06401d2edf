package gaia.cu1.tools.satellite.calibration.bam;

import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.stats.Statistics;
import gaia.cu1.tools.util.Image;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.distribution.PoissonDistribution;
import org.apache.commons.math3.stat.StatUtils;

/**
 * BAM class method related to working with synthetic BAM images. This class provides a collection of methods for
 * simulating the raw BAM data, and for preprocessing them such that they could be input to the image analyser.
 */
public class BamImage {

	/**
	 * Convert Image of interference pattern in electrons to a simulated image of BAM counts. A constant bias is applied
	 * to each pixel, and a scaling factor for the PRNU is also included.
	 * 
	 * @param interference
	 *            array of pixel values of the interference pattern in electrons.
	 * @param background
	 *            array of pixel values of the background in electrons.
	 * @param prnu
	 *            array of pixel values of the PRNU.
	 * @param readNoise
	 *            standard deviation of read noise in electrons.
	 * @param gain
	 *            gain of CCD in e/ADU values.
	 * @param bias
	 *            number of counts ADU coming from the readout onto each pixel.
	 * @param addPrnu
	 *            if true apply the PRNU to the output image.
	 * @param addNoise
	 *            true to apply read noise and photon noise to the output image, false otherwise.
	 * @return the image of the interference pattern in counts.
	 */
	public static double[][] getBamCounts(double[][] interference, double[][] background, double[][] prnu,
			double readNoise, double gain, double bias, boolean addPrnu, boolean addNoise) {

		// Create a full bias array
		double[][] biasArray = new double[interference.length][];

		// Each bias row is sized to its own interference row, so ragged input keeps its shape
		// here.
		for (int i = 0; i < interference.length; i++) {
			biasArray[i] = new double[interference[i].length];
			Arrays.fill(biasArray[i], bias);
		}

		// Call method using an array of biases
		return getBamCounts(interference, background, prnu, readNoise, gain, biasArray, addPrnu, addNoise);
	}

	/**
	 * Scale the pattern to PRNU and counts from the interference signal in electrons. A bias is applied to each
	 * pixel, and a scaling factor for the PRNU is also included.
	 * 
	 * @param interference
	 *            array of pixel values of the interference pattern in electrons.
	 * @param background
	 *            array of pixel values of the background in electrons.
	 * @param prnu
	 *            array of pixel values of the PRNU.
	 * @param readNoise
	 *            standard deviation of read noise in electrons.
	 * @param gain
	 *            gain of CCD in e/ADU values.
	 * @param bias
	 *            number of counts ADU coming from the readout.
	 * @param addPrnu
	 *            if true apply the PRNU to the output image.
	 * @param addNoise
	 *            if true apply read noise and photon noise to the output image.
	 * @return the image of the interference pattern in counts.
	 */
	public static double[][] getBamCounts(double[][] interference, double[][] background, double[][] prnu,
			double readNoise, double gain, double[][] bias, boolean addPrnu, boolean addNoise) {
		Random random = new Random();

		// Every row takes the length of the first interference row. background, prnu and bias must
		// have at least this shape.
		double[][] bamCounts = new double[interference.length][interference[0].length];

		for (int i = 0; i < bamCounts.length; i++) {
			for (int j = 0; j < bamCounts[0].length; j++) {
				// The array starts at zero, so += here acts as an assignment of the interference
				// signal.
				bamCounts[i][j] += interference[i][j];

				// Apply the PRNU
				if (addPrnu) {
					// PRNU scales only the interference signal, because the background is added
					// after it. correctPrnu relies on this order when it subtracts the background
					// before dividing.
					bamCounts[i][j] *= prnu[i][j];
				}

				bamCounts[i][j] += background[i][j];

				// Apply photon and read noise
				if (addNoise) {
					// Alternative implementation of a poisson distribution
					bamCounts[i][j] = getPoisson((int) Math.round(bamCounts[i][j]));

					// Add reading noise
					bamCounts[i][j] += readNoise * random.nextGaussian();
				}

				// Convert to counts
				bamCounts[i][j] = getCounts(bamCounts[i][j], gain, bias[i][j]);

				// Round off
				bamCounts[i][j] = Math.round(bamCounts[i][j]);
			}
		}
		return bamCounts;
	}

	/**
	 * Generate an array of PRNU values, reproducible when a seed is used.
	 * 
	 * @param parameters
	 *            simulated BAM parameters consisting of the array size.
	 * @param prnuAverage
	 *            standard deviation value of PRNU.
	 * @param useSeed
	 *            true if specific seed value for random number generation should be used.
	 * @param seed
	 *            seed value for random number generator, only used if useSeed is true.
	 * @return array of PRNU values.
	 */
	public static double[][] getPrnu(BamParameters parameters, double prnuAverage, boolean useSeed, long seed) {

		Random gauss = new Random();

		if (useSeed) {
			gauss = new Random(seed);
		}

		// Values are centred on 1 with standard deviation prnuAverage, so 0 gives a flat response
		// of exactly 1. The same seed always reproduces the same array.
		double[][] prnu = new double[parameters.getxSamples()][parameters.getySamples()];
		for (int i = 0; i < prnu.length; i++) {
			for (int j = 0; j < prnu[0].length; j++) {
				prnu[i][j] = 1 + prnuAverage * gauss.nextGaussian();
			}
		}
		return prnu;
	}

	/**
	 * Correct the PRNU from an image.
	 * 
	 * @param inputImage
	 *            signal in counts of an image. (double[][])
	 * @param background
	 *            count level of background (double[][])
	 * @param prnu
	 *            array of pixels weights. (double[][])
	 * @param gain
	 *            count-electrons gain. (double)
	 * @param bias
	 *            count level of bias. (double)
	 * @return the image with PRNU corrected.
	 */
	public static Image correctPrnu(Image inputImage, double[][] background, double[][] prnu, double gain, double bias) {

		double[][] inputCounts = inputImage.getData();
		double[][] inputElectrons = getElectronsArray(inputCounts, gain, bias);
		double[][] outputElectrons = new double[inputElectrons.length][inputElectrons[0].length];

		for (int i = 0; i < outputElectrons.length; i++) {
			for (int j = 0; j < outputElectrons[0].length; j++) {
				// This is the inverse of the PRNU step in getBamCounts. Only the signal above
				// background is rescaled. For example 1100 e, background 100 and prnu 1.25 give
				// 1000 / 1.25 + 100 = 900. The background is combined with electron values, not
				// counts.
				outputElectrons[i][j] = (inputElectrons[i][j] - background[i][j]) / prnu[i][j] + background[i][j];
			}
		}

		// Convert corrected signal back to counts
		double[][] outputCounts = getCountsArray(outputElectrons, gain, bias);

		return new Image(outputCounts);
	}

	/**
	 * Convert an array of BAM counts to electrons, accounting for bias and gain.
	 * 
	 * @param counts
	 *            array of values in counts.
	 * @param gain
	 *            count-electron gain.
	 * @param bias
	 *            count level of bias.
	 * @return array of counts in electrons.
	 */
	public static double[][] getElectronsArray(int[][] counts, double gain, double bias) {
		double[][] electrons = new double[counts.length][counts[0].length];

		for (int i = 0; i < counts.length; i++) {
			for (int j = 0; j < counts[0].length; j++) {
				electrons[i][j] = getElectrons(counts[i][j], gain, bias);
			}
		}
		return electrons;
	}

	/**
	 * Convert an array of BAM counts to electrons, accounting for bias and gain.
	 * 
	 * @param counts
	 *            array of values in counts.
	 * @param gain
	 *            count-electron gain.
	 * @param bias
	 *            count level of bias.
	 * @return array of counts in electrons.
	 */
	public static double[][] getElectronsArray(double[][] counts, double gain, double bias) {
		double[][] electrons = new double[counts.length][counts[0].length];

		for (int i = 0; i < counts.length; i++) {
			for (int j = 0; j < counts[0].length; j++) {
				electrons[i][j] = getElectrons(counts[i][j], gain, bias);
			}
		}
		return electrons;
	}

	/**
	 * Convert a single value of BAM counts to electrons, accounting for bias and gain.
	 * 
	 * @param counts
	 *            value in counts.
	 * @param gain
	 *            count-electron gain.
	 * @param bias
	 *            count level of bias.
	 * @return value in electrons.
	 */
	public static double getElectrons(double counts, double gain, double bias) {
		// This is the inverse of getCounts. 2500 counts with gain 2 and bias 500 give 1000 e. A
		// gain of 0 yields an infinite or NaN result.
		double electrons = (counts - bias) / gain;
		return electrons;
	}

	/**
	 * Convert an array of electrons to BAM counts, accounting for bias and gain.
	 * 
	 * @param electrons
	 *            array of values in electrons.
	 * @param gain
	 *            count-electron gain.
	 * @param bias
	 *            count level of bias.
	 * @return array of counts in ADU.
	 */
	public static double[][] getCountsArray(double[][] electrons, double gain, double bias) {
		double[][] counts = new double[electrons.length][electrons[0].length];

		for (int i = 0; i < counts.length; i++) {
			for (int j = 0; j < counts[0].length; j++) {
				counts[i][j] = getCounts(electrons[i][j], gain, bias);
			}
		}
		return counts;
	}

	/**
	 * Convert a single value of electrons to counts, accounting for bias and gain.
	 * 
	 * @param electrons
	 *            value in electrons.
	 * @param gain
	 *            count-electron gain.
	 * @param bias
	 *            count level of bias.
	 * @return value in counts.
	 */
	public static double getCounts(double electrons, double gain, double bias) {
		double counts = electrons * gain + bias;
		return counts;
	}

	/**
	 * Get the entire interference pattern.
	 * 
	 * @param parameters
	 *            BAM physical model parameters.
	 * @param simulation
	 *            BAM simulation layout.
	 * @return the interference pattern as an array.
	 */
	public static double[][] getInterferencePattern(BamParameters parameters, BamSimulation simulation) {
		BamFunction bamFunction;

		// Initialise the bamFunction to be used
		if (simulation.getVariableMap().get(BamVariableNames.WAIST_2) != null) {
			// Initialise two waists in the bamFunction
			bamFunction = new BamFunction(parameters, simulation, false);
		} else {
			// Initialise single waist in the bamFunction
			try {
				bamFunction = new BamFunctionSingleWaist(parameters, simulation, false);
			} catch (Exception e) {
				throw new IllegalArgumentException("Impossible to initialise single waist BAM function", e);
			}
		}

		return getInterferencePattern(bamFunction);
	}

	/**
	 * Get the entire interference pattern.
	 * 
	 * @param bamFunction
	 *            BAM function to acquire interference pattern from.
	 * @return the interference pattern as an array.
	 */
	public static double[][] getInterferencePattern(BamFunction bamFunction) {

		// Create an array for the whole interference pattern
		double[][] interference = new double[bamFunction.getParameters().getxSamples()][bamFunction.getParameters()
				.getySamples()];

		// Calculate and set the value for all the sampled pixels
		for (int i = 0; i < bamFunction.getnSamples(); i++) {
			// Pixels not listed as samples stay at 0. If two samples share a coordinate, the later
			// one wins.
			interference[bamFunction.getxSample()[i]][bamFunction.getySample()[i]] = bamFunction
					.getInterferenceElectronsAndDerivatives(i, false, null);
		}
		return interference;
	}

	/**
	 * Get the entire background as an image.
	 * 
	 * @param parameters
	 *            BAM physical model parameters.
	 * @param simulation
	 *            BAM simulation layout.
	 * @return the background pattern as an array.
	 */
	public static double[][] getBackgroundElectrons(BamParameters parameters, BamSimulation simulation) {

		BamFunction bamFunction;

		// Initialise the bamFunction to be used
		if (simulation.getVariableMap().get(BamVariableNames.WAIST_2) != null) {
			// Initialise two waists in the bamFunction
			bamFunction = new BamFunction(parameters, simulation, true);
		} else {
			// Initialise single waist in the bamFunction
			try {
				bamFunction = new BamFunctionSingleWaist(parameters, simulation, true);
			} catch (Exception e) {
				throw new IllegalArgumentException("Impossible to initialise single waist BAM function", e);
			}
		}

		return getBackgroundElectrons(bamFunction);
	}

	/**
	 * Get the entire background as an image.
	 * 
	 * @param bamFunction
	 *            bamFunction to acquire background pattern from.
	 * @return the background pattern as an array.
	 */
	public static double[][] getBackgroundElectrons(BamFunction bamFunction) {

		// Create an array for the entire background pattern
		double[][] background = new double[bamFunction.getParameters().getxSamples()][bamFunction.getParameters()
				.getySamples()];

		// Calculate and set the value for all the sampled pixels
		for (int i = 0; i < bamFunction.getnSamples(); i++) {
			// As for the interference pattern, unsampled pixels stay at 0 and the last sample at a
			// coordinate wins.
			background[bamFunction.getxSample()[i]][bamFunction.getySample()[i]] = bamFunction
					.getBackgroundElectronsAndDerivatives(i, false, null);
		}
		return background;
	}

	/**
	 * Return the phase of a fringe with given period and x distance from the centre, measured in radians.
	 * 
	 * @param baseline
	 *            distance between the beams on the sample plane.
	 * @param distance
	 *            x-distance of the point at which we calculate the phase.
	 * @param wavelength
	 *            wavelength value of light.
	 * @param focalLength
	 *            focal length of optical system.
	 * @return however many radians the phase is.
	 */
	public static double getPhase(double baseline, double distance, double wavelength, double focalLength) {

		// This is the same period as getFringePeriod. A baseline of 0 makes the period infinite
		// and the phase 0.
		double period = wavelength * focalLength / baseline;
		return getPhase(period, distance);
	}

	/**
	 * Return the phase of a fringe with given period and x distance from the centre, measured in radians.
	 * 
	 * @param period
	 *            period of fringes in the interference pattern.
	 * @param distance
	 *            x-distance of the point at which we calculate the phase.
	 * @return however many radians the phase is.
	 */
	public static double getPhase(double period, double distance) {
		// For example, period 10 and distance 2.5 give pi/2. Distances and period must be in the
		// same unit.
		double phase = 2 * Math.PI * distance / period;
		return phase;
	}

	/**
	 * Compute the period of the spatial fringe pattern.
	 * 
	 * @param baseline
	 *            distance between the beams on the sample plane.
	 * @param wavelength
	 *            wavelength of light.
	 * @param focalLength
	 *            focal length of telescope.
	 * @return Period of the fringes.
	 */
	public static double getFringePeriod(double baseline, double wavelength, double focalLength) {
		// For example, wavelength 0.8, focal length 10 and baseline 0.5 give a period of 16, in
		// the units of the inputs.
		double fringePeriod = wavelength * focalLength / baseline;
		return fringePeriod;
	}

	/**
	 * Calculate the distance from a point to a line.
	 * 
	 * @param xPoint
	 *            x-coordinate of a given point.
	 * @param yPoint
	 *            y-coordinate of a given point.
	 * @param xLine
	 *            x-coordinate of a point on the line.
	 * @param yLine
	 *            y-coordinate of a point on the line.
	 * @param sine
	 *            sine value of the angle between the line and x-axis.
	 * @param cosine
	 *            cosine value of the angle between the line and x-axis.
	 * @return distance from the point to the line.
	 */
	public static double distancePointLine(double xPoint, double yPoint, double xLine, double yLine, double sine,
			double cosine) {
		// The result is signed. With sine 0 and cosine 1 it reduces to xPoint - xLine.
		return cosine * (xPoint - xLine) + sine * (yPoint - yLine);
	}

	/**
	 * Calculate the distance from a point to a line.
	 * 
	 * @param xPoint
	 *            x-coordinate of a given point.
	 * @param yPoint
	 *            y-coordinate of a given point.
	 * @param xLine
	 *            x-coordinate of a point on the line.
	 * @param yLine
	 *            y-coordinate of a point on the line.
	 * @param angleLine
	 *            angle between the line and x-axis.
	 * @return distance from the point to the line.
	 */
	public static double distancePointLine(double xPoint, double yPoint, double xLine, double yLine, double angleLine) {

		// This matches the sine/cosine overload with both computed from angleLine. At angle 0 it
		// gives xPoint - xLine.
		double distance = Math.cos(angleLine) * (xPoint - xLine) + Math.sin(angleLine) * (yPoint - yLine);
		return distance;
	}

	/**
	 * Calculate the value of Gaussian function psi = psi0 * exp(-2(x^2+y^2)/A^2) at a given point (x,y).
	 * 
	 * @param peakIrradiance
	 *            Irradiance at origin.
	 * @param waist
	 *            Principal axis of the function in a Gaussian beam.
	 * @param x
	 *            coordinate.
	 * @param y
	 *            coordinate.
	 * @return double irradiance at (x,y).
	 */
	public static double gaussIrradiance(double peakIrradiance, double waist, double x, double y) {

		// At a radius equal to the waist the value falls to psi0 * e^-2, about 0.135 of the peak.
		return peakIrradiance * Math.exp(-2 * (x * x + y * y) / waist / waist);
	}

	/**
	 * Convert photon peak into peak irradiance.
	 * 
	 * @param electronsPeak
	 *            number of electrons.
	 * @param energyPhoton
	 *            in Joules.
	 * @param timeBam
	 *            in seconds.
	 * @param quantumEfficiency
	 *            number of carriers generated per photon.
	 * @param sampleSizeAl
	 *            in microns.
	 * @param sampleSizeAc
	 *            in microns.
	 * @return peak of the image in Joules per second per square meter.
	 */
	public static double gaussPeakIrradiance(double electronsPeak, double energyPhoton, double timeBam,
			double quantumEfficiency, double sampleSizeAl, double sampleSizeAc) {

		// A zero time, efficiency or sample size makes the result infinite.
		double peakIrradiance = electronsPeak * energyPhoton / timeBam / quantumEfficiency / sampleSizeAl / sampleSizeAc;
		return peakIrradiance;
	}

	/**
	 * Double beam interference by summation of two intensities.
	 * 
	 * @param intensityBeam1
	 *            intensity from beam 1.
	 * @param intensityBeam2
	 *            intensity from beam 2.
	 * @param phase
	 *            the phase difference between the two beams.
	 * @return the combined beam intensity due to interference.
	 */
	public static double interferenceBeams(double intensityBeam1, double intensityBeam2, double phase) {

		double intensity = intensityBeam1 + intensityBeam2 + 2 * Math.sqrt(intensityBeam1 * intensityBeam2)
				* Math.cos(phase);
		return intensity;
	}

	/**
	 * Return the energy of a photon.
	 * 
	 * @param wavelength
	 *            wavelength of the photon.
	 * @return photon energy.
	 */
	public static double getEnergyPhoton(double wavelength) {
		// This is E = hc / wavelength, so the wavelength must be in the units of those constants.
		return BasicParam.Nature.PLANCK_CONSTANT * BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM / wavelength;
	}

	/**
	 * Median filter for an image.
	 * 
	 * @param inputImage
	 *            The image to be filtered.
	 * @param radiusX
	 *            The filtering radius in the X-direction.
	 * @param radiusY
	 *            The filtering radius in the Y-direction.
	 * @return The filtered image.
	 */
	public static Image filterMedian(Image inputImage, int radiusX, int radiusY) {
		// The full-size sub-image copy is zeroed so that adding the median acts as setting it.
		// Windows are always read from inputImage, so filtered values never feed later windows.
		Image outputImage = inputImage.extractSubImage(inputImage.getSizeX(), inputImage.getSizeY(), 0, 0);
		outputImage.setAllValues(0.0);

		for (int i = 0; i < inputImage.getSizeX(); i++) {
			for (int j = 0; j < inputImage.getSizeY(); j++) {
				// The window is clipped at the borders, so edge pixels use fewer samples. With
				// radius 1, a corner uses 2 x 2 = 4 pixels, not 9.
				int minX = Math.max(i - radiusX, 0);
				int maxX = Math.min(i + radiusX, inputImage.getSizeX() - 1);
				int minY = Math.max(j - radiusY, 0);
				int maxY = Math.min(j + radiusY, inputImage.getSizeY() - 1);

				// Extract the matrix around the pixel to be changed
				Image subImage = inputImage.extractSubImage(maxX - minX + 1, maxY - minY + 1, minX, minY);

				// Percentile is given on a 0-100 scale
				double median = StatUtils.percentile(arrayUnpack(subImage.getData()), 50.0);

				outputImage.addValueSpecial(i, j, median);
			}
		}

		return outputImage;
	}

	/**
	 * Smooth using a filter for an image.
	 * 
	 * @param inputImage
	 *            The image to be smoothed.
	 * @param radiusX
	 *            The filtering radius in the X-direction.
	 * @param radiusY
	 *            The filtering radius in the Y-direction.
	 * @return The smoothed image.
	 */
	public static Image filterSmooth(Image inputImage, int radiusX, int radiusY) {
		// The copy is zeroed and then filled, as in filterMedian. The window is clipped at the
		// borders in the same way, so edge averages use fewer pixels.
		Image outputImage = inputImage.extractSubImage(inputImage.getSizeX(), inputImage.getSizeY(), 0, 0);
		outputImage.setAllValues(0.0);

		for (int i = 0; i < inputImage.getSizeX(); i++) {
			for (int j = 0; j < inputImage.getSizeY(); j++) {
				int minX = Math.max(i - radiusX, 0);
				int maxX = Math.min(i + radiusX, inputImage.getSizeX() - 1);
				int minY = Math.max(j - radiusY, 0);
				int maxY = Math.min(j + radiusY, inputImage.getSizeY() - 1);

				// Extract the matrix around the pixel to be changed
				Image subImage = inputImage.extractSubImage(maxX - minX + 1, maxY - minY + 1, minX, minY);

				// Get average value of subimage
				double average = Statistics.getMean(new GVectorNd(arrayUnpack(subImage.getData())));

				outputImage.addValueSpecial(i, j, average);
			}
		}

		return outputImage;
	}

	/**
	 * Convert int[][] array to double[][] array.
	 * 
	 * @param intArray
	 *            the image of integers.
	 * @return the image of doubles.
	 */
	public static double[][] getDoubleArray(int[][] intArray) {
		double[][] doubleArray = new double[intArray.length][];

		for (int i = 0; i < doubleArray.length; i++) {
			doubleArray[i] = new double[intArray[i].length];

			for (int j = 0; j < doubleArray[i].length; j++) {
				// Rows are sized one by one, so ragged input keeps its shape.
				doubleArray[i][j] = intArray[i][j];
			}
		}

		return doubleArray;
	}

	/**
	 * Convert double[][] array to int[][] array, truncating the values.
	 * 
	 * @param doubleArray
	 *            the image of doubles.
	 * @return the image of integers.
	 */
	public static int[][] getIntArray(double[][] doubleArray) {
		int[][] intArray = new int[doubleArray.length][];

		for (int i = 0; i < intArray.length; i++) {
			intArray[i] = new int[doubleArray[i].length];

			for (int j = 0; j < intArray[i].length; j++) {
				// The cast truncates toward zero, so 1.7 becomes 1 and -1.7 becomes -1. NaN
				// becomes 0, and values beyond the int range clamp to its limits. Rows are sized
				// one by one, so ragged arrays are kept.
				intArray[i][j] = (int) doubleArray[i][j];
			}
		}

		return intArray;
	}

	/**
	 * Get the transpose of an (x,y) image.
	 * 
	 * @param inputImage
	 *            input image.
	 * @return image which is a transpose of the input image.
	 */
	public static Image getTransposedImage(Image inputImage) {
		// The result has its sizes swapped, with value (j, i) of the input moved to (i, j).
		Image transpose = new Image(inputImage.getSizeY(), inputImage.getSizeX());

		// Transpose the image
		for (int i = 0; i < inputImage.getSizeY(); i++) {
			for (int j = 0; j < inputImage.getSizeX(); j++) {
				transpose.addValueSpecial(i, j, inputImage.getValueSpecial(j, i));
			}
		}

		return transpose;
	}

	/**
	 * Given a double[][] matrix of size (x,y) get the 1-dimensional array of size (1,x*y).
	 * 
	 * @param packedArray
	 *            2D array of values.
	 * @return 1D array of values.
	 */
	public static double[] arrayUnpack(double[][] packedArray) {

		int xSize = packedArray.length;
		int ySize = packedArray[0].length;
		int unpackedSize = xSize * ySize;

		double[] unpackedArray = new double[unpackedSize];

		// Unpack the values
		for (int i = 0; i < unpackedSize; i++) {
			// The first index varies fastest. With xSize 3, position 4 reads [1][1]. Every row is
			// assumed to be as long as row 0, and an empty outer array fails on row 0.
			int j = i % xSize;
			int k = i / xSize;
			unpackedArray[i] = packedArray[j][k];
		}

		return unpackedArray;
	}

	/**
	 * Given a int[][] matrix of size (x,y) get the 1-dimensional array of size (1,x*y).
	 * 
	 * @param packedArray
	 *            2D array of integer values.
	 * @return 1D array of values.
	 */
	public static int[] arrayUnpack(int[][] packedArray) {

		int xSize = packedArray.length;
		int ySize = packedArray[0].length;
		int unpackedSize = xSize * ySize;

		int[] unpackedArray = new int[unpackedSize];

		// Unpack the values
		for (int i = 0; i < unpackedSize; i++) {
			int j = i % xSize;
			int k = i / xSize;
			unpackedArray[i] = packedArray[j][k];
		}

		return unpackedArray;
	}

	/**
	 * Given a 1-dimensional array of size (1,x*y) get double[][] matrix of size (x,y) (inverse to <<
	 * arrayUnpack()>>).
	 * 
	 * @param xSize
	 *            X-size of the resulting array (Y-size is calculated automatically)
	 * @param unpackedArray
	 *            single-dimensional array of double
	 * @return two-dimensional array of double
	 */
	public static double[][] arrayRepack(double[] unpackedArray, int xSize) {

		// Calculate the size of the packed array
		int unpackedSize = unpackedArray.length;
		int ySize = unpackedSize / xSize;
		double[][] packedArray = new double[xSize][ySize];

		// Repack the values
		for (int i = 0; i < unpackedSize; i++) {
			// This uses the same ordering as arrayUnpack, so repacking with the original xSize
			// restores the matrix. The length is expected to be a multiple of xSize, and an xSize
			// of 0 throws ArithmeticException.
			int j = i % xSize;
			int k = i / xSize;
			packedArray[j][k] = unpackedArray[i];
		}

		return packedArray;
	}

	/**
	 * Given a 1-dimensional array of size (1,x*y) get int[][] matrix of size (x,y) (inverse to <<arrayUnpack()>>).
	 * 
	 * @param xSize
	 *            X-size of the resulting array (Y-size is calculated automatically)
	 * @param unpackedArray
	 *            single-dimensional array of int
	 * @return two-dimensional array of int
	 */
	public static int[][] arrayRepack(int[] unpackedArray, int xSize) {

		// Calculate the size of the packed array
		int unpackedSize = unpackedArray.length;
		int ySize = unpackedSize / xSize;
		int[][] packedArray = new int[xSize][ySize];

		// Repack the values
		for (int i = 0; i < unpackedSize; i++) {
			int j = i % xSize;
			int k = i / xSize;
			packedArray[j][k] = unpackedArray[i];
		}

		return packedArray;
	}

	/**
	 * Get the poisson value as an int. Switch between two methods of random numbers generation depending on the mean
	 * value: the PoissonDistribution tool for small means and a Gaussian approximation for large means.
	 * 
	 * @param mean
	 *            the mean value of the Poisson random number to sample.
	 * @return poisson value sampled from the Poisson distribution with given mean value.
	 */
	public static int getPoisson(int mean) {

		int threshold = 10;

		int poisson;
		Random random = new Random();

		// A mean of zero or below always gives 0. Means up to the threshold draw from the exact
		// distribution by inverse-CDF of a uniform draw, and larger means use a normal
		// approximation.
		if (mean > 0 && mean <= threshold) {
			PoissonDistribution poissonDist = new PoissonDistribution(mean);
			poisson = poissonDist.inverseCumulativeProbability(random.nextDouble());
		} else if (mean > 0) {
			// Adding 0.5 before floor rounds the normal draw to the nearest integer, e.g. mean 100
			// with a draw of 1.96 gives floor(119.6 + 0.5) = 120. A far negative draw is clamped
			// to 0 below.
			poisson = (int) Math.floor(mean + Math.sqrt(mean) * random.nextGaussian() + 0.5);
			if (poisson < 0) {
				poisson = 0;
			}
		} else {
			poisson = 0;
		}

		return poisson;
	}
}
