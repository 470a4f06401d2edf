/*
 * Declares how gbin writers and readers of a chosen GbinFactory.GbinVersions value are made; a
 * reader is built over a File or an InputStream, typed by the caller's GaiaRoot subtype.
 */
package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.io.InputStream;

/**
 * Creates gbin readers and writers of a given format version.
 */
public interface GbinReaderWriterFactory {

	GbinWriter createGbinWriter(GbinFactory.GbinVersions version) throws GaiaException;

	<E extends GaiaRoot> GbinReader<E> createGbinReader(File file, GbinFactory.GbinVersions version) throws GaiaException;

	<E extends GaiaRoot> GbinReader<E> createGbinReader(InputStream inputStream, GbinFactory.GbinVersions version) throws GaiaException;
}
