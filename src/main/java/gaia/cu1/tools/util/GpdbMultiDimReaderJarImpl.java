package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import net.ivoa.fits.Fits;
import net.ivoa.fits.FitsException;

import org.apache.commons.io.FileUtils;

/**
 * Reads the multi-dimensional FITS files of the parameter database from the directory named by
 * the property <code>gaia.param.multidim.fspath</code> or, when they are not there and the
 * property <code>gaia.param.multidim.file</code> is not "FILE", from the class path (e.g. the
 * parameter database jar).
 */
public class GpdbMultiDimReaderJarImpl implements GpdbMultiDimReader {

    /** property of the directory holding the files */
    public static final String FS_PATH_PROPERTY = "gaia.param.multidim.fspath";

    /** property that is "FILE" when the files are only to be read from that directory */
    public static final String SOURCE_PROPERTY = "gaia.param.multidim.file";

    @Override
    public Fits getFile(String relativePath) throws GaiaDataAccessException {
        String dir = PropertyLoader.getProperty(FS_PATH_PROPERTY);
        File file = new File(dir == null ? "." : dir, relativePath);
        if (!file.isFile() && !"FILE".equalsIgnoreCase(PropertyLoader.getProperty(SOURCE_PROPERTY))) {
            URL url = Thread.currentThread().getContextClassLoader().getResource(relativePath);
            if (url != null) {
                file = copyToTemp(url, relativePath);
            }
        }
        if (!file.isFile()) {
            throw new GaiaDataAccessException("Multi-dimensional parameter file " + relativePath + " not found in "
                    + (dir == null ? "." : dir) + " nor on the class path");
        }
        try {
            Fits fits = new Fits(file.getPath());
            // reads the primary header, so that a file that is no FITS fails here
            fits.getHDU(0);
            return fits;
        } catch (FitsException e) {
            throw new GaiaDataAccessException("Cannot read the FITS file " + file, e);
        }
    }

    /** the FITS reader reads files: a file of the class path is copied to a temporary file */
    private static File copyToTemp(URL url, String name) throws GaiaDataAccessException {
        try (InputStream in = url.openStream()) {
            File tmp = File.createTempFile(new File(name).getName(), ".fits");
            tmp.deleteOnExit();
            FileUtils.copyInputStreamToFile(in, tmp);
            return tmp;
        } catch (IOException e) {
            throw new GaiaDataAccessException("Cannot read " + url, e);
        }
    }
}
