package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;

/**
 * A {@link Serializer} which serializes and deserializes compressed objects.
 *
 */
public class CompressedSerializer<E> implements Serializer<E> {

    /**
     * The compression level.
     */
    private final int compressionLevel;

    /**
     * The serializer used on the uncompressed object.
     */
    private final Serializer<E> realSerializer;

    /**
     * Constructor.
     *
     * @param in_realSerializer The serializer for the uncompressed object.
     * @param in_level A compression level between 0 (no compression) and 9 (maximal compression).
     */
    public CompressedSerializer(Serializer<E> in_realSerializer, int in_level) {
        compressionLevel = in_level;
        realSerializer = in_realSerializer;
    }

    /**
     * Constructor which defaults to the default compression level of the {@link Deflater}.
     *
     * @param in_realSerializer The serializer for the uncompressed object.
     */
    public CompressedSerializer(Serializer<E> in_realSerializer) {
        compressionLevel = Deflater.DEFAULT_COMPRESSION;
        realSerializer = in_realSerializer;
    }

    /**
     * @return The serializer for the uncompressed object.
     */
    public Serializer<E> getRealSerializer() {
        return realSerializer;
    }

    /**
     * @return The compression level
     */
    public int getCompressionLevel() {
        return compressionLevel;
    }

    /**
     * Deserialize an object from a byte buffer by decompressing its remaining bytes and passing them to the real
     * serializer.
     *
     * @param bBuffer A byte buffer.
     *
     * @return The deserialized object.
     *
     * @throws IOException An I/O exception.
     */
    @Override
    public E deserialize(ByteBuffer bBuffer) throws IOException {
        ByteBuffer bBufferDecompressed = decompressBytes(bBuffer);
        return realSerializer.deserialize(bBufferDecompressed);
    }

    /**
     * Deserialize an object from an {@link InputStream}.
     *
     * @param inputStream The compressed object serialized within an {@link InputStream}.
     *
     * @return The deserialized object.
     *
     * @throws IOException An I/O exception.
     */
    @Override
    public E deserialize(InputStream inputStream) throws IOException {
        try (InflaterInputStream iis = new InflaterInputStream(inputStream)) {
            return realSerializer.deserialize(iis);
        }
    }

