/*
 * Test stub of NssSolnWithModelId whose only instance state is modelId, which starts at 42 and
 * changes only through setModelId. Every other getter returns 0 or null, every other setter
 * ignores its argument, and persist and fillWithRandomValues do nothing. It can therefore be
 * passed where an NSSSolution is needed without storing or persisting any data.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.mdb.cu4.du439.dm.TwoBodySolution;
import gaia.cu1.tools.exception.GaiaException;

import java.util.Map;

/**
 * Dummy class for a NSS solution which contains non-persistent fields.
 */
public class NssSolnWithModelIdImpl implements NssSolnWithModelId {

    protected long modelId = 42;

    private static final long serialVersionUID = 1L;

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    /**
     * Ids read 0 whatever was set.
     */
    public long getSolutionId() { return 0; }

    public void setSolutionId( long solutionId ) {}

    public long getSourceId(){ return 0;}
    
    public void setSourceId(long sourceId) {}
    
    public void persist() throws GaiaException {}

    /**
     * Array and map getters return null, not empty values, so code using this stub must cope with
     * null.
     */
    public TwoBodySolution[] getModels() {return null;}
    
    @Override
    public void setModels(TwoBodySolution[] models) {}

    public String[] getFirstComp() {return null;}
    
    public void setFirstComp(String[] firstComp) {}

    public String[] getSecondComp() {return null;}
    
    public void setSecondComp(String[] secondComp) {}

    public short getNParam() {return 0;}
    
    public void setNParam(short nParam) {}

    public double[] getCorrVec() {return null;}
    
    public void setCorrVec(double[] corrVec) {}

    public double getObjFunc() {return 0;}
    
    public void setObjFunc(double objFunc) {}

    public double getF2() {return 0;}
    
    public void setF2(double f2) {}

    public double getEfficiency() {return 0;}
    
    public void setEfficiency(double efficiency) {}

    public long getFlags() {return 0;}
    
    public void setFlags(long flags) {}

    public Map<String, Double> getParamMinValues() { return null;}

    public Map<String, Double> getParamMaxValues() { return null;}

    public Map<String, Double> getParamOutOfRangeValues() { return null;}

	@Override
	public void fillWithRandomValues() {}
}
