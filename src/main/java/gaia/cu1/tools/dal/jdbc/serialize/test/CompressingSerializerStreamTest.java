/*
 * Checks that CompressedSerializer.CompressingSerializerStream turns bytes whose first byte is a
 * header into one of two outputs: the same bytes unchanged, or a new header byte followed by
 * compressed data that decompresses back to the input. Each test runs twice, once with 'G' and
 * once with 0xAC as the first byte, and setup builds a fresh stream over an in-memory buffer
 * before every test. The success tests push the same bytes through different patterns of write
 * calls, close the stream, and then let assertWrittenCorrectly decode the buffer. The error tests
 * check the messages for a bad header byte, no data, and a failing underlying stream.
 */
package gaia.cu1.tools.dal.jdbc.serialize.test;

import gaia.cu1.tools.dal.jdbc.serialize.CompressedSerializer;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Tests for CompressingSerializerStream.
 * 
 */
@RunWith(Parameterized.class)
public class CompressingSerializerStreamTest extends GaiaJunit4TestCase {

    // the compressing stream subject under test
    private CompressedSerializer.CompressingSerializerStream stream;

    // the baos where the stream writes
    private ByteArrayOutputStream baos;

    // the bytes written to the stream
    private byte[] originalBytes;

    // whether to test with 'G' or 0xAC as the header byte
    @Parameterized.Parameter
    public byte inputType;

    @Parameterized.Parameters(name = "{0}")
    public static Iterable<Object[]> params() {
        // Each row supplies one value for inputType, so every test method runs once per header
        // byte.
        ArrayList<Object[]> params = new ArrayList<Object[]>();
        params.add(new Object[] { (byte) 'G' });
        params.add(new Object[] { (byte) 0xAC });
        return params;
    }

    @Before
    public void setup() throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // use bytes simply so it compresses well, 3 pages worth
        baos = new ByteArrayOutputStream();
        // A new buffer and stream are made per test because every test either closes the stream or
        // leaves it failed.
        stream = new CompressedSerializer.CompressingSerializerStream(baos, 9);

