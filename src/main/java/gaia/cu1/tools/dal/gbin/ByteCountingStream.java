package gaia.cu1.tools.dal.gbin;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream filter that counts the bytes written through it.
 */
public class ByteCountingStream extends FilterOutputStream {
	private long count = 0;

	public ByteCountingStream(OutputStream out) {
		super(out);
	}

	/**
	 * @return the number of bytes written through this stream so far
	 */
	public long getCount() {
		return count;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		count++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		count += len;
	}
}
