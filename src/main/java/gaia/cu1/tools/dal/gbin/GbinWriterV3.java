package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.file.GaiaRootFileAttributeUpdater;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.commons.io.output.NullOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which handles writing of objects to a gbin file or stream.
 * 
 */
public class GbinWriterV3 implements GbinWriter {
	private static final Logger logger = LoggerFactory.getLogger(GbinWriterV3.class);

	// File format identification bytes.  This is a PNG style code.
	public static final int[] identificationBytes = { 0x89, 0x47, 0x42, 0x49, 0x4E, 0x0D, 0x0A, 0x1A, 0x0A };
	public static final int formatVersion = 3;
	public static final String mdbClassPrefix = "gaia.cu1.mdb.";

	/**
	 * A plain String object serialised after the last object of each section.
	 */
	public static final Object sectionEndMarker = "END";
	private static final int defaultCompressionLevel = 5;
	private int compressionLevel = defaultCompressionLevel;
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; this fits in int arithmetic before it is widened to
	 * long.
	 */
	public static final long defaultResetThreshold = 50 * 1024 * 1024;
	private long resetThreshold = defaultResetThreshold;
	private boolean justTestFirstObjectForStaticAttributes = true;
	private boolean isStrict = false;
	private int outputBufferSize = 8192;  // explicitly make the default, which is what BufferedOutputStream uses

	private boolean writeTableAttributesFlag = false;



	public GbinWriterV3() { }
	
	/**
	 * Sets the compression level to be used in the deflater object. Range: 0-9 (0:fast & poor compression,  9:slow & best compression)
	 */
	@Override
	public void setCompressionLevel(int level) {
		this.compressionLevel = level;
	}
	public int getCompressionLevel() { return compressionLevel; }
	
	
	/**
	 * Set the threshold for the number of bytes written, at which to reset the object input/output stream.
	 * <br>Resetting the stream is necessary when the size of the data is large, and avoids an error which occurs due to maintaining
	 * an open "handle" table of all the objects which have been serialised.
	 * <br>A reset is done periodically, once the number of bytes written since the last reset exceeds this value.
	 */
	public void setResetThreshold(long threshold) { resetThreshold = threshold; }
	public long getResetThreshold() { return resetThreshold; }
	
	/**
	 * Set the buffer size to use for internal buffered output.  If the size is -1 then the default buffer size  
	 * is used when writing to a file.  Default size is 8192 bytes. 
	 */
	public void setOutputBufferSize(int in_outputBufferSize) { this.outputBufferSize = in_outputBufferSize; }
	public int getOutputBufferSize() { return outputBufferSize; }
	
	
	/**
	 * Allows control over whether table attributes will be written to the gbin file or not. 
	 * @param writeTableAttributesFlag (default false)   
	 */
	public void setWriteTableAttributesFlag(boolean writeTableAttributesFlag) { 
		this.writeTableAttributesFlag = writeTableAttributesFlag; 
	}
	
	public boolean getWriteTableAttributesFlag() { return writeTableAttributesFlag; }


	
	/**
	 * @param testFirstOnly sets whether to just test the first object for static attributes, or to test all objects.
	 * For performance it is best to set as true, unless the objects are persistence objects which may each have different
	 * parameter settings.
	 * @see GaiaRootFileAttributeUpdater
	 */
	public void setJustTestFirstObjectForStaticAttributes(boolean testFirstOnly) { 
		this.justTestFirstObjectForStaticAttributes = testFirstOnly;
	}
	public boolean isJustTestFirstObjectForStaticAttributes() { return justTestFirstObjectForStaticAttributes; }
	
	/**
	 * @param strictFlag sets whether or not to write using the "strict" format in which the contents of the file have to be of the same
	 * object type.  e.g. mdb or dpc objects.  By default this is false.  If this flag is on, then the file must contain only mdb object otherwise
	 * an exception is thrown.
	 */
	public void setStrict(boolean strictFlag) { this.isStrict = strictFlag; }
	public boolean isStrict() { return isStrict; }



	
	protected int getFormatVersion() { return formatVersion; }



