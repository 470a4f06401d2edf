/*
 * Holds a grid of nRows by nCols values in an inherited dataset sized for every cell. Each set
 * method walks the grid and passes column index, row index and value, in that order, to the
 * inherited three-argument add.
 */
package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.Map;

/**
 * Convenience implementation of {@link Map} interface.
 */
public class MapImpl extends XYZDatasetImpl implements Map {

    private static final long serialVersionUID = 1L;

    private int nRows;
    private int nCols;

    /**
     * Map constructor.
     * 
     * @param key
     *            title
     * @param nRows
     *            number of rows
     * @param nCols
     *            number of columns
     */
    public MapImpl(String key, int nRows, int nCols) {
        // Capacity covers every cell, e.g. 3 rows by 4 columns gives 12.
        super(key, nRows * nCols);
        this.nRows = nRows;
        this.nCols = nCols;
    }

    public int getNRows() {
        return nRows;
    }

    public int getNCols() {
        return nCols;
    }

    public void set(double[][] map) {
        for (int iRow = 0; iRow < nRows; iRow++) {
            for (int iCol = 0; iCol < nCols; iCol++) {
                // Arrays are indexed [row][col], while add takes the column index first.
                add(iCol, iRow, map[iRow][iCol]);
            }
        }
    }

    public void set(float[][] map) {
        for (int iRow = 0; iRow < nRows; iRow++) {
            for (int iCol = 0; iCol < nCols; iCol++) {
                // Float values widen to double on the way to add.
                add(iCol, iRow, map[iRow][iCol]);
            }
        }
    }

    public void setCol(int idxCol, double[] col) {
        for (int iRow = 0; iRow < nRows; iRow++) {
            // Reads nRows entries from col, so it must be at least that long.
            add(idxCol, iRow, col[iRow]);
        }
    }

    public void setRow(int idxRow, double[] row) {
        for (int iCol = 0; iCol < nCols; iCol++) {
            add(iCol, idxRow, row[iCol]);
        }
    }

}
