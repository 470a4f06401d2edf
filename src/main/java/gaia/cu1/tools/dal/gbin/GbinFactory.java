package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Entry point for gbin files: detects the format version of a file or stream and hands out the
 * matching reader, and creates writers of the configured format (V4 by default).
 */
public final class GbinFactory {

	public static enum GbinVersions { V1, V2, V3, V4 }

	/** Identification bytes that start a V3 or later file. */
	static final byte[] GBIN_ID = { (byte) 0x89, 'G', 'B', 'I', 'N', 0x0D, 0x0A, 0x1A, 0x0A };

	private GbinFactory() {
	}

	/**
	 * @return the factory named by property "gaia.cu1.tools.dal.gbin.GbinFactory.factory", by
	 *         default a DefaultGbinFactory
	 */
	public static GbinReaderWriterFactory getFactory() throws GaiaException {
		String name = PropertyLoader.getProperty(GbinFactory.class.getName() + ".factory");
		if (name == null || name.trim().isEmpty()) {
			return new DefaultGbinFactory();
		}
		try {
			return (GbinReaderWriterFactory) Class.forName(name.trim()).newInstance();
		} catch (Exception e) {
			throw new GaiaException("Failed to create gbin factory " + name, e);
		}
	}

	/**
	 * @return a new writer: of the version in property ...GbinFactory.defaultGbinWriteFormat if
	 *         set, otherwise of the class named by property gaia.cu1.tools.dal.gbin.GbinWriter if
	 *         set, otherwise V4
	 */
	public static GbinWriter getGbinWriter() throws GaiaException {
		String format = PropertyLoader.getProperty(GbinFactory.class.getName() + ".defaultGbinWriteFormat");
		if (format != null) {
			return getFactory().createGbinWriter(GbinVersions.valueOf(format.trim()));
		}
		String writerClass = PropertyLoader.getProperty(GbinWriter.class.getName());
		if (writerClass == null || writerClass.trim().isEmpty()) {
			return getFactory().createGbinWriter(GbinVersions.V4);
		}
		String name = writerClass.trim();
		for (GbinVersions v : GbinVersions.values()) {
			if (name.equals(GbinWriter.class.getName() + v.name())) {
				return getFactory().createGbinWriter(v);
			}
		}
		try {
			return (GbinWriter) Class.forName(name).newInstance();
		} catch (Exception e) {
			throw new GaiaException("Failed to create gbin writer " + name, e);
		}
	}

	/**
	 * @return a reader of the version of the file (raw, so that it can be cast to the reader
	 *         class and object type the caller expects)
	 */
	@SuppressWarnings("rawtypes")
	public static GbinReader getGbinReader(File file) throws GaiaException {
		if (file.isFile() && file.length() == 0) {
			return new GbinReaderV2(file);
		}
		GbinVersions version;
		InputStream in = openFile(file);
		try {
			version = detectVersion(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				throw new GaiaDataAccessException(e);
			}
		}
		return getFactory().<GaiaRoot> createGbinReader(file, version);
	}

	@SuppressWarnings("rawtypes")
	public static GbinReader getGbinReader(InputStream inputStream) throws GaiaException {
		InputStream in = inputStream.markSupported() ? inputStream : new BufferedInputStream(inputStream);
		return getFactory().<GaiaRoot> createGbinReader(in, detectVersion(in));
	}

	/**
	 * @return a buffered stream on the file
	 */
	public static InputStream openFile(File file) throws GaiaDataAccessException {
		try {
			return new BufferedInputStream(new FileInputStream(file));
		} catch (IOException e) {
			throw new GaiaDataAccessException("Error opening file " + file, e);
		}
	}

	/**
	 * Reads the first bytes of a stream that supports mark/reset and resets it.
	 */
	static GbinVersions detectVersion(InputStream in) throws GaiaDataAccessException {
		byte[] b = new byte[GBIN_ID.length + 4];
		int n = 0;
		try {
			in.mark(b.length);
			int r;
			while (n < b.length && (r = in.read(b, n, b.length - n)) > 0) {
				n += r;
			}
			in.reset();
		} catch (IOException e) {
			throw new GaiaDataAccessException("Failed to read the gbin file start", e);
		}
		if (n == 0) {
			return GbinVersions.V2;
		}
		if (n >= 4 && b[0] == 0x50 && b[1] == 0x4B && b[2] == 0x03 && b[3] == 0x04) {
			return GbinVersions.V1;
		}
		if (n >= 4 && b[0] == (byte) 0xAC && b[1] == (byte) 0xED && b[2] == 0x00 && b[3] == 0x05) {
			return GbinVersions.V2;
		}
		if (n == b.length) {
			boolean id = true;
			for (int i = 0; i < GBIN_ID.length; i++) {
				id &= b[i] == GBIN_ID[i];
			}
			int v = ((b[9] & 0xff) << 24) | ((b[10] & 0xff) << 16) | ((b[11] & 0xff) << 8) | (b[12] & 0xff);
			if (id && v == GbinWriterV3.formatVersion) {
				return GbinVersions.V3;
			}
			if (id && v == GbinWriterV4.formatVersionV4) {
				return GbinVersions.V4;
			}
		}
		throw new GaiaDataAccessException("Unknown gbin format");
	}
}