	/*
	 * Writes the given list of objects to a gaia binary data file.
	 */
	@Override
	public void writeToFile(File file, List<? extends GaiaRoot> contents, boolean append)
		throws GaiaDataAccessException {
		// -1 for both thresholds means the whole list is written.
		writeToFile(file, contents, append, -1L, -1L);
	}
		

	/*
	 * Writes the given list of objects to a gaia binary data file.  If append is true and the file already exists,
	 * header info, e.g. mdb version number, etc, is not written out.  Returns the number of objects written.
	 */
	@Override
	public int writeToFile(File file, List<? extends GaiaRoot> contents, boolean append, 
		long uncompressedThreshold, long compressedThreshold) throws GaiaDataAccessException {
		
		// An existing 0-length file has no gbin header, so appending to it would not give a valid gbin file.
		if (append && file.exists() && file.length() == 0) {
			throw new GaiaDataAccessException("Cannot append to existing 0-byte file: it is not a valid gbin file.");
		}
		// Covers both overwrite mode and appending to a file that does not exist yet.
		boolean writeFileHeaderFlag = (!append || !file.exists());
		try (
			FileOutputStream fileOutputStream = new FileOutputStream(file, append);
			OutputStream os = (outputBufferSize == -1) ? 
					new BufferedOutputStream(fileOutputStream) :   // default size 
					new BufferedOutputStream(fileOutputStream, outputBufferSize);
		) {
			if (outputBufferSize != -1) logger.debug("Using output buffer size {}", outputBufferSize);

			// The header is written only when the file is new or not being appended to; appended
			// data gets just another data section.
			return writeGbinToStream(os, contents, writeFileHeaderFlag, uncompressedThreshold, compressedThreshold);

		} catch (FileNotFoundException ex) {
			throw new GaiaDataAccessException("IO error trying to open gbin file for writing " + file.getAbsolutePath(), ex);
		} catch (IOException ex) {
			throw new GaiaDataAccessException("IO error closing output gbin file " + file.getAbsolutePath(), ex);
		}
	}

	
	/****************************************************************************************
	 * METHODS FOR WRITING TO STREAMS
	 ****************************************************************************************/
		
	/**
	 * Writes the given objects to an output stream in binary gbin format.
	 * 
	 * @param os							The output stream to write to
	 * @param contents				List of items to write to the gbin file
	 * @param isStartOfFile					Set true to indicate that this represents the start of a whole file so that gbin header info (e.g. mdb version number) should be written.
	 * @throws GaiaDataAccessException
	 */
	@Override
	public void writeToStream(OutputStream os, List<? extends GaiaRoot> contents, boolean isStartOfFile) 
		throws GaiaDataAccessException {
		writeGbinToStream(os, contents, isStartOfFile, -1L, -1L);
	}

	/**
	 * Writes the given objects to an output stream in binary gbin format.
	 * 
	 * @param os							The output stream to write to
	 * @param contents				List of items to write to the gbin file
	 * @param isStartOfFile					Set true to indicate that this represents the start of a whole file so that gbin header info (e.g. mdb version number) should be written.
	 * @throws GaiaDataAccessException
	 * @return count, number of objects written
	 */
	@Override
	public int writeToStream(OutputStream os, List<? extends GaiaRoot> contents, boolean isStartOfFile, 
		long uncompressedThreshold, long compressedThreshold) 
		throws GaiaDataAccessException {
		return writeGbinToStream(os, contents, isStartOfFile, uncompressedThreshold, compressedThreshold);
	}


	/**
	 * Write the given objects to a java output stream, writing a gbin file.
	 * @param out The java OutputStream to write to.
	 * @param contents	the list of objects to write
	 * @param isStartOfFile if true, will write a gbin file header
	 * @throws GaiaDataAccessException
	 */
	public void writeGbinToStream(OutputStream out, List<? extends GaiaRoot> contents, boolean isStartOfFile) 
		throws GaiaDataAccessException {
		writeGbinToStream(out, contents, isStartOfFile, -1L, -1L);
	}



