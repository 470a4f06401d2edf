/*
 * Exercises SymbolTable with four named NumericLiteral nodes, added before each test and cleared
 * after it. The tests read back symbols and nodes, look names up, and merge one table into another
 * that shares one name.
 */
package gaia.cu1.tools.coreselect.test;

import static org.junit.Assert.*;

import gaia.cu1.tools.coreselect.NumericLiteral;
import gaia.cu1.tools.coreselect.OpNode;
import gaia.cu1.tools.coreselect.SymbolTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Test SymbolTable for adding and retrieving symbols, ie, Symbol<->OpNode
 * mappings.
 */
public class SymbolTableTest {

    /**
     * syms and vals are parallel arrays: entry n of each forms one name–value pair.
     */
    String[] syms = { "K2", "Everest", "Dhaulagiri", "Cho Oyu" };

    double[] vals = { 8611, 8848, 8167, 8201 };

    SymbolTable symTab = new SymbolTable();

    @Before
    public void setUp() throws Exception {
        for (int n = 0; n < syms.length; n++) {
            symTab.add(syms[n], new NumericLiteral(vals[n]));
        }
    }

    @After
    public void tearDown() throws Exception {
        symTab.clear();
    }

    @Test
    public void testTable() {
        // The returned order is not assumed, so the loops below match entries by name. This relies
        // on getSymbols and getNodes returning arrays aligned by index.
        String[] symsBack = symTab.getSymbols();
        OpNode[] valsBack = symTab.getNodes();
        // First sanity checks: the results should have the same lengths
        assertEquals(syms.length, symsBack.length);
        assertEquals(vals.length, valsBack.length);
        // Each symbol should now map to an operator node containing the correct
        // value
        for (int i = 0; i < syms.length; i++) {
            for (int j = 0; j < syms.length; j++) {
                if (symsBack[j].equals(syms[i])) {
                    assertEquals(vals[i], valsBack[j].evalArith(), 1.e-3);
                }
            }
        }
    }

    @Test
    public void testContains() {
        for (int n = 0; n < syms.length; n++) {
            assertNotNull(symTab.getOpNode(syms[n]));
        }
        // A name never added must give null rather than a node.
        assertNull(symTab.getOpNode("Almanzor"));
    }

    @Test
    public void merge() {
        String[] newSyms = { "K2", "Mont Blanc" };
        double[] newVals = { 8611, 4810 };
        SymbolTable newSymTab = new SymbolTable();
        for (int n = 0; n < newSyms.length; n++) {
            newSymTab.add(newSyms[n], new NumericLiteral(newVals[n]));
        }
        // newSymTab holds 2 entries and symTab 4, with K2 in both, so the merge should give 4 + 1
        // = 5: the shared name is counted once.
        newSymTab.mergeWith(symTab);
        assertEquals("Incorrect number of entries in symbol table", symTab
                .getNumSyms() + 1, newSymTab.getNumSyms());
        // Mont Blanc, present only in newSymTab, must survive the merge.
        assertTrue(newSyms[1] + " not in merged symbol table", newSymTab
                .getOpNode(newSyms[1]) != null);
    }
}
