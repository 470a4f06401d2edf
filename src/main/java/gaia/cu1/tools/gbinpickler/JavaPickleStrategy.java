/*
 * Writes a gbin's objects to a pickle file with JavaPickler and then writes a Python module that
 * declares the classes it used. beginOutput opens the pickle output and writes the item count.
 * addItem appends one object to that same output, and endOutput closes it before writing the class
 * statements taken from it. Because the PickleOutput field is shared, beginOutput must run before
 * the other two methods, which would otherwise hit a null output.
 */
package gaia.cu1.tools.gbinpickler;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.gbinpickler.pickler.JavaPickler;
import gaia.cu1.tools.gbinpickler.pickler.PickleOutput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class defines a strategy implementation that uses the JavaPickler for all its processing.
 */
public class JavaPickleStrategy implements PickleStrategy {

    private File pyClassListFile;
    private File outputFile;
    /**
     * Set in beginOutput, then reused by every addItem and by endOutput.
     */
    private PickleOutput po = null;

    /* (non-Javadoc)
     * @see gaia.cu1.tools.gbinpickler.PickleStrategy#beginOutput(java.io.File, java.io.File, int)
     */
    @Override
    public void beginOutput(File outputPickleFile, File pyClassListFile, int itemCount)
    throws GaiaException {
        outputFile = outputPickleFile;
        this.pyClassListFile = pyClassListFile;
        BufferedWriter bw;
        try {
            // FileWriter replaces any existing file with this name.
            bw = new BufferedWriter(new FileWriter(outputFile));
        } catch (IOException e1) {
            throw new GaiaException("Exception opening file for writing", e1);
        }
        po = new PickleOutput(bw);
        // Written first, so the item count sits ahead of the objects in the pickle stream.
        JavaPickler.pickleObject(itemCount, po);
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.gbinpickler.PickleStrategy#addItem(gaia.cu1.tools.dm.GaiaRoot)
     */
    @Override
    public void addItem(GaiaRoot item) {
        JavaPickler.pickleObject(item, po);
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.gbinpickler.PickleStrategy#endOutput()
     */
    @Override
    public void endOutput() throws GaiaException {
        try {
            // Closed before the class statements are written, so the pickle file is complete even
            // if the second write fails.
            po.close();
        } catch (IOException e1) {
            throw new GaiaException("Exception closing file " + outputFile.getAbsolutePath()
                    + " after writing");
        }
        // Try-with-resources closes the writer if append throws, and the explicit close that
        // follows has no further effect once the writer is closed.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(pyClassListFile))) {
            // The class statements come from the same PickleOutput that the objects were written
            // to.
            bw.append(JavaPickler.getInstance().getClassStatements(po));
            bw.close();
        } catch (IOException e) {
            throw new GaiaException("Exception writing Python support classes", e);
        }
    }

}