	/**
	 * Write the given objects to a java output stream, writing a gbin file.  Other methods for writing to a java stream
	 * ultimately call this method.
	 * @param out The java OutputStream to write to.
	 * @param contents	the list of objects to write
	 * @param isStartOfFile if true, will write a gbin file header
	 * @return the number of objects written
	 * @throws GaiaDataAccessException
	 * 
	 */
	public int writeGbinToStream(OutputStream out, List<? extends GaiaRoot> contents, boolean isStartOfFile, 
		long uncompressedThreshold, long compressedThreshold) throws GaiaDataAccessException {
		if (contents==null) {
			throw new GaiaDataAccessException("The supplied list of objects to write is null.");
		}
		
		// Any static attributes section goes inside the header step, so it always comes before the
		// data section.
		if (isStartOfFile) writeGbinHeader(out, contents);
		return writeDataSection(out, contents, "Data", uncompressedThreshold, compressedThreshold);
	}






	private void writeGbinHeader(OutputStream out, List<? extends GaiaRoot> contents) throws GaiaDataAccessException {
		try {
			DataOutputStream dos = new DataOutputStream(out);
			
			GbinUtility.writeBytes(dos, identificationBytes);
			// The file starts with the 9 identification bytes, then this 4-byte version;
			// subclasses override getFormatVersion to change it.
			dos.writeInt(getFormatVersion());
			
			
			// Now write the file header section.
			HashMap<String,Object> fileHeader = new HashMap<>();

			try {
				fileHeader.put("MdbVersion", GbinUtility.getMdbVersion(contents));
			} catch (GaiaResourceAccessException ex) {
				throw new GaiaDataAccessException("Failed to get mdb version to put in gbin file header", ex);
			}
			fileHeader.put("IsStrict", isStrict);
			String objectTypeValue;
			if (isStrict) {
				// Strict mode needs exactly one object type, and it must start with
				// mdbClassPrefix; an empty list fails here.
				String[] types = GbinUtility.getObjectTypeList(contents);
				if (types.length > 1) {
					throw new GaiaDataAccessException("Only one type of object is allowed in the gbin file when the strict format is being used.  Found: " + Arrays.toString(types));
				} else if (types.length==0) {
					throw new GaiaDataAccessException("Invalid contents: must be at least one object in list to write to gbin file when using strict format.");
				} else {
					if (!(types[0].startsWith(mdbClassPrefix))) {
						throw new GaiaDataAccessException("A strict gbin file must contain only mdb data model objects.  Found: " + types[0]);
					}						
					objectTypeValue = types[0];
				}
			} else {
				objectTypeValue = GbinUtility.getObjectTypeOfFirst(contents);
			}
			fileHeader.put("ObjectType", objectTypeValue);
			
			// If this is not strict format, and not an mdb product, include the dpc version number 
			if (!(isStrict) && !(objectTypeValue.startsWith(mdbClassPrefix))) {
				fileHeader.put("DpcVersion", GbinUtility.getDpcVersionOfFirst(contents));
			}
			// The reset threshold used for writing is stored in the header.
			fileHeader.put("ResetThreshold", resetThreshold);
			
			logger.debug("Gbin file header: {}", fileHeader);
			byte[] headerBytes = GbinUtility.serializeToBytes(fileHeader);
			// The serialised map is prefixed by its length as an 8-byte long, so a reader knows
			// how many bytes the header takes.
			dos.writeLong(headerBytes.length); 
			dos.write(headerBytes);
			
			// DataOutputStream adds no buffering; the flush pushes the header bytes through to out
			// before the compressed sections follow.
			dos.flush();
		} catch (IOException ex) {
			throw new GaiaDataAccessException("IO Error trying to write header to gbin file", ex);
		}
		
		// Write table attributes section, if requested, via the flag to enable this. Disabled by default.   
		try {
			if (getWriteTableAttributesFlag() && (contents.size() > 0)) {
				ArrayList<GaiaRootTableAttributes> staticAttributes;

				// Only the first object is examined, so the other objects are assumed to have the
				// same static attributes.
				if (justTestFirstObjectForStaticAttributes) {
					List<GaiaRoot> testStaticContents = new ArrayList<>();
					testStaticContents.add(contents.get(0));
					staticAttributes = new GaiaRootFileAttributeUpdater().getAttributesForGaiaRootObjects(testStaticContents);
				} else {						
					// Note the following call does more checks on the data, including that all objects are the same mdb type,
					// and extracts collections by parsing properties.  That could be expensive, so it is only done if the user asks for it.	
					staticAttributes = new GaiaRootFileAttributeUpdater().getAttributesForGaiaRootObjects(contents);
				}
				if (staticAttributes.size() > 0) {
					logger.debug("Writing {} static attributes", staticAttributes.size());
					// -1 thresholds mean every attribute object is written.
					writeDataSection(out, staticAttributes, "StaticAttributes", -1L, -1L);
				}
			}
		} catch (GaiaException ex) {
			throw new GaiaDataAccessException(ex.getMessage(), ex);
		}
		
	}

