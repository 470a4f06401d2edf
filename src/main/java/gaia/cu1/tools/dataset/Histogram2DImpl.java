package gaia.cu1.tools.dataset;

import gaia.cu1.tools.exception.GaiaException;

import java.io.Serializable;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A 2D histogram whose allocated bins start at the initial (DF) range. They grow toward the full
 * range as values arrive. Values outside the full range are only counted in samplesout.
 */
public class Histogram2DImpl extends DefaultResultDataSet implements Histogram2D, Serializable {

private static final long serialVersionUID = 1L;

/** Maximal number of bins, at which an exception is thrown in the constructor */
private static final int MAX_BINS = 1000000;

	private static final Logger logger = LoggerFactory.getLogger(Histogram2DImpl.class);

	private double minLowerX, maxUpperX, minLowerY, maxUpperY; //absolute min and max values of the histogram
	private double currLowerX, currUpperX, currLowerY, currUpperY; // current min and max of the histogram
	private double binWidthX, binWidthY;
	private int nbinsX, nbinsY;
	private double array2d[][];
	private long nSamples;
	private long samplesout[];
	
	public Histogram2DImpl() {
    }

	/**
	 * Recommended constructor
	 *
	 * @param dfLowerX Lower limit of the first bin
	 * @param dfUpperX Upper limit of the last bin
	 * @param dfLowerY Lower limit of the first bin
	 * @param dfUpperY Upper limit of the last bin
	 * @param minLowerX Smallest allowed lower limit
	 * @param maxUpperX Largest allowed upper limit
	 * @param minLowerY Smallest allowed lower limit
	 * @param maxUpperY Largest allowed upper limit
	 * @throws GaiaException
	 */
	public Histogram2DImpl(double binWidthX, double binWidthY,
			            double dfLowerX, double dfUpperX, double dfLowerY, double dfUpperY,
                        double minLowerX, double maxUpperX, double minLowerY, double maxUpperY) throws GaiaException{

      String s = "Cannot construct " + this.getClass().getCanonicalName() + " ";

	  // Zero width is rejected as well as negative widths.
	  if (binWidthX <= 0) throw new GaiaException(s + "with bins x of negative width: " + binWidthX);
	  if (binWidthY <= 0) throw new GaiaException(s + "with bins y of negative width: " + binWidthY);

	  this.binWidthX = binWidthX;
	  this.binWidthY = binWidthY;

	  if (minLowerX >= maxUpperX)
        throw new GaiaException(s + "with abscissa range [" + minLowerX + ", " + maxUpperX + ")");
		if (minLowerY >= maxUpperY)
        throw new GaiaException(s + "with ordinate range [" + minLowerY + ", " + maxUpperY + ")");

		// DF range not valid
		if (dfLowerX >= dfUpperX)
        throw new GaiaException(s + "with initial abscissa range [" + dfLowerX + ", " + dfUpperX + ")");
		if (dfLowerY >= dfUpperY)
        throw new GaiaException(s + "with initial ordinate range [" + dfLowerY + ", " + dfUpperY + ")");

		if (dfLowerX < minLowerX || dfUpperX > maxUpperX)
        throw new GaiaException(s + "with initial abscissa range [" + dfLowerX + ", " + dfUpperX + ") overlapping with full range [" + minLowerX + ", " + maxUpperX + ")");
		if (dfLowerY < minLowerY || dfUpperY > maxUpperY)
        throw new GaiaException(s + "with initial abscissa range [" + dfLowerY + ", " + dfUpperY + ") overlapping with full range [" + minLowerY + ", " + maxUpperY + ")");

		// Bin counts span the full range, so the MAX_BINS limit applies to the largest size the
		// histogram can grow to. Example: two axes of 1000 bins each give 1000000 bins, which is
		// allowed; 1001 by 1000 throws.
		long Nx = Math.round((maxUpperX-minLowerX)/binWidthX);
		long Ny = Math.round((maxUpperY-minLowerY)/binWidthY);

		if (Nx*Ny > MAX_BINS) {
            throw new GaiaException(s + "with more than " + MAX_BINS + " bins - " +
                "arguments would result in " + (Nx*Ny) + " bins");
        }

 		// if the covered range is not as expected set maximum range as
 		// the specified range and maximum bin limit as the lower limit of the range
		// plus the width times the number of bins as computed.
		// otherwise set the specified full range
		this.minLowerX = minLowerX;
		this.minLowerY = minLowerY;
		this.maxUpperX = maxUpperX;
		this.maxUpperY = maxUpperY;
		// Only the upper bound is snapped to a whole number of bins. Example: range [0, 1.04) with
		// width 0.1 rounds to 10 bins, so the upper bound becomes 1.0.
		double newMaxUpperX = minLowerX + Nx*binWidthX;
		if (Math.abs(newMaxUpperX-maxUpperX) > 1e-7) {
			logger.debug("Adjusting upper histogram bound from " + maxUpperX + " to " + newMaxUpperX);
			this.maxUpperX = newMaxUpperX;
		}
		double newMaxUpperY = minLowerY + Ny*binWidthY;
		if (Math.abs(newMaxUpperY-maxUpperY) > 1e-7) {
			logger.debug("Adjusting upper histogram bound from " + maxUpperY + " to " + newMaxUpperY);
			this.maxUpperY = newMaxUpperY;
		}

		// Set the current range of the histogram to the given DF range
 		currLowerX = dfLowerX;
 		currLowerY = dfLowerY;

		// Set the number of currently allocated bins as given by the DF range
		nbinsX = (int) Math.round((dfUpperX-dfLowerX)/binWidthX);
		nbinsY = (int) Math.round((dfUpperY-dfLowerY)/binWidthY);

		// Allocate the bins
		array2d = new double [nbinsX][nbinsY];

		// Set the current upper limit to be the one corresponding to
		// the given DF range
		currUpperX = dfLowerX + nbinsX*binWidthX;
		currUpperY = dfLowerY + nbinsY*binWidthY;

		nSamples = 0;

        samplesout = new long[] {0, 0, 0, 0};

	}
	
