package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.coreselect.Evaluator;
import gaia.cu1.tools.coreselect.OpNode;
import gaia.cu1.tools.coreselect.SymbolTable;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.HashMap;

import org.antlr.runtime.RecognitionException;

/**
 * FilteredGaiaTable performs selection on rows from a {@link GaiaTable}.
 * It is not itself a GaiaTable.
 */

public class FilteredGaiaTable {

    private Evaluator evaluator = null;     // will be initialized in constructor
    private int[] columnInds = new int[0];
    /**
     * identsNodes[n] receives the value of column columnInds[n]; the two arrays are parallel. Both
     * start empty, so next() copies nothing when the expression uses no identifiers.
     */
    private OpNode[] identsNodes = new OpNode[0];

    private int numRows =0;
    
    protected GaiaTable baseTable=null;
    
    /**
     * Kept private so that every instance has a base table and an evaluator.
     */
    private FilteredGaiaTable() {
        
    }
    
    /**
     * Initialize a filtered table based on the condition represented by the given filter expression. The filter
     * expression must only reference columns in the table; references to any other identifier cause an
     * {@link IllegalArgumentException}.
     * 
     * @param baseTable The wrapped table. Make sure not to change the cursor in baseTable; that will not affect the
     *            table header or column order, but will invalidate count values in the filtered table. Use the
     *            filtered table exclusively to make sense of cursor position.
     * @param filterExpr The expression specifying the condition to filter with
     * @throws GaiaConfigurationException if filterExpr is invalid or empty
     */
    public FilteredGaiaTable(GaiaTable baseTable, String filterExpr) throws GaiaConfigurationException {
        this.baseTable =  baseTable;    
        
        // Null or "" is rejected before parsing, with a configuration error rather than a parser
        // error.
        if(filterExpr==null || filterExpr.length()==0) 
            throw new GaiaConfigurationException("Filtering string cannot be empty");
       
        try {
                evaluator = new Evaluator(filterExpr);
            } catch (RecognitionException e) {
                // Parser errors are rethrown as configuration errors, keeping the parser's
                // message.
                throw new GaiaConfigurationException("Given filtering expression `"+filterExpr+
                        "' appears to be invalid: " + e.getMessage());
            }
            SymbolTable tab = evaluator.getSymbolTable(); // lists all identifiers used
            if(!tab.isEmpty()) {
                // HashMap lookup is case-sensitive, so identifiers must match column names
                // exactly, unlike the case-insensitive getters of GaiaTable. With duplicate column
                // names, the last index wins.
                HashMap<String, Integer> colsMap = new HashMap<String, Integer>();
                for(int i=0; i < baseTable.getNumCols(); i++)
                    colsMap.put(baseTable.getColumnName(i), i);

                String[] ids = tab.getSymbols();
                identsNodes = tab.getNodes();

                // Establish columns linked to ident nodes
                int N = tab.getNumSyms();
                columnInds = new int[N];

                for(int n=0; n<N; n++) {
                    Integer i = colsMap.get(ids[n]);    // find columns index for identifier with smbol id[n]
                    // Unknown identifiers fail at construction, not on the first next(). For
                    // example, "mag < 20" on a table without a "mag" column throws here with an
                    // unchecked exception.
                    if(i==null) throw new IllegalArgumentException("Table has no column `"+ids[n]+"'");
                    columnInds[n] = i;          // value for ident column ids[n]
                }
            }
    }

   /**
    * @return The number of rows for which {@link #next()} returned <b>true</b>.
    */
    public int getNumRows() throws GaiaDataAccessException {
        return numRows;
    }
    
    /**
     * Evaluates the filter expression specified in the constructor on the
     * current row of the base table; if it is <b>true</b>, the row is counted
     * and next() returns <b>true</b>.
     * 
     * @return <b>true</b> if the current row satisfies the condition.
     * @throws GaiaDataAccessException
     *             If an error occurs reading the column values
     */
    public boolean next() throws GaiaDataAccessException {
        
        // Does not move the base cursor, so the caller advances baseTable before each call. Every
        // referenced column is read with getDouble, so it must be one of the numeric types
        // getDouble accepts.
        for(int n=0; n<identsNodes.length; n++)
            identsNodes[n].setValue(baseTable.getDouble(columnInds[n])); 

        if(evaluator.evalLogic()) {
            // Counts only rows that passed, summed over all calls.
            numRows++;
            return true;
        }
        else
            return false;
    }


}