	/**
	 * Each section is a separate raw deflate stream holding its own ObjectOutputStream. In order
	 * it holds the section header map, the objects and sectionEndMarker. None of these streams is
	 * closed, so out stays open for further sections or for the caller.
	 */
	private int writeDataSection(OutputStream out, List<? extends Serializable> objectList, String type, 
			long uncompressedThreshold, long compressedThreshold) throws GaiaDataAccessException {
		if ((uncompressedThreshold != -1 || compressedThreshold != -1) && out != NullOutputStream.NULL_OUTPUT_STREAM) {
			// A dry run finds how many objects the thresholds let through, so that the section header counts just those.
			objectList = objectList.subList(0, writeDataSection(NullOutputStream.NULL_OUTPUT_STREAM, objectList, type, uncompressedThreshold, compressedThreshold));
		}
		long[] solutionIdList = GbinUtility.getSolutionIdList(objectList);
		if (logger.isDebugEnabled()) logger.debug("Writing data for {} objects, compressionLevel {}, outputBufferSize {}, resetThreshold {}, solutionIds {}",
				objectList.size(), compressionLevel, outputBufferSize, resetThreshold, Arrays.toString(solutionIdList));

		HashMap<String,Object> sectionHeader = new HashMap<>();
		sectionHeader.put("Type", type);
		sectionHeader.put("Count", objectList.size());
		sectionHeader.put("SolutionId", solutionIdList);
		
		int count = 0;
		try {
			// The 'true' second parameter for nowrap means no zlib header or checksum is written (i.e. raw deflate)
			Deflater def = new Deflater(compressionLevel, true);
			try {
				// Chain from outermost to innermost: oos, bcs, bos, zos, compressedBcs, out. bcs
				// counts bytes before compression and compressedBcs counts bytes after it. The
				// compressed count lags, because data held in bos and the deflater is not yet
				// counted.
				ByteCountingStream compressedBcs = new ByteCountingStream(out);
				DeflaterOutputStream zos = (outputBufferSize == -1) ?
						new DeflaterOutputStream(compressedBcs, def) :   // default size
						new DeflaterOutputStream(compressedBcs, def, outputBufferSize); 
				BufferedOutputStream bos = (outputBufferSize == -1) ?
						new BufferedOutputStream(zos) :   // default size
						new BufferedOutputStream(zos, outputBufferSize); // Buffer the data which is sent to the compressor
				ByteCountingStream bcs = new ByteCountingStream(bos); // Count the (uncompressed) bytes which are going into the compressor.
				ObjectOutputStream oos = new ObjectOutputStream(bcs);
				oos.writeObject(sectionHeader);  
				
				// Loop to write the data objects.  At the end we must flush and finish, otherwise all data will not reach the end stream.
				long lastCount = bcs.getCount();
				for (Serializable object : objectList) {
					oos.writeObject(object);
					count++;
					
					// Check for bytes written, both overall in unencoded form, and after encoding.
					// Stop writing if we have written too much.  Either of the uncompressed or compressed thresholds can be used to control this.
					if (shouldStopWriting(bcs.getCount(), uncompressedThreshold, compressedBcs.getCount(), compressedThreshold, count)) break;

					// Check for bytes written, only since last reset
					long bytesWritten = bcs.getCount() - lastCount;
		            // After a reset, objects written earlier are no longer shared by
		            // back-reference; a later reference to one writes it again in full. Resets
		            // happen only between objects.
		            if (bytesWritten > resetThreshold) {
		                if (logger.isDebugEnabled()) logger.debug("Uncompressed bytes written since start/reset: {} --> resetting output stream.  Total is {}.  Objects written: {}", 
		                		bytesWritten, bcs.getCount(), count);
		                oos.reset();
		                // The next reset is measured from here. With the 50 MiB default this
		                // happens about every 52,428,800 uncompressed bytes.
		                lastCount = bcs.getCount();
		            }
				}
				// A reader detects the end of the section from this marker object.
				oos.writeObject(sectionEndMarker);
				// Flushing oos pushes its buffered bytes through bcs and bos into the deflater.
				// After that, finish() writes the remaining compressed output to out without
				// closing it.
				oos.flush();
				zos.finish();   // at this point we have written a raw deflate stream, without header or checksum info
				
				if (logger.isDebugEnabled()) {
					// Output size as a percentage of input, e.g. 1000 bytes in and 250 out gives
					// 25.0. The input is never zero, because the section header is always written.
					logger.debug("Compression stats: {} bytes compressed to {} gives ratio {}", 
							def.getTotalIn(), def.getTotalOut(), 100.0*(double)def.getTotalOut()/(double)def.getTotalIn());
				}
				// This runs after finish(), so any marker written by a subclass comes right after
				// the last compressed byte.
				writeEndOfCompressedSectionMark(out);
				
			} finally {
				// A Deflater supplied to DeflaterOutputStream is not released by it; end() frees
				// its native memory even when writing fails.
				def.end();
			}
		} catch (IOException ex) {
			throw new GaiaDataAccessException("Exception writing " + type + " to gbin file", ex);
		}
		return count; 
	}


