package gaia.cu1.tools.satellite.hk.reader;

/**
 * Implements a sparse matrix of double values. The matrix only
 * allocates memory for a row when a value is first set in it.
 */
/* package-private  */ class MatrixDouble
{
    private int nbColumns;
    
    private double[][] values;

    /* package-private */ MatrixDouble( int rows, int columns )
    {
        this.nbColumns = columns;
        // Rows start out null. get on an unset row returns 0 without allocating, so a stored 0 and
        // an unset cell read the same.
        values = new double[rows][];
    }

    public double get( int row, int column )
    {
        if ( values[row] == null )
            return 0;
        return values[row][column];
    }

    public void set( int row, int column, double value )
    {
        if ( values[row] == null )
            values[row] = new double[nbColumns];
        values[row][column] = value;
    }

}
