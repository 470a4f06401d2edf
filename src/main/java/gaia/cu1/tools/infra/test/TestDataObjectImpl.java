package gaia.cu1.tools.infra.test;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * The {@link TestDataObject} that the mock object factory of the node-manager tests makes.
 */
public class TestDataObjectImpl extends GaiaRootImpl implements TestDataObject {
    private static final long serialVersionUID = 1L;
    private long id;
    private double data;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setData(double data) {
        this.data = data;
    }

    public double getData() {
        return data;
    }
}
