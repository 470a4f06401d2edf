package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.file.GaiaRootFileAttributeUpdater;
import gaia.cu1.tools.dal.jdbc.test.ObjectStreamDetectorTest;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamConstants;
import java.io.StreamCorruptedException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader for the Gbin v2 format.<br>
 * The stream is a sequence of serialized byte arrays, each holding a zip
 * archive with a single entry. An entry holds either table attributes or a
 * serialized list of objects; the lists are returned chunk by chunk.
 */
public class GbinReaderV2 extends BaseReader {

	private static final Logger logger = LoggerFactory
			.getLogger(GbinReaderV2.class);

	final GaiaRootFileAttributeUpdater attributeUpdater = new GaiaRootFileAttributeUpdater();

	private Iterator<ZipInputStream> zipStreamIterator = null;

	public GbinReaderV2(String fileName) throws GaiaDataAccessException {
		super(fileName);
	}
	
	public GbinReaderV2(File file) throws GaiaDataAccessException {
		super(file);
	}

	public GbinReaderV2(InputStream is) {
		super(is);
	}

	@Override
	protected boolean read() throws GaiaDataAccessException {
		ArrayList<GaiaRoot> oldList = getEntryContents();
		if (oldList != null) {
			oldList.clear();
			setContents(null);
		}

		ArrayList<GaiaRoot> result;
		do {
			result = deserializeNextItem();
		} while (result != null && result.size() == 0);

		if (result != null) {
			setContents(result);
			return true;
		}
		return false;
	}

	protected Iterator<ZipInputStream> getZipStreamIterator() {
		if (zipStreamIterator == null) {
			zipStreamIterator = new ZipInputStreamIterator(getInputStream());
        }
        return zipStreamIterator;
    }

    /**
     * Deserializes the next item from the stored zip location.
     *
     * @return an ArrayList containing the deserialized items, or null if there are
     * no more zip entries in the zip archive.
     */
    protected ArrayList<GaiaRoot> deserializeNextItem() throws GaiaDataAccessException {
        ArrayList<GaiaRoot> grList = null;
        try {
            try {
                Iterator<ZipInputStream> zipIt = getZipStreamIterator();
                while (zipIt.hasNext()) {
                    ZipInputStream zis = zipIt.next();
                    ZipEntry ze = zis.getNextEntry();
                    if (logger.isDebugEnabled())
                        logger.debug("Zip entry: " + ze.getName());

                    ObjectInputStream ois = GbinUtility.createObjectInputStream(zis,resolveClassLoader);
                    String entryType = ze.getName().split(" ")[0];
                    if (GaiaRootTableAttributes.class.getCanonicalName().equals(entryType)) {
                        GaiaRootTableAttributes attr = (GaiaRootTableAttributes)ois.readObject();
                        attributeUpdater.setTableAttributes(attr.getClassName(),attr);
                        zis.closeEntry();
                        continue;
                    }
                    grList = (ArrayList<GaiaRoot>)ois.readObject();
                    zis.closeEntry();
                    if (logger.isDebugEnabled()) {
                        if (grList == null) {
                            logger.debug("Deserialized list was null");
                        } else {
                            logger.debug("Deserialized list with " + grList.size() + " elements");
                        }
                    }
                    return grList;
                }
            } catch (UndeclaredThrowableException ex) {
                if (ex.getCause() instanceof IOException) {
                    throw (IOException)(ex.getCause());
                }
                if (ex.getCause() instanceof ClassNotFoundException) {
                    throw (ClassNotFoundException)(ex.getCause());
                }
                throw ex;
            }
        } catch (IOException e) {
            throw new GaiaDataAccessException("IO error reading gbin file", e);
        } catch (ClassNotFoundException e) {
            throw new GaiaDataAccessException("Class " + e.getMessage() + " not found - are the correct mdb/dpc jar files included in the classpath?");
        } catch (GaiaException e) {
			throw new GaiaDataAccessException(e);
		}
        return grList;
    }

    void showContents() throws IOException {
        Iterator<ZipInputStream> zipIt = getZipStreamIterator();
        while (zipIt.hasNext()) {
            ZipInputStream zis = zipIt.next();
            ZipEntry ze = zis.getNextEntry();
            System.out.println("ZipEntry: " + ze.getName());
            byte[] buf = new byte[8];
            while (zis.read(buf) != -1) {
                System.out.println(ObjectStreamDetectorTest.getHex(buf));
            }
        }
    }

	/**
	 * Returns the total number of elements, as read from the gbin metadata.
	 * This enumerates the chunks of the file.
	 */
	@Override
	public long getCount() throws GaiaDataAccessException {
		GbinMetaData meta = getGbinMetaData();
		return meta.getTotalElementCount();
	}
	
