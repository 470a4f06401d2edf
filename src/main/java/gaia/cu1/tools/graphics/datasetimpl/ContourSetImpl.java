package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.ContourSet;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Set of line datasets generated as contours of a grid of values
 * 
 */
public class ContourSetImpl extends ArrayList<GaiaDataset<?>> implements ContourSet {
	/**
	 * Serial uid
	 */
	private static final long serialVersionUID = 1L;

	private static Logger log = LoggerFactory.getLogger(ContourSetImpl.class);

	/** The contour grid */
	private double[][] contourGrid;

	/**
	 * Limits of the grid elements used for contouring: first index from, first
	 * index to, second index from, second index to
	 */
	private int[] ranges;

	/**
	 * The affine transformation of the contour grid coordinates, as six
	 * parameters t[0..5]: XNew=t[0]+t[1]*XOld+t[2]*YOld and
	 * YNew=t[3]+t[4]*XOld+t[5]*YOld. The default transformation is the identity
	 * {0, 1, 0, 0, 0, 1}.
	 */
	private double[] transformation;

	/** Constructor for a field */
	public ContourSetImpl(double[][] contourGrid) {
		// Check ranges of the particular set; limit to first and last coordinate if
		// not superseeded at a later stage

		this.contourGrid = contourGrid;

		// Set default transformation matrix
		transformation = new double[] {0, 1, 0, 0, 0, 1};

		// By default the whole grid is contoured. contourGrid[0] needs at least one row, and the
		// later loops assume every row is as long as row 0.
		ranges = new int[4];

		ranges[0] = 0;
		// Upper limits are exclusive sizes. Cells use index+1, so the loops stop at limit-1; a 3x4
		// grid gives 2x3 cells.
		ranges[1] = contourGrid.length;
		ranges[2] = 0;
		ranges[3] = contourGrid[0].length;

	}

	// //////////////////////////////////////////////
	// Adders/Setters methods
	// //////////////////////////////////////////////

	/**
	 * Add a list of contours from an array of levels
	 * 
	 * @param levels
	 */
	public void add(double levels[]) {
		// Each level becomes a default-styled contour, red and solid.
		for (int i = 0; i < levels.length; i++) {
			ContourImpl co = new ContourImpl(levels[i]);
			add(co);
		}
	}