	/**
	 * Default behaviour for this is as follows:
	 * <br>- if the argument uncompressedThreshold was set by calling code (i.e. not default value of -1), 
	 * and the uncompressedWritten total exceeds the threshold, then return true, meaning we 
	 * have written enough now.
	 * <br>- if the argument compressedThreshold was set by calling code (i.e. not -1), 
	 * and the compressed data exceeds the threshold, then return true, meaning we 
	 * have written enough now.  The user calling
	 * code can make choices on whether to use the uncompressed, compressed, or both as 
	 * the basis for deciding when enough has been written. 
	 * @param uncompressedWritten
	 * @param uncompressedThreshold
	 * @param compressedWritten
	 * @param compressedThreshold
	 * @param nObjectsWritten
	 * @return true if writing should stop
	 */
	protected boolean shouldStopWriting(long uncompressedWritten, long uncompressedThreshold, 
			long compressedWritten, long compressedThreshold, int nObjectsWritten) {
		// Only -1 disables a limit. A threshold of 0 stops writing after the first object.
		if (uncompressedThreshold != -1) {
			if (uncompressedWritten > uncompressedThreshold) return true;
		} 
		if (compressedThreshold != -1) {
			if (compressedWritten > compressedThreshold) return true;
		}
		return false;
	}


	/**
	 * Method called after all the object data has been written to the output stream, but before the java stream is closed.  Empty method to be 
	 * implemented only by derived classes.
	 * @param out
	 * @throws IOException
	 */
	protected void writeEndOfCompressedSectionMark(OutputStream out) throws IOException { }


}