    /**
     * Decompresses a byte buffer.
     *
     * @param bBufferInput A byte buffer.
     *
     * @return A new buffer containing the decompressed bytes.
     *
     * @throws IOException An I/O exception.
     */
    public static ByteBuffer decompressBytes(ByteBuffer bBufferInput) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bBufferInput.array(), bBufferInput.arrayOffset() + bBufferInput.position(), bBufferInput.remaining());
        ByteBufferByteArrayOutputStream baos = new ByteBufferByteArrayOutputStream(bBufferInput.remaining() * 2);
        try (InflaterInputStream infis = new InflaterInputStream(bais)) {
            IOUtils.copy(infis, baos);
        }
        return baos.asByteBuffer();
    }

    /**
     * Serialize an object using the underlying real serializer, writing its output through a
     * {@link CompressingSerializerStream} which swaps the header byte for its compressed counterpart and compresses
     * the rest of the data.
     *
     * @param object The object to serialize.
     * @param out The output stream in which to serialize the object.
     *
     * @throws IOException An I/O exception.
     */
    @Override
    public void serialize(E object, OutputStream out) throws IOException {

        try (CompressingSerializerStream outputStream = new CompressingSerializerStream(out, compressionLevel)) {

            realSerializer.serialize(object, outputStream);
        }
    }

    /**
     * A {@link ByteArrayOutputStream} which can be converted to a new {@link ByteBuffer} directly.
     *
     *
     */
    public static class ByteBufferByteArrayOutputStream extends ByteArrayOutputStream {

        /**
         * Constructor.
         *
         * @param size Size of the backing byte array.
         */
        public ByteBufferByteArrayOutputStream(int size) {
            super(size);
        }

        /**
         * @return The byte stream wrapped in a new byte buffer.
         */
        public ByteBuffer asByteBuffer() {
            return ByteBuffer.wrap(this.buf, 0, this.count);
        }
    }

    /**
     * A class which compresses the serialized data.
     *
     */
    public static class CompressingSerializerStream extends FilterOutputStream {

        /**
         * Default cache buffer size.
         */
        public static final int DEFAULT_CACHE_BUFFER_SIZE = 8192;

        /**
         * The {@link Deflater} used to compress the data, if necessary.
         */
        private final Deflater deflater;

        /**
         * An {@link DeflaterOutputStream} used to stream data through the deflater.
         */
        private DeflaterOutputStream dos;

        /**
         * Buffer containing the uncompressed serialized data, up to the size needed to start compressing.
         */
        private final byte[] buffer;

        /**
         * Count of the number of bytes in the buffer.
         */
        private int count = 0;

        /**
         * Flag indicating whether the buffer has been flush to the deflater.
         */
        private boolean hasExceededBuffer = false;

        /**
         * Constructor which defaults to a buffer size of {@link #DEFAULT_CACHE_BUFFER_SIZE}
         *
         * @param out The output stream to send the data to.
         * @param compressionLevel The compression level of the {@link Deflater}.
         */
        public CompressingSerializerStream(OutputStream out, int compressionLevel) {
            this(out, compressionLevel, DEFAULT_CACHE_BUFFER_SIZE);
        }

        /**
         * Constructor.
         *
         * @param out The output stream to send the data to.
         * @param compressionLevel The compression level of the {@link Deflater}.
         * @param bufferSize The size of the buffer.
         */
        public CompressingSerializerStream(OutputStream out, int compressionLevel, int bufferSize) {
            super(out);
            deflater = new Deflater(compressionLevel, false);
            buffer = new byte[bufferSize];
        }

        @Override
        public void write(int b) throws IOException {
            if (hasExceededBuffer || count != 0) {
                if (count + 1 >= buffer.length) {
                    flushBuffer();
                }

                buffer[count++] = (byte) b;
            } else {
                processFirstByte((byte) b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {

            if (!hasExceededBuffer && 0 == count && len > 0) {
                len--;
                processFirstByte(b[off]);
                off++;
            }

            if (len >= buffer.length) {
                /* If the request length exceeds the size of the output buffer,
                   flush the output buffer and then write the data directly.
                   In this way buffered streams will cascade harmlessly. */
                flushBuffer();
                dos.write(b, off, len);
                return;
            }
            if (len > buffer.length - count) {
                flushBuffer();
            }

            System.arraycopy(b, off, buffer, count, len);
            count += len;
        }

        /**
         * Processes the first byte of the stream, looking to switch header bytes if necessary.
         *
         * @param inputHeaderByte The first byte in the output stream.
         * @throws IOException An I/O exception.
         */
        private void processFirstByte(byte inputHeaderByte) throws IOException {
            switch (inputHeaderByte) {
                case DalSerialization.IDENTIFIER_DAL_SERIALIZATION:
                    /* Change header to compressed DAL */
                    buffer[count++] = DalSerialization.IDENTIFIER_DAL_SERIALIZATION_COMPRESSED;
                    break;
                case DalSerialization.IDENTIFIER_JAVA_SERIALIZATION:
                    /* Change header to compressed java serialized, keeping the original byte for the java stream */
                    buffer[count++] = DalSerialization.IDENTIFIER_JAVA_SERIALIZATION_COMPRESSED;
                    buffer[count++] = DalSerialization.IDENTIFIER_JAVA_SERIALIZATION;
                    break;
                default:
                    throw new IOException("Unknown header byte supplied by realSerializer: " + inputHeaderByte);
            }
        }

        /**
         * Flush the buffer to the underlying stream.
         *
         * @throws IOException An I/O exception.
         */
        protected void flushBuffer() throws IOException {
            if (!hasExceededBuffer) {
                writeDataToStream(this.out);
                hasExceededBuffer = true;
            } else {
                writeToDeflater(0);
            }

            count = 0;
        }

        /**
         * Write the header byte uncompressed to the provided stream, then compress the rest of the buffered data into
         * it through a new {@link DeflaterOutputStream}.
         *
         * @param out The stream to write the data to.
         *
         * @throws IOException An I/O exception.
         */
        protected void writeDataToStream(OutputStream out) throws IOException {
            if (0 == count) {
                throw new IOException("No data has been written.");
            }

            out.write(buffer[0]);
            dos = new DeflaterOutputStream(out, deflater);
            writeToDeflater(1);
        }

        /**
         * Compress data in buffer by writing it to the deflater.
         *
         * @param offset The offset into the buffer from which to read.
         *
         * @throws IOException An I/O exception.
         */
        protected void writeToDeflater(int offset) throws IOException {
            /* Only write if the buffer holds any data */
            if (count > 0) {
                dos.write(buffer, offset, count - offset);
            }
        }

        @Override
        public void close() throws IOException {

            try {
                if (!hasExceededBuffer) {
                    /* If we haven't had to switch to Deflator compression due to buffer overflow, then
                     * compression may still occur. In this case we need to check whether to write compressed or
                     * uncompressed data.
                     */
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(count);
                    writeDataToStream(baos);
                    dos.finish();

                    /* If compression made the data larger, write the uncompressed data with its
                     * original header instead.
                     */

                    if (deflater.getBytesRead() < deflater.getBytesWritten()) {
                        if (DalSerialization.IDENTIFIER_DAL_SERIALIZATION_COMPRESSED == buffer[0]) {
                            buffer[0] = DalSerialization.IDENTIFIER_DAL_SERIALIZATION;
                            out.write(buffer, 0, count);
                        } else {
                            out.write(buffer, 1, count - 1);
                        }
                    } else {
                        baos.writeTo(out);
                    }
                } else {
                    flushBuffer();
                    dos.finish();
                }
            } finally {
                deflater.end();
            }
        }
    }
}
