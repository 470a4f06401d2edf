package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.file.GaiaRootFileAttributeUpdater;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader for the Gbin v3 format (see {@link GbinWriterV3}): identification bytes, version, file
 * header map, then a series of raw deflate sections, each holding a section header map, the
 * objects and an end marker. Each non-empty data section is returned as one chunk; static
 * attribute sections are applied rather than returned.
 */
public class GbinReaderV3<E extends GaiaRoot> extends BaseReader<E> {
	private static final Logger logger = LoggerFactory.getLogger(GbinReaderV3.class);

	private int inflateInputBufferSize = 65536;
	private int inflateBlockSize = 65536;
	private HashMap<String, Object> fileHeader;
	private final int versionNumber;

	/** Compressed bytes read from the source and not yet used. */
	private byte[] inBuf = new byte[0];
	private int inPos = 0;
	private int inLen = 0;

	public GbinReaderV3(File file) throws GaiaDataAccessException {
		super(file);
		versionNumber = readFileHeader();
	}

	public GbinReaderV3(InputStream is) throws GaiaDataAccessException {
		super(is);
		versionNumber = readFileHeader();
	}

	public void setInflateInputBufferSize(int size) {
		inflateInputBufferSize = size;
	}

	public int getInflateInputBufferSize() {
		return inflateInputBufferSize;
	}

	public void setInflateBlockSize(int size) {
		inflateBlockSize = size;
	}

	public int getInflateBlockSize() {
		return inflateBlockSize;
	}

	/**
	 * @return the file header map (MdbVersion, IsStrict, ObjectType, DpcVersion, ResetThreshold)
	 */
	public HashMap<String, Object> getGbinFileHeader() {
		return fileHeader;
	}

	/**
	 * @return the format version this reader expects in the file
	 */
	protected int getExpectedVersion() {
		return GbinWriterV3.formatVersion;
	}

	/**
	 * Called after each compressed section; V4 checks its end marker here.
	 */
	protected void readEndOfCompressedSectionMark() throws IOException {
	}

	@SuppressWarnings("unchecked")
	private int readFileHeader() throws GaiaDataAccessException {
		try {
			byte[] id = new byte[GbinWriterV3.identificationBytes.length];
			readFully(id);
			for (int i = 0; i < id.length; i++) {
				if ((id[i] & 0xff) != GbinWriterV3.identificationBytes[i]) {
					throw new GaiaDataAccessException("Not a gbin file: bad identification bytes");
				}
			}
			byte[] b = new byte[12];
			readFully(b);
			DataInputStream dis = new DataInputStream(new java.io.ByteArrayInputStream(b));
			int version = dis.readInt();
			if (version != getExpectedVersion()) {
				throw new GaiaDataAccessException("Gbin format version " + version + " found, " + getExpectedVersion() + " expected");
			}
			byte[] header = new byte[(int) dis.readLong()];
			readFully(header);
			ObjectInputStream ois = new ObjectInputStream(new java.io.ByteArrayInputStream(header));
			fileHeader = (HashMap<String, Object>) ois.readObject();
			return version;
		} catch (IOException | ClassNotFoundException ex) {
			throw new GaiaDataAccessException("Failed to read gbin file header", ex);
		}
	}

	/** Fills the compressed input buffer if it is empty; leaves inLen 0 at end of input. */
	private void fill() throws IOException {
		if (inLen > 0) {
			return;
		}
		if (inBuf.length != inflateInputBufferSize) {
			inBuf = new byte[Math.max(16, inflateInputBufferSize)];
		}
		int n = getInputStream().read(inBuf, 0, inBuf.length);
		inPos = 0;
		inLen = Math.max(n, 0);
	}

	protected void readFully(byte[] b) throws IOException {
		int done = 0;
		while (done < b.length) {
			fill();
			if (inLen == 0) {
				throw new EOFException("Unexpected end of gbin data");
			}
			int n = Math.min(inLen, b.length - done);
			System.arraycopy(inBuf, inPos, b, done, n);
			done += n;
			inPos += n;
			inLen -= n;
		}
	}

	private boolean atEof() throws IOException {
		fill();
		return inLen == 0;
	}

	/**
	 * Stream of the inflated bytes of one section; ends where the deflate stream ends and leaves
	 * the bytes after it in the input buffer.
	 */
	private class SectionStream extends InputStream {
		private final Inflater inflater = new Inflater(true);
		private boolean done = false;