	/**
	 * Build an isocontour from a pre-defined contour.
	 * 
	 * @param co
	 *          Contour to be built
	 */
	public void add(ContourImpl co) {
		// Examine the field in its entirety
		for (int m = ranges[0]; (m < ranges[1] - 1); m++) {
			// Loop over all the j elements
			for (int n = ranges[2]; (n < ranges[3] - 1); n++) {
				double value[] = new double[4];
				int crossOver[] = new int[4];
				int equal[] = new int[4];

				// NB It is not Y-X that is used in the contour tile fetch but
				// X-Y...
				value[0] = contourGrid[m][n];
				// Corners run around the cell: 0=(m,n), 1=(m+1,n), 2=(m+1,n+1), 3=(m,n+1). Edge j
				// joins corner j to corner (j+1)%4.
				value[1] = contourGrid[m + 1][n];
				value[2] = contourGrid[m + 1][n + 1];
				value[3] = contourGrid[m][n + 1];

				// Scan the values of the tile to see where it crosses the contour
				// level
				// The crossOver array collects the indices j of the crossed edges;
				// edge j is the side of the cell between corners j and j+1.
				int nCoP = 0;
				int nEqP = 0;

				for (int j = 0; j < 4; j++) {
					// An edge counts as crossed when its ends lie on opposite sides of the level.
					// An end exactly on the level counts only if the other end differs, so an edge
					// with both ends on the level is never crossed.
					if (((value[j] <= co.level) && (value[(j + 1) % 4] > co.level)) || ((value[j] >= co.level) && (value[(j + 1) % 4] < co.level))) {
						crossOver[nCoP] = j;
						nCoP++;
					}

					// Keep track of all the points that exactly match the contour
					// level
					if (value[j] == co.level) {
						equal[nEqP] = j;
						nEqP++;
					}
				}

				// Now proceed according to how many crossOver and equal cases are
				// present
				// First correct the number of cases
				// Now treat all the possible cases
				if ((nEqP == 1) && (nCoP == 1)) { nCoP = 0; }
				// Two corners lie on the level but only one edge is crossed. The opposite edge,
				// (j+2)%4, is taken as the second crossing; for example edge 1 adds edge 3.
				if ((nEqP == 2) && (nCoP == 1)) {
					nCoP = 2;
					crossOver[nCoP - 1] = (crossOver[0] + 2) % 4;
				}

				// One corner lies on the level and three edges are crossed. The edge starting at
				// that corner is dropped; for example equal corner 2 with edges {1,2,3} leaves
				// {1,3}.
				if ((nEqP == 1) && (nCoP == 3)) {
					nCoP = 2;
					int i = 0;
					for (int k = 0; k < 3; k++) {
						if (crossOver[k] != equal[0]) {
							crossOver[i] = crossOver[k];
							i++;
						}
					}
				}

				int nLines = 0;
				double xLine[] = new double[4];
				double yLine[] = new double[4];

				// One or three crossings after the corrections produce no segment; the case is
				// only logged.
				if (nCoP == 1) {
					log.debug("Possible contour trouble:  NCOP = " + nCoP + " NEqP = " + nEqP);
				}

				if (nCoP == 3) {
					log.debug("Possible contour trouble:  NCOP = " + nCoP + " NEqP = " + nEqP);
				}

				if (nCoP == 2) {
					nLines = 1;
					double f = 0;
					for (int kk = 0; kk < 2; kk++) {
						// f is the fraction along edge j from corner j. With corners 0 and 4 and
						// level 1, f=0.25, and on edge 0 the point is (m+0.25, n).
						f = ((co.level - value[crossOver[kk]]) / (value[(crossOver[kk] + 1) % 4] - value[crossOver[kk]]));
						if (crossOver[kk] % 2 != 0) {
							// Odd edges have constant x (edge 1 at m+1, edge 3 at m). Edge 3 runs
							// backwards, so its y is n+1-f.
							xLine[kk] = (m + 1 - crossOver[kk] / 2);
							yLine[kk] = (n + f) - (2 * f - 1) * (crossOver[kk] - 1) / 2;
						} else {
							// Even edges have constant y (edge 0 at n, edge 2 at n+1). Edge 2 runs
							// backwards, so its x is m+1-f.
							yLine[kk] = (n + crossOver[kk] / 2);
							xLine[kk] = (m + 1 - f) + (2 * f - 1) * (2 - crossOver[kk]) / 2;

						}
					}
				}

				// Four crossings are paired in edge order, edges 0-1 and edges 2-3, to give two
				// segments.
				if (nCoP == 4) {
					nLines = 2;
					double f = 0;
					// We have two lines per tile
					for (int kk = 0; kk < 4; kk++) {
						f = ((co.level - value[crossOver[kk]]) / (value[(crossOver[kk] + 1) % 4] - value[crossOver[kk]]));
						if (crossOver[kk] % 2 != 0) {
							xLine[kk] = (m + 1 - crossOver[kk] / 2);
							yLine[kk] = (n + f) - (2 * f - 1) * (crossOver[kk] - 1) / 2;
						} else {
							yLine[kk] = (n + crossOver[kk] / 2);
							xLine[kk] = (m + 1 - f) + (2 * f - 1) * (2 - crossOver[kk]) / 2;

						}
					}
				}

				// apply the transformation
				for (int kk = 0; kk < nLines * 2; kk++) {
					// Maps grid indices through the six-parameter affine transform. The identity
					// {0,1,0,0,0,1} leaves (m+f, n) unchanged.
					double x = xLine[kk];
					double y = yLine[kk];
					xLine[kk] = transformation[0] + transformation[1] * x + transformation[2] * y;
					yLine[kk] = transformation[3] + transformation[4] * x + transformation[5] * y;
				}

				for (int kk = 0; kk < nLines * 2; kk += 2) {

					// Each segment becomes its own two-point dataset with an empty key. It is
					// drawn as a line only, kept out of the legend, and takes the contour's colour
					// and stroke.
					XYDatasetImpl xySet = new XYDatasetImpl("");
					xySet.add(new XYDataItemImpl(xLine[kk], yLine[kk]));
					xySet.add(new XYDataItemImpl(xLine[kk + 1], yLine[kk + 1]));
					xySet.setLineVisible(true);
					xySet.setShapeVisible(false);
					xySet.setVisibleInLegend(false);
					xySet.setColor(co.colour);
					xySet.setLineStroke(co.lineStroke);
					add(xySet);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.graphics.dataset.ContourSet#getContourGrid()
	 */
	/**
	 * Get the contour grid for the field
	 * 
	 * @return double[][]
	 */
	@Override
	public double[][] getContourGrid() {
		return contourGrid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.graphics.dataset.ContourSet#getGridElementLimits()
	 */
	/**
	 * Get the limits of the grid elements that are used for contouring
	 * 
	 * @return The ranges as an array in order: from, to, left, right
	 */
	@Override
	public int[] getGridElementLimits() {
		// The stored array is returned, so writes by the caller change the limits used by later
		// add() calls.
		return (ranges);
	}

	/**
	 * Get the transformation of the contour grid coordinates as a 6-parameter
	 * array
	 * 
	 * @return the transformation parameters
	 */
	@Override
	public double[] getTransformation() {
		return transformation;
	}

	// /////////////////////////////////////////////
	// Setters and clients
	// /////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.graphics.dataset.ContourSet#setContourGrid(double[][])
	 */
	/**
	 * Add a field to set to be contoured
	 * 
	 * @param contourGrid
	 *          double[][]
	 */
	@Override
	public void setContourGrid(double[][] contourGrid) {
		// Check ranges of the particular set; limit to first and last coordinate if
		// not superseeded at a later stage

		this.contourGrid = contourGrid;

		// Resets the limits to the full new grid; the transformation is left as it was.
		ranges = new int[4];

		ranges[0] = 0;
		ranges[1] = contourGrid.length;
		ranges[2] = 0;
		ranges[3] = contourGrid[0].length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.graphics.dataset.ContourSet#limitGridElements(int[])
	 */

	/**
	 * Limits the grid elements that are used to build the contours for a given
	 * set of contours. The first element in the range is the leftmost one in the
	 * tesselation; The tesselation is assumed regular
	 * 
	 * @param rng
	 */
	@Override
	public void limitGridElements(int[] rng) {
		// Stored as given, without checks. It must hold four entries, first from, first to, second
		// from, second to, with both "to" values exclusive and within the grid.
		ranges = rng;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gaia.cu1.tools.graphics.dataset.ContourSet#setTransformation(double[])
	 */
	/**
	 * set transformation
	 * 
	 * @param transf
	 */
	@Override
	public void setTransformation(double[] transf) {
		// Stored as given; add() reads indices 0 to 5.
		transformation = transf;
	}
}
