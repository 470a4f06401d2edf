package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

/**
 * Tabular data class (similar to a database cursor).<br>
 * <br>
 * Data retrieval follows the iterator approach (similar to JDBC cursors), i.e.:
 * <ul>
 * <li>Initially, the cursor is positioned before the first row; the first
 * call to the method <code>next</code> makes the first row the current row;
 * the second call makes the second row the current row, and so on.
 * <li>When a call to the <code>next</code> method returns <code>false</code>,
 * the cursor has reached the end of the table. No more calls to the
 * <code>next</code> method are allowed.
 * <li>The names of the columns are retrieved with the method
 * {@link #getColumnName(int)}. A case-insensitive search is done to compute the
 * column position. 
 * <li>The value of a column is retrieved with the method
 * {@link #getDouble(int)}. The user of the class should know about the
 * structure of the table, i.e. the type and dimension of the data in each
 * columns.
 * </ul>
 */
public interface GaiaTable { 

    //
    // ENUM
    //
    
    /**
     * Data types that can be retrieved by a {@link GaiaTable}.
     */
    enum DataType {

        /** N/A type */  INVALID,
        /** A 4 byte signed integer */  INT,     
        /** A 8 byte signed integer */  LONG,    
        /** A 4 byte IEEE floating point */  FLOAT,  
        /** A 8 byte IEEE floating point */  DOUBLE, 
        /** An array of Unicode characters, with a fixed number of characters */  STRING, 
        /** A 2 byte singed integer */  SHORT,   
        /** An array of arbitrary length */  ARRAY,   
        /** A 8 bit integer */   BYTE, 
        /** A character. 16 bits, big-endian (sign bit in MSBit) */ CHAR,       
        /** A single bit. 0 byte for false, 1 byte for true (other values are possible and imply true) */ BOOLEAN,   
        /** An arbitrary object */					  OBJECT
        }   
    
    //
    // ACCESS METHODS
    //

    /**
     * Close the table if applicable.
     * 
     * @throws GaiaDataAccessException
     *             If database operations fail.
     */
    void close() throws GaiaDataAccessException;

    /**
     * @param pos The column position, clipped to start-table positioning [0,1,...]
     * @return The value of the column {@code pos} on the current row
     */
    Object getAsObject(int pos) throws GaiaDataAccessException, GaiaInvalidDataException;

    /**
     * @param name Case-insensitive column name
     * @return The value of the column {@code name} on the current row
     */
    Object getAsObject(String name) throws GaiaDataAccessException, GaiaInvalidDataException;

    /**
     * Return the value of the column {@code pos} on the current row.
     * 
     * @param pos
     *            The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} is does not exist, or its data type is not
     *             BOOLEAN.
     */
    boolean getBoolean(int pos) throws GaiaDataAccessException;
    
