package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds one decoded entry (a list of objects) at a time and hands its objects out in order.
 * Subclasses implement read() to replace the contents through setContents and to return false once
 * no entry is left.
 */
public abstract class BaseReader<E extends GaiaRoot> implements GbinReader<E> {
	private ArrayList<E> contents;
	private int currentEntryRecord = 0;
    private InputStream inputStream = null;
    private File file = null;
	protected ClassLoader resolveClassLoader;

	public BaseReader(String fileName) throws GaiaDataAccessException {
		this(new File(fileName));
	}

 
    public BaseReader(File file) throws GaiaDataAccessException {
        this.file = file;
        // canRead() is false for a missing or unreadable file, so the error is raised before any
        // stream is opened.
        if (!this.file.canRead()) {
            throw new GaiaDataAccessException("File " + file.getAbsolutePath() + " doesn't exist or is not readable");
        }

        try {
            FileInputStream fis = new FileInputStream(this.file);
            this.inputStream = new BufferedInputStream(fis);
        } catch (FileNotFoundException ex) {
            throw new GaiaDataAccessException("Error reading file " + this.file, ex);
        }
    }
	/**
	 * A null file marks the stream as supplied by the caller, and close() leaves such a stream
	 * open.
	 */
	public BaseReader(InputStream is) {
		inputStream = is;
		file = null;
	}

	protected InputStream getInputStream() {
		return inputStream;
	}

	protected void setContents(ArrayList<E> contents) {
		this.contents = contents;
	}

	/**
	 * Only a stream opened by this reader from a file is closed here.
	 */
	public void close() throws GaiaDataAccessException {
		if (null != file) {
			try {
				inputStream.close();
			} catch (IOException ex) {
				throw new GaiaDataAccessException(ex);
			}
		}
	}

	public long getCount() throws GaiaDataAccessException {
        throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.dal.gbin.GbinReader#hasNext()
	 */
	public boolean hasNext() throws GaiaDataAccessException {

		// A new entry is loaded only when the current one is used up or none has been read yet.
		if (contents != null && currentEntryRecord < contents.size()) {
			return true;
		}

		return loadNextEntry();
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.dal.gbin.GbinReader#next()
	 */
	public E next() {

		// This never loads a new entry and returns null past the end of the current one. contents
		// is null before the first load, so call hasNext() first.
		if (currentEntryRecord >= contents.size()) {
			return null;
		}

		return contents.get(currentEntryRecord++);
	}
	
	public ArrayList<E> getEntryContents() {		
		return contents;		
	}

	protected boolean loadNextEntry() throws GaiaDataAccessException {
		// The index is reset before read() so that the new contents are handed out from position
		// 0.
		currentEntryRecord = 0;
		return read();
	}
	/* (non-Javadoc)
	 * @see gaia.cu1.tools.dal.gbin.GbinReader#readAllToList(java.util.Collection)
	 */
	public void readAllToList(Collection<? super E> list)
			throws GaiaDataAccessException {
		while(contents != null && currentEntryRecord < contents.size()) {
			// get the outstanding ones in the current buffer
			list.add(contents.get(currentEntryRecord++));
		}
		// read the next set
		while(read()) {
			// add all and don't keep the reference
			list.addAll(contents);
		}
	}
	/* (non-Javadoc)
	 * @see gaia.cu1.tools.dal.gbin.GbinReader#readChunkToList(java.util.Collection)
	 */
	public boolean readChunkToList(Collection<? super E> list)
			throws GaiaDataAccessException {
		// Each call adds at most one entry's worth of objects: the rest of the current entry, or
		// else one whole new entry. It always leaves the following entry loaded and returns
		// whether that entry exists.
		boolean usedCurrent = false;
		while(contents != null && currentEntryRecord < contents.size()) {
			// get the outstanding ones in the current buffer
			list.add(contents.get(currentEntryRecord++));
			usedCurrent = true;
		}
		boolean readResult = loadNextEntry();
		if(usedCurrent) { // the newly loaded entry is left for the next call
			return readResult;
		} else {
			if(readResult) {
				// add the one we have loaded already
				list.addAll(contents);
				// this will not be kept in the list so mark it all as used
				currentEntryRecord = contents.size();
				// load next again
				readResult = loadNextEntry();
			}
		}
		return readResult;
	}

	protected abstract boolean read() throws GaiaDataAccessException;

	public void setResolveClassLoader(ClassLoader resolveClassLoader) {
		this.resolveClassLoader = resolveClassLoader;
	}
}