	@Override
	public GbinMetaData getGbinMetaData() throws GaiaDataAccessException {
		return GbinMetaData.readMetaData(2, getZipStreamIterator());
	}
	
	/** 
	 * Iterates over the chunks of a gbin v2 input stream.<br>
	 * Each chunk is a serialized byte array holding a zip archive with a
	 * single entry, and is returned as a ZipInputStream.
	 */
	class ZipInputStreamIterator implements Iterator<ZipInputStream> {
		private final boolean useInputStreamFlag = PropertyLoader.getPropertyAsBoolean(GbinReaderV2.class.getName()+".useInputStreamFlag");
		private final InputStream sourceInputStream;
		private InputStream currentByteStream = null;
		
		public ZipInputStreamIterator(InputStream is) {
			sourceInputStream = is;
		}

		@Override
		public boolean hasNext() {
			try {
				if (currentByteStream != null  && useInputStreamFlag) {
					((SerializedByteArrayInputStream)currentByteStream).skipToEnd();
				}
				
				if(!useInputStreamFlag)
				{
					ObjectInputStream is = GbinUtility.createObjectInputStream(sourceInputStream,resolveClassLoader);
					logger.debug("About to read");
				    byte[] serializedObject = (byte[])is.readObject();

					currentByteStream = new ByteArrayInputStream(serializedObject);
				}
				else {
                    currentByteStream = new SerializedByteArrayInputStream(sourceInputStream);
                }
				
				return true;
			}
			catch (EOFException e) 
			{
				return false;
			}
			catch (ClassNotFoundException ex) {
				//wrap undeclared exception (required for iterator class)
				throw new UndeclaredThrowableException(ex);
			}
			catch (IOException ex) {
				throw new UndeclaredThrowableException(ex);
			}
		}

		@Override
		public ZipInputStream next() {
			//subclass of zip input stream to extend closeentry for our purpose
			return new ZipInputStreamSingleEntryReader(currentByteStream);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

    /**
     * Reads the payload of a serialized byte array directly from the source
     * stream: the serialization header is consumed on construction, and reads
     * are limited to the length of the array.
     */
	protected class SerializedByteArrayInputStream  extends FilterInputStream 
	{
		private int readCount;
		private int readExpected;

		protected SerializedByteArrayInputStream(InputStream in) throws IOException {
			super(in);
			
			readSerializedHeader();
		}

		private void readSerializedHeader() throws IOException {
			DataInputStream dis = new DataInputStream(in);
			short s0 = dis.readShort();
			short s1 = dis.readShort();
			if (s0 != ObjectStreamConstants.STREAM_MAGIC || s1 != ObjectStreamConstants.STREAM_VERSION) {
				throw new StreamCorruptedException(String.format("invalid stream header: %04X%04X",
						s0, s1));
			}
			if (dis.readByte() != ObjectStreamConstants.TC_ARRAY) {
				throw new StreamCorruptedException("Serialized array expected from inputstream");
			}
			if (dis.readByte() != ObjectStreamConstants.TC_CLASSDESC) {
				throw new StreamCorruptedException("Array class descriptor expected from inputstream");
			}
			//skip the class descriptor up to its null superclass marker
			while (dis.readByte() != ObjectStreamConstants.TC_NULL) {}
			readExpected = dis.readInt();
		}
		
		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if ( (readCount + len) > readExpected)
				len  = readExpected - readCount;
			
			int n = super.read(b, off, len);
			readCount+=n;
			return n;
		}

		@Override
		public int read() throws IOException {
			if (readCount >= readExpected)
				return -1;
			
			int n = super.read();
			if (n!=-1)
				readCount ++;
			return n;
		}
		
		@Override
		public long skip(long n) throws IOException {
			if ( (readCount + n) > readExpected)
				n  = readExpected - readCount;
			
			long r = super.skip(n);
			readCount += r;
			return r;
		}

        public void skipToEnd() throws IOException {
            while (readCount < readExpected) {
                skip(readExpected - readCount);
            }
        }
	}

    /**
     * {@link ZipInputStream} for a single entry: closeEntry also ends the
     * inflater and drops the references to it and to the underlying stream,
     * so that the source stream stays open.
     */
    public static class ZipInputStreamSingleEntryReader extends ZipInputStream {

        public ZipInputStreamSingleEntryReader(InputStream in) {
            super(in);
        }

        @Override
        public void closeEntry() throws IOException {
            super.closeEntry();
            //delete references to zip stuff
            inf.end();
            inf = null;
            in = null;
        }
    }
}
