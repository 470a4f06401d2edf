package gaia.cu1.tools.dal.jdbc.serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writing and reading of strings (and the ints between them) inside the DAL format. The strings
 * go through a Java object stream without its header, which holds no class descriptors: strings
 * and block data need none, and any other object is refused.
 */
public class StringSerializers {

	/**
	 * An object output stream that writes no stream header and refuses class descriptors.
	 */
	public static class ObjectOutputStreamIgnoreHeader extends ObjectOutputStream {
		public ObjectOutputStreamIgnoreHeader(OutputStream os) throws IOException {
			super(os);
		}

		@Override
		protected void writeStreamHeader() {
		}

		@Override
		protected void writeClassDescriptor(ObjectStreamClass desc) throws IOException {
			throw new IOException("Should never be called!");
		}
	}

	/**
	 * An object input stream that reads no stream header and refuses class descriptors.
	 */
	public static class ObjectInputStreamIgnoreHeader extends ObjectInputStream {
		public ObjectInputStreamIgnoreHeader(InputStream is) throws IOException {
			super(is);
		}

		@Override
		protected void readStreamHeader() {
		}

		@Override
		protected ObjectStreamClass readClassDescriptor() throws IOException {
			throw new IOException("Should never be called!");
		}
	}

	/**
	 * Writes strings (null allowed) and ints; call {@link #flush()} when done.
	 */
	public static class StringSerializer {
		private final ObjectOutputStream oos;

		public StringSerializer(OutputStream os) throws IOException {
			oos = new ObjectOutputStreamIgnoreHeader(os);
		}

		public void writeString(String s) throws IOException {
			oos.writeUnshared(s);
		}

		public void writeInt(int i) throws IOException {
			oos.writeInt(i);
		}

		public void flush() throws IOException {
			oos.flush();
		}
	}

	/**
	 * Reads what a {@link StringSerializer} wrote.
	 */
	public static class StringDeserializer {
		private final ObjectInputStream ois;

		public StringDeserializer(ByteBuffer bBuffer) throws IOException {
			this(new ObjectInputStreamIgnoreHeader(new ByteBufferInputStream(bBuffer)));
		}

		public StringDeserializer(ObjectInputStream in_ois) {
			ois = in_ois;
		}

		public String readString() throws IOException {
			try {
				return (String) ois.readObject();
			} catch (ClassNotFoundException e) {
				throw new IOException("Failed to read a string", e);
			}
		}

		public int readInt() throws IOException {
			return ois.readInt();
		}
	}

	/**
	 * Reads a byte buffer from its position on.
	 */
	private static class ByteBufferInputStream extends InputStream {
		private final ByteBuffer buffer;

		ByteBufferInputStream(ByteBuffer in_buffer) {
			buffer = in_buffer;
		}

		@Override
		public int read() {
			return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) {
			if (len == 0) {
				return 0;
			}
			if (!buffer.hasRemaining()) {
				return -1;
			}
			int n = Math.min(len, buffer.remaining());
			buffer.get(b, off, n);
			return n;
		}

		@Override
		public int available() {
			return buffer.remaining();
		}
	}
}
