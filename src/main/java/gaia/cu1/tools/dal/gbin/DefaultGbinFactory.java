/*
 * Builds gbin readers and writers for a requested format version. Writers exist for V2, V3 and V4,
 * and any other version throws. Readers for V3 and V4 are built directly, and every other version
 * is built by reflection from a class name found in properties. V3 and V4 readers and writers are
 * tuned from properties whose keys start with the concrete class name; a setting is applied only
 * when its property is present or differs from a sentinel. Readers created by reflection get no
 * such tuning.
 */
package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;

public class DefaultGbinFactory implements GbinReaderWriterFactory {
	public GbinWriter createGbinWriter(GbinFactory.GbinVersions version) throws GaiaException {
		GbinWriter result;		
		// V4 and V3 writers get property-based settings; V2 is returned as constructed.
		switch (version) {
			case V4: {
				GbinWriterV4 v4Writer = new GbinWriterV4();
				// The class name is the key prefix, giving keys such as
				// gaia.cu1.tools.dal.gbin.GbinWriterV4.compressionLevel.
				configureV3or4Writer(GbinWriterV4.class.getName(), v4Writer);
				result = v4Writer;
				break;
			}
			case V3: {
				GbinWriterV3 v3Writer = new GbinWriterV3();
				configureV3or4Writer(GbinWriterV3.class.getName(), v3Writer);
				result = v3Writer;
			    break;
			}
			case V2: {
				GbinWriterV2 v2Writer = new GbinWriterV2();
				result = v2Writer;
				break;
			}
			default:
				throw new GaiaDataAccessException("No writer is available for gbin format " + version);
		}
		return result; 
	}

	public <E extends GaiaRoot> GbinReader<E> createGbinReader(File file, GbinFactory.GbinVersions version) throws GaiaException {
		// Versions other than V3 and V4 are looked up by property in createReader and are not
		// configured.
		switch (version) {
			case V4: {
				GbinReaderV4<E> readerV4 = new GbinReaderV4<E>(file);
				configureV3or4Reader(GbinReaderV4.class.getName(), readerV4);
				return readerV4;
			}
			case V3: {
				GbinReaderV3<E> readerV3 = new GbinReaderV3<E>(file);
				configureV3or4Reader(GbinReaderV3.class.getName(), readerV3);
				return readerV3;
			}
			default:
				return createReader(version, file);
		}
	}

	public <E extends GaiaRoot> GbinReader<E> createGbinReader(InputStream inputStream, GbinFactory.GbinVersions version) throws GaiaException {
		switch (version) {
			case V4: {
				GbinReaderV4<E> readerV4 = new GbinReaderV4<E>(inputStream);
				configureV3or4Reader(GbinReaderV4.class.getName(), readerV4);
				return readerV4;
			}
			case V3: {
				GbinReaderV3<E> readerV3 = new GbinReaderV3<E>(inputStream);
				configureV3or4Reader(GbinReaderV3.class.getName(), readerV3);
				return readerV3;
			}
			default:
				return createReader(version, inputStream);
		}
	}

	/**
	 * Typed as GbinReaderV3, so a GbinReaderV4 must be a GbinReaderV3 for the V4 calls above to
	 * compile.
	 */
	protected void configureV3or4Reader(String prefix, GbinReaderV3<?> reader) {
		String key = prefix + ".inflateInputBufferSize";
		int inflateInputBufferSize = PropertyLoader.getPropertyAsInt(key);
		// A value of -1 leaves the reader's own buffer size unchanged, and the same holds for the
		// block size below.
		if (inflateInputBufferSize != -1) {
			reader.setInflateInputBufferSize(inflateInputBufferSize);
		}
		key = prefix + ".inflateBlockSize";
		int inflateBlockSize = PropertyLoader.getPropertyAsInt(key);
		if (inflateBlockSize != -1) {
			reader.setInflateBlockSize(inflateBlockSize);
		}	
		
		key = prefix + ".useThreadContextClassLoader";
		boolean useThreadContextClassLoader = PropertyLoader.getPropertyAsBoolean(key);
		// Only true switches the reader to the current thread's context class loader; false keeps
		// the reader's existing loader.
		if (useThreadContextClassLoader) {
			reader.setResolveClassLoader(Thread.currentThread().getContextClassLoader());
		}
	}
	