		@Override
		public int read() throws IOException {
			byte[] b = new byte[1];
			return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			try {
				while (!done) {
					int n = inflater.inflate(b, off, len);
					if (inflater.finished()) {
						int rest = inflater.getRemaining();
						inPos -= rest;
						inLen = rest;
						inflater.end();
						done = true;
						return n > 0 ? n : -1;
					}
					if (n > 0) {
						return n;
					}
					if (inflater.needsInput()) {
						fill();
						if (inLen == 0) {
							throw new EOFException("Unexpected end of compressed gbin section");
						}
						inflater.setInput(inBuf, inPos, inLen);
						inPos += inLen;
						inLen = 0;
					} else if (inflater.needsDictionary()) {
						throw new IOException("Corrupt gbin section");
					}
				}
			} catch (DataFormatException ex) {
				throw new IOException("Corrupt gbin section", ex);
			}
			return -1;
		}

		/** Reads and discards the rest of the section. */
		void drain() throws IOException {
			byte[] buf = new byte[8192];
			while (read(buf, 0, buf.length) != -1) {
				// discard
			}
		}
	}

	/**
	 * Reads the next section. If readObjects is false only the section header is read.
	 * @return the section header, or null at the end of input
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> readSection(List<Object> objects, boolean readObjects) throws IOException, ClassNotFoundException {
		if (atEof()) {
			return null;
		}
		SectionStream section = new SectionStream();
		HashMap<String, Object> sectionHeader;
		try {
			ObjectInputStream ois = GbinUtility.createObjectInputStream(new BufferedInputStream(section, inflateBlockSize), resolveClassLoader);
			sectionHeader = (HashMap<String, Object>) ois.readObject();
			if (readObjects) {
				for (Object o = ois.readObject(); !GbinWriterV3.sectionEndMarker.equals(o); o = ois.readObject()) {
					objects.add(o);
				}
			}
			section.drain();
		} finally {
			section.inflater.end();
		}
		readEndOfCompressedSectionMark();
		return sectionHeader;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean read() throws GaiaDataAccessException {
		try {
			if (atEof()) {
				setContents(new ArrayList<E>());
				return false;
			}
			ArrayList<Object> list = new ArrayList<>();
			HashMap<String, Object> header;
			while ((header = readSection(list, true)) != null) {
				if ("StaticAttributes".equals(header.get("Type"))) {
					for (Object o : list) {
						GaiaRootTableAttributes attr = (GaiaRootTableAttributes) o;
						new GaiaRootFileAttributeUpdater().setTableAttributes(attr.getClassName(), attr);
					}
					list.clear();
				} else if (!list.isEmpty()) {
					break;
				}
			}
			setContents((ArrayList<E>) (ArrayList<?>) list);
			return true;
		} catch (ClassNotFoundException ex) {
			throw new GaiaDataAccessException("Class " + ex.getMessage() + " not found", ex);
		} catch (IOException ex) {
			throw new GaiaDataAccessException("Error reading gbin data", ex);
		} catch (GaiaException ex) {
			throw new GaiaDataAccessException("Failed to apply table attributes: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Keeps loading while the loaded section is empty (trailing empty sections).
	 */
	@Override
	public boolean hasNext() throws GaiaDataAccessException {
		while (super.hasNext()) {
			if (!getEntryContents().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public long getCount() throws GaiaDataAccessException {
		return getGbinMetaData().getTotalElementCount();
	}

	/**
	 * Reads the section headers from the current position to the end, skipping the objects.
	 */
	@Override
	public GbinMetaData getGbinMetaData() throws GaiaDataAccessException {
		List<GbinMetaData.ChunkMetaData> chunks = new ArrayList<>();
		try {
			HashMap<String, Object> header;
			while ((header = readSection(null, false)) != null) {
				GbinMetaData.ChunkMetaData chunk = new GbinMetaData.ChunkMetaData();
				if ("StaticAttributes".equals(header.get("Type"))) {
					chunk.className = GbinMetaData.ATTRIBUTE_CHUNK;
				} else {
					chunk.mdbVersion = (String) fileHeader.get("MdbVersion");
					chunk.dpcVersion = (String) fileHeader.get("DpcVersion");
					String type = (String) fileHeader.get("ObjectType");
					chunk.className = type == null || type.isEmpty() ? null : type;
					chunk.numElements = ((Number) header.get("Count")).longValue();
					chunk.solutionIdList = (long[]) header.get("SolutionId");
				}
				chunks.add(chunk);
			}
		} catch (ClassNotFoundException ex) {
			throw new GaiaDataAccessException("Class " + ex.getMessage() + " not found", ex);
		} catch (IOException ex) {
			throw new GaiaDataAccessException("IO error reading gbin file", ex);
		}
		logger.debug("Read metadata of {} sections", chunks.size());
		return new GbinMetaData(versionNumber, chunks);
	}
}
