/*
 * Reads a Gbin v1 stream, whose source holds one zip entry with one serialized list. read wraps
 * the source stream in a ZipInputStream, deserializes that list through GbinUtility and passes it
 * to setContents, returning true on the first call and false after that. getGbinMetaData and
 * getCount walk the same stream through ZipStreamIterator. The isRead flag is shared by every
 * iterator the reader creates, so the stream is opened for only one pass, by whichever of read or
 * getGbinMetaData runs first.
 */
package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader for the Gbin v1 format, where the whole file is a single zip entry
 * holding one serialized list.
 */
public class GbinReaderV1 extends BaseReader {
	/**
	 * Set by ZipStreamIterator.next and never cleared, so each reader yields its stream once.
	 */
	private boolean isRead = false;

	private static final Logger logger = LoggerFactory
			.getLogger(GbinReaderV1.class);

	public GbinReaderV1(File file) throws GaiaDataAccessException {
		super(file);
	}

	public GbinReaderV1(InputStream is) throws GaiaDataAccessException {
		super(is);
	}

	@Override
	protected boolean read() throws GaiaDataAccessException {
		// On a later call hasNext is false because isRead is already set, so the method returns
		// false and reading ends.
		Iterator<ZipInputStream> zIt = new ZipStreamIterator();
		if (zIt.hasNext()) {
			ZipInputStream zis = zIt.next();
			ZipEntry entry;
			try {
				entry = zis.getNextEntry();
			} catch (IOException e) {
				throw new GaiaDataAccessException(
						"Failed to get zip entry for v1 gbin file", e);
			}
			if (entry != null) {
				try {
					ObjectInputStream is = GbinUtility.createObjectInputStream(zis,resolveClassLoader);
					// The whole file is one list, so this single call delivers every object; the
					// cast throws ClassCastException if the entry holds another type.
					this.setContents((ArrayList) is.readObject());
				} catch (IOException e) {
					throw new GaiaDataAccessException(
							"IO exception reading v1 gbin file", e);
				} catch (ClassNotFoundException e) {
					throw new GaiaDataAccessException("Class not found when reading gbin file.  Do you have the correct data model jar files?", e);
				}
				try {
					zis.closeEntry();
				} catch (IOException e) {
					logger.warn("Failed to close zip entry", e);
				}
				zis = null;
				return true;
			}
			// An empty zip stream means the input is not in the v1 layout, so it is reported as an
			// error rather than as end of data.
			throw new GaiaDataAccessException(
					"Gbin v1 reader is being used to read a file which is not in Gbin v1 format (no zip entry found)");
		}
		return false;
	}
	
	@Override
	public GbinMetaData getGbinMetaData() throws GaiaDataAccessException {
		// Version 1 is passed because this reader handles only that layout, and the iterator gives
		// the metadata reader a single chunk.
		return GbinMetaData.readMetaData(1, new ZipStreamIterator());
	}
	

	@Override
	public long getCount() throws GaiaDataAccessException {
		GbinMetaData meta = getGbinMetaData();
		return meta.getTotalElementCount();
	}

	protected class ZipStreamIterator implements Iterator<ZipInputStream> {

		@Override
		public boolean hasNext() {
			if (isRead)
				return false;
			return true;
		}

		@Override
		public ZipInputStream next() {
			ZipInputStream zis = new ZipInputStream(getInputStream());
			isRead = true;
			return zis;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

}
