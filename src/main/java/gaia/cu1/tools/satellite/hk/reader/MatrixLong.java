package gaia.cu1.tools.satellite.hk.reader;

/**
 * Implements a sparse matrix of long values. The matrix only
 * allocates memory for a row when a value is first set in it.
 */
/* package-private */ class MatrixLong
{
    private int nbColumns;
    
    private long[][] values;

    /* package-private */ MatrixLong( int rows, int columns )
    {
        this.nbColumns = columns;
        // Rows start out null. get on an unset row returns 0 without allocating, so a stored 0 and
        // an unset cell read the same.
        values = new long[rows][];
    }

    public long get( int row, int column )
    {
        if ( values[row] == null )
            return 0;
        return values[row][column];
    }

    public void set( int row, int column, long value )
    {
        if ( values[row] == null )
            values[row] = new long[nbColumns];
        values[row][column] = value;
    }

}
