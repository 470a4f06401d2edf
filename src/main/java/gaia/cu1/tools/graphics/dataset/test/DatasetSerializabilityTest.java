/*
 * Checks that four dataset implementations can be written with Java object serialization. Each
 * test builds a small instance, writes it through an ObjectOutputStream into an in-memory byte
 * buffer, and fails only if an IOException is raised. The bytes are never read back, so only
 * writability is checked, not round-trip equality. Tests share no state and can run in any order.
 */
package gaia.cu1.tools.graphics.dataset.test;

import gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.HistogramDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYZDatasetImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test the <code>Serializability</code> of various Datasets.
 * 
 */
public class DatasetSerializabilityTest {

    @Test
    public void testHistogramSerializable() {
	// Create an object to serialize
	HistogramDatasetImpl h = new HistogramDatasetImpl(" ", 1, 0.0,10.0, 0.0, 10.0);
	// The buffer keeps output in memory so no file is created; its contents are discarded when the
	// test ends.
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	try {
	    ObjectOutputStream out = new ObjectOutputStream(bos) ;
	    // writeObject throws NotSerializableException, a subtype of IOException, when any
	    // reachable field's class is not Serializable, so that case lands in the catch below.
	    out.writeObject(h);
	} catch (IOException e) {
	    e.printStackTrace();
	    // The stack trace printed just before shows which class failed, since fail() is given no
	    // message.
	    Assert.fail();
	}

    }
    
    @Test
    public void testHealpixSerializable() {
	// Create an object to serialize
	HealpixDatasetImpl h;
	// The cast is needed because the constructor takes a short level argument.
	h = new HealpixDatasetImpl(" ",(short)4);
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	try {
	    ObjectOutputStream out = new ObjectOutputStream(bos) ;
	    out.writeObject(h);
	} catch (IOException e) {
	    e.printStackTrace();
	    Assert.fail();
	}

    }
    
    @Test
    public void testXYSerializable() {
	// Create an object to serialize
	XYDatasetImpl h = new XYDatasetImpl(" ");
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	try {
	    ObjectOutputStream out = new ObjectOutputStream(bos) ;
	    out.writeObject(h);
	} catch (IOException e) {
	    e.printStackTrace();
	    Assert.fail();
	}

    }
    
    @Test
    public void testXYZSerializable() {
	// Create an object to serialize
	XYZDatasetImpl h = new XYZDatasetImpl(" ");
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	try {
	    ObjectOutputStream out = new ObjectOutputStream(bos) ;
	    out.writeObject(h);
	} catch (IOException e) {
	    e.printStackTrace();
	    Assert.fail();
	}

    }
    
}
