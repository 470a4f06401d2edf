package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * Calls the GaiaFactory to construct in a slow construct
 */
public class SlowRuner implements Runnable{

    /** 
     * Manged object from a factory
     */
    SlowConstruct sc=null;

    /**
     * Getter for the slow construct
     *
     * @return the construct
     */
    public SlowConstruct getSc() {
        // Null until run has finished without a GaiaException.
        return sc;
    }
        
    /**
     * Run method for the thread
     */
    @Override
    public void run() {
        try {
            // If the factory throws, the exception is printed and sc stays null.
            sc = GaiaFactory.getInstance(true, SlowConstruct.class);
        } catch (GaiaException e) {
            e.printStackTrace();
        }
    }
}
