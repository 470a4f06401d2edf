/*
 * Data train over TestDataObject that a static switch, set by setDoRuntimeException, can make
 * throw a RuntimeException during pre-job initialisation, after the base initialisation has run.
 */
package gaia.cu1.tools.infra.test;

import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.infraimpl.GenericDataTrain;

public class TestTrain extends GenericDataTrain<TestDataObject> {
    /**
     * Static and shared by all TestTrain instances; it stays set until it is reset.
     */
    static boolean rte = false;

    public TestTrain() {
        super(TestDataObject.class);
    }
    
    @Override
    protected void preInitBeforeJob()
            throws ConfigurationFailure, DataAccessFailure {
        super.preInitBeforeJob();
        if(rte){
            throw new RuntimeException(" Expected RUntime Exception for test");
        }
    }

    /**
     * @param doit if true, preInitBeforeJob throws a RuntimeException
     */
    public static void setDoRuntimeException(boolean doit) {
        rte=doit;
        
    }
}