	public double binWidthX() {
		return binWidthX;
	}

	public double binWidthY() {
		return binWidthY;
	}

	public double getLowerX() {
		return minLowerX;
	}

	public double getUpperX() {
		return maxUpperX;
	}
	
	public double getLowerY() {
		return minLowerY;
	}

	public double getUpperY() {
		return maxUpperY;
	}
    
	public double getCurrLowerX() {
		return currLowerX;
	}

	public double getCurrUpperX() {
		return currUpperX;
	}
	
	public double getCurrLowerY() {
		return currLowerY;
	}

	public double getCurrUpperY() {
		return currUpperY;
	}


	public int binsX() {
		return nbinsX;
	}
	
	public int binsY() {
		return nbinsY;
	}
  
    /**
     * Index of the bin which contains the given value
     *
     * @param valueX Value to find the bin of
     * @return Bin index
     * @throws GaiaException When value is out of bounds
     */
    public int indexX(double valueX) throws GaiaException {
		// Bins are half-open: the current lower edge is included and the current upper edge is
		// excluded.
		if (valueX < currLowerX || valueX >= currUpperX)
			throw new GaiaException("ValueX " + valueX + " out of bounds");
		int ix = (int) ((valueX-currLowerX)/binWidthX);
		assert(ix>=0 && ix<nbinsX);
		return ix;
	}
	
	/**
     * Index of the bin which contains the given value
     *
     * @param valueY Value to find the bin of
     * @return Bin index
     * @throws GaiaException When value is out of bounds
     */
	public int indexY(double valueY) throws GaiaException {
		if (valueY < currLowerY || valueY >= currUpperY)
			throw new GaiaException("Value " + valueY + " out of bounds");
		int iy = (int) ((valueY-currLowerY)/binWidthY);
		assert(iy>=0 && iy<nbinsY);
		return iy;
	}

    /**
     * Counts only values that land in a bin; values outside the full range increase samplesout
     * instead of nSamples.
     */
    public void add(double valuex, double valuey) {
		try {

			array2d[indexX(valuex)][indexY(valuey)]++;

			nSamples++;

		} catch (GaiaException e) {

			// Only the first matching slot is incremented. A point below the X range and above the
			// Y range counts once, as X underflow.
			if (valuex < minLowerX) {
				samplesout[0]++;
			} else if (valuex >= maxUpperX) {
				samplesout[1]++;
			} else if (valuey < minLowerY) { 
				samplesout[2]++;
			} else if (valuey >= maxUpperY) {
				samplesout[3]++;
			} else {
				try {
					if (valuex >= currUpperX) {
						// Grows just enough to hold the value. Example: lower 0, width 1, value
						// 4.5 gives 5 bins, with upper edge 5.
						int n = (int) ((valuex-currLowerX)/binWidthX)+1;
						double [][] newArray2d = new double[n][nbinsY];
						// Copies row references only; the added rows are fresh arrays of nbinsY
						// zeros.
						System.arraycopy(array2d, 0, newArray2d, 0, nbinsX);
						array2d = newArray2d;
						nbinsX = n;
						currUpperX = currLowerX + n*binWidthX;
					}

					if (valuex < currLowerX) {
						// Example: lower 0, width 1, value -2.5 gives 3 new bins and a lower edge
						// of -3. Existing rows shift up by nplus.
						int nplus = (int) ((currLowerX-valuex)/binWidthX)+1;
						double [][] newArray2d = new double[nbinsX+nplus][nbinsY];
						System.arraycopy(array2d, 0, newArray2d, nplus, nbinsX); 
						array2d = newArray2d;
						nbinsX += nplus;
						currLowerX -= nplus*binWidthX;
					}
					
					if (valuey >= currUpperY) {
						int n = (int) ((valuey-currLowerY)/binWidthY)+1;
						double [][] newArray2d = new double[nbinsX][n];
						
						for(int i = 0; i < nbinsX; i++) {
							System.arraycopy(array2d[i], 0, newArray2d[i], 0, nbinsY);
						}
					
						array2d = newArray2d;
						nbinsY = n;
						currUpperY = currLowerY + n*binWidthY;
					}

					if (valuey < currLowerY) {
						int nplus = (int) ((currLowerY-valuey)/binWidthY)+1;
						double [][] newArray2d = new double[nbinsX][nbinsY+nplus];
				
						for(int i = 0; i < nbinsX;i++) {
							System.arraycopy(array2d[i], 0, newArray2d[i], nplus, nbinsY);
						}
						
						array2d = newArray2d;
						nbinsY += nplus;
						currLowerY -= nplus*binWidthY;
					}

				} catch (Exception ex) {
					logger.debug("Problem extending the ordinate range of histogram", ex);
				}

				// Retries now that the current range has been widened to cover the value.
				add(valuex, valuey);
			}
		}
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller alter the histogram.
	 */
	public double[][] getArray() {
		return array2d;
	}
	
	public long getSamples() {
		return nSamples;
	}

	/**
	 * Zeroes the counts but keeps the current range and bin count.
	 */
	public void clear() {

		for (double[] row : array2d) {
			Arrays.fill(row, 0d);
		}

		nSamples = 0;
        samplesout[0]	= 0;
        samplesout[1]	= 0;
        samplesout[2]	= 0;
        samplesout[3]	= 0;
	}

    @Override
	public long [] getSamplesout(){
        return samplesout;
    }

}