	protected void configureV3or4Writer(String prefix, GbinWriterV3 writer) {
		String key = prefix + ".compressionLevel";
		// Presence of the key is checked instead of a sentinel, so any configured integer,
		// including -1, is passed to the writer.
		if (PropertyLoader.getProperty(key) != null) {
			int compressionLevel = PropertyLoader.getPropertyAsInt(key);
			writer.setCompressionLevel(compressionLevel);
		}
		key = prefix + ".resetThreshold";
		int resetThreshold = PropertyLoader.getPropertyAsInt(key);
		if (resetThreshold != -1) {
			writer.setResetThreshold(resetThreshold);
		}
		key = prefix + ".outputBufferSize";
		int outputBufferSize = PropertyLoader.getPropertyAsInt(key);
		if (outputBufferSize != -1) {
			writer.setOutputBufferSize(outputBufferSize);
		}
		key = prefix + ".justTestFirstObjectForStaticAttributes";
		if (PropertyLoader.getProperty(key) != null) {
			boolean justTestFirstObjectForStaticAttributes = PropertyLoader.getPropertyAsBoolean(key);
			writer.setJustTestFirstObjectForStaticAttributes(justTestFirstObjectForStaticAttributes);
		}
		key = prefix + ".strict";
		if (PropertyLoader.getProperty(key) != null) {
			boolean strict = PropertyLoader.getPropertyAsBoolean(key);
			writer.setStrict(strict);
		}
		
		key = prefix + ".writeTableAttributes";
		boolean writeTableAttributes = PropertyLoader.getPropertyAsBoolean(key);
		// Only a true value is forwarded; false leaves the writer's existing flag unchanged.
		if (writeTableAttributes) {
			writer.setWriteTableAttributesFlag(writeTableAttributes);
		}
	}
	/**
	 * Creates a reader of the correct version passing either a file or an input stream into the constructor.
	 * @param <E> Type of the objects read
	 * @param version Version of gbin format
	 * @param inputSource Source of gbin data.
	 * @return Constructed reader
	 * @throws GaiaException If anything goes wrong
	 */
	@SuppressWarnings("unchecked")
	protected <E extends GaiaRoot> GbinReader<E> createReader(GbinFactory.GbinVersions version, Object inputSource) throws GaiaException {
		Class<? extends GbinReader<E>> readerClass = (Class<? extends GbinReader<E>>) getReaderClass(version);
		Constructor<? extends GbinReader<E>> constructor;
		try {
			Class<?> cClass;
			// The constructor is chosen from the runtime type of inputSource; anything that is
			// neither a File nor an InputStream is rejected before any lookup.
			if (inputSource instanceof File) {
				cClass = File.class;
			} else if (inputSource instanceof InputStream) {
				cClass = InputStream.class;
			} else {
				throw new GaiaException("Invalid input source");
			}
			// getConstructor finds only public constructors whose single parameter is exactly File
			// or InputStream.
			constructor = (Constructor<? extends GbinReader<E>>) readerClass.getConstructor(cClass);
		} catch (NoSuchMethodException e1) {
			throw new GaiaException("Unable to locate constructor accepting file/inputstream argument for class " + readerClass.getName());
		}
		try {
			// Any failure while constructing, including an exception thrown by the reader's
			// constructor, is wrapped in a GaiaException that names the class.
			return constructor.newInstance(inputSource);
		} catch (Exception e) {
			throw new GaiaException("Failed to instantiate reader class '" + readerClass.getName() + "'", e);
		}
	}
	private <E extends GaiaRoot> Class<? extends GbinReader<E>> getReaderClass(GbinFactory.GbinVersions version) throws GaiaException {
		// Reader is the base class here. The property lookup gets the class name and tries to load it.
		String readerClassName = PropertyLoader.getProperty(GbinReader.class.getName() + "." + version.toString());
		Class<?> clazz;
		try {
			clazz = Class.forName(readerClassName); 
		} catch (ClassNotFoundException e) {
			throw new GaiaException("Failed to get reader class with name '" + readerClassName + "'", e);
		}
		@SuppressWarnings("unchecked")
		Class<? extends GbinReader<E>> readerClass = (Class<? extends GbinReader<E>>)clazz.asSubclass(GbinReader.class);
		return readerClass;
	}
}