        // create a lot of bytes with very little change - this ensures compressing it is beneficial
        TestArrayGenerator.TestArraySpecification tas = TestArrayGenerator.randomRectangularArray(byte.class,
                new int[] { 4096 * 6 }, TestArrayGenerator.NO_CHANGES);
        originalBytes = (byte[]) new TestArrayGenerator().generateArray(tas);
        // Overwriting element 0 makes it the header byte the stream inspects; the rest of the
        // array is payload.
        originalBytes[0] = inputType;
    }

    @Test
    public void testBigArrayFirstWrite() throws IOException {
        stream.write(originalBytes);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testTwoBigArrays() throws IOException {
        // mid is 12288, so the data arrives in two equal writes and must still decode as one
        // continuous stream.
        int mid = originalBytes.length / 2;
        stream.write(originalBytes, 0, mid);
        stream.write(originalBytes, mid, originalBytes.length - mid);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testSmallArrayFirstWriteOffsets() throws IOException {
        stream.write(originalBytes, 0, 100);
        stream.write(originalBytes, 100, originalBytes.length - 100);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testSmallArrayFirstWriteOffsetsDifferentArray() throws IOException {
        // The chunks come from separate arrays, so the result cannot depend on later writes
        // sharing the first write's backing array.
        byte[] copy = Arrays.copyOf(originalBytes, 100);
        stream.write(copy, 0, 100);
        copy = Arrays.copyOfRange(originalBytes, 100, originalBytes.length);
        stream.write(copy, 0, copy.length);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void test1ByteArrayFirstWriteAndZeroLenWrite() throws IOException {
        stream.write(originalBytes, 0, 1);
        // A zero-length write between chunks must add nothing and must not disturb the header
        // already seen.
        stream.write(originalBytes, 1, 0);
        stream.write(originalBytes, 1, originalBytes.length - 1);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void test1ByteArrayFirstWriteZeroLen() throws IOException {
        // A zero-length write before any data must not be taken as the header; the header comes
        // from the next one-byte write.
        stream.write(originalBytes, 0, 0);
        stream.write(originalBytes, 0, 1);
        stream.write(originalBytes, 1, originalBytes.length - 1);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void test1ByteArrayFirstWrite() throws IOException {
        stream.write(originalBytes, 0, 1);
        stream.write(originalBytes, 1, originalBytes.length - 1);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void test1ByteArrayFirstWriteDifferentArray() throws IOException {
        byte[] copy = new byte[] { originalBytes[0] };
        stream.write(copy);
        copy = Arrays.copyOfRange(originalBytes, 1, originalBytes.length);
        stream.write(copy);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testFirstByteSeparate() throws IOException {
        // The header arrives through the single-byte write method rather than an array write.
        stream.write(originalBytes[0]);
        byte[] copy = Arrays.copyOfRange(originalBytes, 1, originalBytes.length);
        stream.write(copy);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testFirstTenBytesSeparate() throws IOException {
        int i;
        for (i = 0; i < 10; i++) {
            stream.write(originalBytes[i]);
        }
        stream.write(originalBytes, i, originalBytes.length - i);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testAllBytesSeparate() throws IOException {
        // All 24576 bytes go through single-byte writes, including the header.
        for (int i = 0; i < originalBytes.length; i++) {
            stream.write(originalBytes[i]);
        }
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testFitsInBufferDoesNotCompress() throws IOException {
        // Truncated to 8182 bytes of this data, the output is expected to be the input unchanged,
        // header included.
        originalBytes = Arrays.copyOf(originalBytes, 8182);
        stream.write(originalBytes);
        stream.close();
        assertWrittenCorrectly(false);
    }

    @Test
    public void testRemainingInBufferFirstIsEntireBuffer() throws IOException {
        // Writes 8192 bytes and then 10 more, 8202 in total, and expects compressed output.
        originalBytes = Arrays.copyOf(originalBytes, 8202);
        stream.write(originalBytes, 0, 8192);
        stream.write(originalBytes, 8192, 10);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testRemainingInBuffer() throws IOException {
        originalBytes = Arrays.copyOf(originalBytes, 8202);
        // Same 8202 total, split as 8182 then 20 bytes.
        stream.write(originalBytes, 0, 8182);
        stream.write(originalBytes, 8182, 20);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testFitsInBufferVeryCompressable() throws IOException {
        originalBytes = Arrays.copyOf(originalBytes, 8182);
        // Zeros between the first and last byte make the same 8182-byte length come out
        // compressed, so the choice depends on content and not only on length.
        Arrays.fill(originalBytes, 1, originalBytes.length - 1, (byte) 0);
        stream.write(originalBytes);
        stream.close();
        assertWrittenCorrectly(true);
    }

    @Test
    public void testBadHeaderByte() throws IOException {
        // 0 is neither 'G' nor 0xAC, and the write call itself must throw, before any close.
        originalBytes[0] = 0;
        try {
            stream.write(originalBytes);
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("Unknown header byte"));
        }
    }

    @Test
    public void testNoHeaderByte() throws IOException {
        try {
            // After only a zero-length write the stream has no header, and the error may come from
            // write or from close.
            stream.write(originalBytes, 0, 0);
            stream.close();
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("No data has been written"));
        }
    }

    @Test
    public void testWriteException() throws IOException {
        // Counts bytes across calls and throws once the running total passes 10; for example, a
        // call that brings the total to 11 fails before writing.
        FilterOutputStream out = new FilterOutputStream(baos) {

            int i = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                i += len;
                if (i > 10) {
                    throw new IOException("Intentional");
                }
                super.write(b, off, len);
            }
        };
        stream = new CompressedSerializer.CompressingSerializerStream(out, 9);
        originalBytes = Arrays.copyOf(originalBytes, 8182);
        Arrays.fill(originalBytes, 1, originalBytes.length - 1, (byte) 0);
        // This write sits outside the try block, so it must not push more than 10 bytes to the
        // failing stream; the error has to surface at close.
        stream.write(originalBytes);
        try {
            stream.close();
            Assert.fail("Exception expected");
        } catch (IOException e) {
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("Intentional"));
        }
    }

    /**
     * Assert that the output is how we expect.
     * 
     * @param expectCompressed true if the bytes should be compressed, false otherwise
     * @throws IOException if there's a problem
     */
    public void assertWrittenCorrectly(boolean expectCompressed) throws IOException {
        // Takes everything the stream has written to the buffer, header byte first.
        byte[] compressedBytes = baos.toByteArray();

        if (expectCompressed) {
            // bytes should be compressed
            ByteBuffer output = CompressedSerializer.decompressBytes(ByteBuffer.wrap(compressedBytes, 1,
                    compressedBytes.length - 1));
            int offset;
            if ('G' == inputType) {
                // header byte is not written, get written at the end and is 'H'
                Assert.assertEquals('H', compressedBytes[0]);
                // With a 'G' header that byte is not part of the compressed data, so 24576 input
                // bytes decode to 24575; offset 1 lines them up.
                Assert.assertEquals(originalBytes.length, output.limit() + 1);
                offset = 1;
            } else {
                // header byte is 'I' during the stream writes and at the end
                Assert.assertEquals('I', compressedBytes[0]);
                // With a 0xAC header the header byte is inside the compressed data, so the decoded
                // length equals the input length.
                Assert.assertEquals(originalBytes.length, output.limit());
                offset = 0;
            }

            // check every byte matches up
            for (int i = 0; i < output.limit(); i++) {
                // Decoded index i is compared with input index i + offset, for example decoded 0
                // against input 1 in the 'G' case.
                Assert.assertEquals(originalBytes[i + offset], output.get(i));
            }
        } else {
            // Uncompressed output must equal the input byte for byte, starting with the unchanged
            // header.
            Assert.assertEquals(inputType, compressedBytes[0]);
            Assert.assertArrayEquals(originalBytes, compressedBytes);
        }
    }
}
