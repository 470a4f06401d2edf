package gaia.cu1.tools;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Version and start-up services of the library.
 */
public final class GaiaTools {

	/** the version of the library */
	public static final String VERSION = "19.0.0";

	private static final Logger logger = LoggerFactory.getLogger(GaiaTools.class);

	/** the entry of this class in a jar */
	private static final String CLASS_ENTRY = GaiaTools.class.getName().replace('.', '/') + ".class";

	private GaiaTools() {
	}

	/**
	 * Loads the default properties of the library (gaiatools.properties); properties already set
	 * are kept.
	 */
	public static void loadDefaultProperties() {
		PropertyLoader.loadGtProps();
	}

	/**
	 * Finds the jar of a class path that holds this class and gives its version, read from its
	 * manifest (Implementation-Version, else Specification-Version).
	 * @param classPath jar files separated by the path separator
	 * @return the version, or null if no jar of the path holds this class or it has no version
	 */
	public static String getVersion(String classPath) {
		for (String entry : classPath.split(File.pathSeparator)) {
			if (entry.isEmpty() || !new File(entry).isFile()) {
				continue;
			}
			try (JarFile jar = new JarFile(entry)) {
				if (jar.getEntry(CLASS_ENTRY) == null) {
					continue;
				}
				Manifest manifest = jar.getManifest();
				if (manifest == null) {
					return null;
				}
				Attributes attr = manifest.getMainAttributes();
				String version = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
				return version != null ? version : attr.getValue(Attributes.Name.SPECIFICATION_VERSION);
			} catch (IOException e) {
				logger.warn("Cannot read jar " + entry + ": " + e.getMessage());
			}
		}
		return null;
	}
}