    /**
     * Return the value of the column {@code colname} on the current row.
     * 
     * @param name
     *            Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} does not exist or its data type is not
     *             BOOLEAN.
     */
    boolean getBoolean(String name) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code pos} on the current row.
     * 
     * @param pos
     *            The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} is not of type BYTE
     */
    byte getByte(int pos) throws GaiaDataAccessException;
    
    /**
     * Return the value of the column {@code colname} on the current row.
     * 
     * @param name
     *            Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} does not exist or its data type is not BYTE
     */
    byte getByte(String name) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code pos} on the current row.
     * 
     * @param pos
     *            The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} is not of type CHAR
     */
    char getCharacter(int pos) throws GaiaDataAccessException;
    
    /**
     * Return the value of the column {@code colname} on the current row.
     * 
     * @param name
     *            Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} is not of type CHAR
     */
    char getCharacter(String name) throws GaiaDataAccessException;
    
    /**
     * @param pos The column position
     * @return The dimension of the column specified by {@code pos}. 0 for
     *          scalar columns.
     * @throws IndexOutOfBoundsException If the column {@code pos} does not exist
     */
    int getColumnDimension(int pos) throws IndexOutOfBoundsException;

    /**
     * @param pos The column position
     * @return The name of the column specified by {@code pos}
     * @throws IndexOutOfBoundsException If the column {@code pos} does not exist
     */
    String getColumnName(int pos) throws IndexOutOfBoundsException;
    
    /**
     * @param pos The column position
     * @return The data type of the column specified by {@code pos}.
     * @throws IndexOutOfBoundsException If the column {@code pos} does not exist
     * @throws GaiaInvalidDataException If its data type is not supported
     */
    DataType getColumnType(int pos) throws GaiaInvalidDataException,
                    IndexOutOfBoundsException;

    /**
     * Return the value of the column {@code pos} on the current row.
     * 
     * @param pos
     *            The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} is does not exist, or its data type is not
     *             FLOAT, INT, SHORT, DOUBLE or LONG
     */
    double getDouble(int pos) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code colname} on the current row.
     * 
     * @param name
     *            Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} does not exist, or its data type is
     *             not FLOAT, INT, SHORT, DOUBLE or LONG
     */
    double getDouble(String name) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code pos} on the current row.
     * 
     * @param pos
     *            The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} is does not exist, or its data type is not
     *             INT or FLOAT
     */
    float getFloat(int pos) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code colname} on the current row.
     * 
     * @param name
     *            Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} does not exist or its data type is
     *             not FLOAT
     */
    float getFloat(String name) throws GaiaDataAccessException;

    /**
     * @return  Returns the header describing the columns of the table.
     * 
     *          Calling getHeader() at running time may be slow; the header
     *          should be stored for reference.
     */
    GaiaTableHeader getHeader() throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code pos} on the current row.
     * 
     * @param pos
     *            The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} is does not exist, or its data type is not
     *             INT
     */
    int getInt(int pos) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code colname} on the current row.
     * 
     * @param name
     *            Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} does not exist or its data type is
     *             not INT
     */
    int getInt(String name) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code pos} on the current row.
     * 
     * @param pos
     *            The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} is does not exist, or its data type is not
     *             LONG or INT
     */
    long getLong(int pos) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code colname} on the current row.
     * 
     * @param name
     *            Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} does not exist, or its data type is
     *             not LONG or INT
     */
    long getLong(String name) throws GaiaDataAccessException;

    /**
     * @return The number of columns underlying the table
     */
    int getNumCols();

    /**
     * @return The number of rows underlying the table, or -1 if unknown.
     *          May be slow, depending on the type of table.
     */
    int getNumRows() throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code pos} on the current row, in any case, even if not Java serializable
     * 
     * @param pos   The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} is does not exist,
     *             or a cast fails,
     *             or ended in malformed string
     */
    Object getObject(int pos) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code colname} on the current row, in any case, even if not Java serializable
     * 
     * @param name  Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} does not exist,
     *             or a cast fails,
     *             or ended in malformed string
     */
    Object getObject(String name) throws GaiaDataAccessException;


    /**
     * Return the value of the column {@code pos} on the current row.
     * 
     * @param pos
     *            The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} is does not exist, or its data type is not
     *             SHORT.
     */
    short getShort(int pos) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code colname} on the current row.
     * 
     * @param name
     *            Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} does not exist or its data type is not
     *             SHORT.
     */
    short getShort(String name) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code pos} on the current row.
     * 
     * @param pos
     *            The column position, clipped to start-table positioning [0,1,...]
     * @throws GaiaDataAccessException
     *             If the column {@code pos} does not exist or cannot be converted to a
     *             String
     */
    String getString(int pos) throws GaiaDataAccessException;

    /**
     * Return the value of the column {@code colname} on the current row.
     * 
     * @param name
     *            Case-insensitive column name
     * @throws GaiaDataAccessException
     *             If the column {@code colname} does not exist or cannot be converted to
     *             a String
     */
    String getString(String name) throws GaiaDataAccessException;

    /**
     * Move the cursor to the next row.
     * 
     * @return <code>true</code> if there is a next row,
     *         <code>false</code> otherwise
     * @throws GaiaDataAccessException
     *             If an error occurs moving the cursor
     */
    boolean next() throws GaiaDataAccessException;
}
