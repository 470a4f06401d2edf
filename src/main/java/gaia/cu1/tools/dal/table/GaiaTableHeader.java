package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists information about a certain type of table: column names, data
 * types and dimensions. This class can be used to technically
 * document the data structure of a table.
 */
public class GaiaTableHeader implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The four lists are parallel and index-aligned; addColumn keeps them the same length by
     * adding to all four. columnNamesLc holds lower-cased copies of columnNames.
     */
    protected List<String> columnNamesLc = new ArrayList<String>();
    protected List<String> columnNames = new ArrayList<String>();
    protected List<GaiaTable.DataType> columnTypes = new ArrayList<GaiaTable.DataType>();
    protected List<Integer> columnDimensions = new ArrayList<Integer>();

    /**
     * Constructs empty header
     */
    public GaiaTableHeader() {
    
    }

    /**
     * Constructs a header containing the metadata of the specified table.
     * 
     * @param table The table to list the metadata of
     * @throws GaiaDataAccessException If the metadata create failed
     */
    public GaiaTableHeader(GaiaTable table) throws GaiaDataAccessException {

        // Columns are added in table order, so header index c matches table position c.
        this();
        for (int c = 0; c < table.getNumCols(); c++) {
            try {
                addColumn(table.getColumnName(c), 
                        table.getColumnType(c), 
                        table.getColumnDimension(c));
            } 
            catch (GaiaInvalidDataException e) {
                    // A type lookup failure is rethrown as a data access error that names the
                    // column index.
                    String msg = ErrorMessageFormat.format("Metadata lookup failed for column {0}", c);
                    throw new GaiaDataAccessException(msg, e);
            }
        }
    }

    /**
     * Add info about a column.
     * 
     * @param name Name of column
     * @param type Data type
     * @param dimension Dimension of column, zero for scalar
     */
    public void addColumn(String name, GaiaTable.DataType type,
            int dimension) {

        // The lower-cased copy backs the case-insensitive lookup in getColumnIndex.
        columnNamesLc.add(name.toLowerCase());
        columnNames.add(name);
        columnTypes.add(type);
        columnDimensions.add(Integer.valueOf(dimension));
    }

    /**
     * Get a list of column dimensions for this table. Zero means scalar.
     * 
     * @return Dimension of column
     */
    public List<Integer> getColumnDimensions() {

        // Returns the live list, not a copy. Changes made through it bypass addColumn and can
        // break the alignment of the lists.
        return columnDimensions;
    }

    /**
     * Find named column
     * @param colName Name of column
     * @return index of column - column1 is zero
     */
    public int getColumnIndex(String colName) {
    
        // Returns -1 when no column matches, and the first index when names repeat. For example,
        // "RA" finds a column added as "ra".
        return columnNamesLc.indexOf(colName.toLowerCase());
    }
    
    /**
     * Get a list of column names for this table.
     * 
     * @return List of column names
     */
    public List<String> getColumnNames() {

        return columnNames;
    }

    /**
     * Get a list of column types for this table.
     * 
     * @return List of column types
     */
    public List<GaiaTable.DataType> getColumnTypes() {

        return columnTypes;
    }

    @Override
    public String toString() {

        // Example: ra DOUBLE scalar and flux FLOAT of dimension 3 give "ra:DOUBLE|flux:FLOAT:3". A
        // dimension of 0 is left out.
        StringBuffer sb = new StringBuffer();
        String header = "";
        for (int c = 0; c < columnNames.size(); c++) {
            sb.append(columnNames.get(c));
            sb.append(":");
            sb.append(columnTypes.get(c).toString());
            int dim = columnDimensions.get(c).intValue();
            if (dim > 0) {
                sb.append(":");
                sb.append(dim);
            }
            sb.append("|");
        }
        header = sb.toString();
        // A header with no columns returns "" here, so substring never gets an end index of -1.
        if (header.isEmpty()) {
            return header;
        }
        // Remove extra "|"
        return header.substring(0, header.length() - 1);
    }
}
