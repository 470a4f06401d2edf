/*
 * Checks that an optimized object input stream rejects data whose class descriptors are not in the
 * serialization info it is given. The first stream writes an array whose rows are all null, and
 * its info is kept. A second stream then writes the same array with one row filled in, and reading
 * that data with the first stream's info must fail.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.OptimizedObjectInputStream;
import gaia.cu1.tools.dal.jdbc.OptimizedObjectOutputStream;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.util.AssertUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Optimized serialization stream test
 */
public class OptimizedStreamTest {
    /**
     * Test if missing class descriptors are detected properly.
     */
    @Test
    public void testIncompleteDescriptors() throws IOException,
            ClassNotFoundException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        OptimizedObjectOutputStream oos = new OptimizedObjectOutputStream(bos);

        // Write an object with missing descriptor
        int[][] testObject = new int[5][];

        oos.writeObject(testObject);
        oos.close();

        // Taken after close, so it holds what the first stream recorded while writing the all-null
        // array.
        SerializeInformation sInfo = oos.getSerialInfo();

        // Clears the buffer so the bytes read back below come only from the second stream.
        bos.reset();

        oos = new OptimizedObjectOutputStream(bos);

        // Row 0 is now an int[], so the second stream writes data the kept info never saw.
        testObject[0] = new int[5];
        oos.writeObject(testObject);

        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

        OptimizedObjectInputStream ois = new OptimizedObjectInputStream(bis,
                sInfo);

        try {
            ois.readObject();
            Assert.fail("Should get exception message");
        } catch (InvalidClassException e) {
            // The message is checked on the cause, not on the InvalidClassException itself.
            AssertUtils.assertMessageContains(e.getCause(),
                    "A class descriptor was missing");
        }
    }
}
