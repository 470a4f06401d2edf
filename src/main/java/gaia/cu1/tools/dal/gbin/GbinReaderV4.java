/*
 * Reads gbin data exactly as the V3 reader does, but demands the V4 format version in the file
 * header and checks a fixed byte marker after every compressed section. The V3 reader calls the
 * marker hook once each section has been fully inflated and drained, so the marker is the next
 * input.
 */
package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reader for the Gbin v4 format: V3 with an 8-byte marker after every compressed section.
 */
public class GbinReaderV4<E extends GaiaRoot> extends GbinReaderV3<E> {

	public GbinReaderV4(File file) throws GaiaDataAccessException {
		super(file);
	}

	public GbinReaderV4(InputStream is) throws GaiaDataAccessException {
		super(is);
	}

	@Override
	protected int getExpectedVersion() {
		return GbinWriterV4.formatVersionV4;
	}

	@Override
	protected void readEndOfCompressedSectionMark() throws IOException {
		byte[] mark = new byte[GbinWriterV4.endOfCompressedSectionMarker.length];
		// readFully throws EOFException when the input ends before the whole marker; bytes are
		// masked to 0..255 before comparing.
		readFully(mark);
		for (int i = 0; i < mark.length; i++) {
			if ((mark[i] & 0xff) != GbinWriterV4.endOfCompressedSectionMarker[i]) {
				throw new IOException("Missing end of compressed section marker in gbin v4 data");
			}
		}
	}
}
