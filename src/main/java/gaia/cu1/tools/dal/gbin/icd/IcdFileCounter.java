package gaia.cu1.tools.dal.gbin.icd;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.math3.util.MultidimensionalCounter;

/**
 * Utility class to manage generating relative filenames under an ICD-style directory tree.
 * New filenames are generated using the iterative interface, and are being served in alphabetic order.
 * Files have zero-padded decimal number names, with a zero-based incremental numbering scheme.
 * ex.: levels:
 * ClassFolder/000/000/ClassName_000-000-000.gbin
 * ClassFolder/000/000/ClassName_000-000-255.gbin
 * ClassFolder/000/001/ClassName_000-001-000.gbin
 *
 * 
 */
public class IcdFileCounter implements Iterator<String> {

    /**
     * The default size of the number generator's portion for a single directory level.
     */
    public static final int numEntriesPerDirectory = 256; //numbers, therefore 0x100
    /**
     * The maximum number of files for the default nesting.
     */
    public static final int maxFiles = numEntriesPerDirectory * numEntriesPerDirectory * numEntriesPerDirectory;
    /**
     * Default nesting structure
     */
    public static final int[] defaultNesting = {numEntriesPerDirectory, numEntriesPerDirectory, numEntriesPerDirectory};
    /**
     * The maximum values for each ICD file nesting value. That is, the highest value for a single filename block,
     * other than the reference to the nested directory level or the filename itself., and the limits on both
     * of the latter.
     */
    public static final int[] maxNesting = {127, numEntriesPerDirectory, numEntriesPerDirectory, numEntriesPerDirectory};

    private String directoryFormat;
    private String fileFormat;
    private String relativeClassFolder;

    private MultidimensionalCounter.Iterator counter;

    /**
     * Constructor
     * @param dmClassName fully qualified name of the data model class.
     */
    public IcdFileCounter(String dmClassName) {
        this(dmClassName, defaultNesting);
    }

    /**
     * Constructor
     * @param dmClassName fully qualified name of the data model class.
     * @param nestingLayout layout of the file nesting
     */
    public IcdFileCounter(String dmClassName, int[] nestingLayout) {
        relativeClassFolder = IcdNamingUtility.getIcdClassRelativeSubdirectoryName(dmClassName);
        String simpleName = IcdNamingUtility.getSimpleClassName(dmClassName);

        // the number format will become repetitions of "%03d" padded with zeros
        directoryFormat = StringUtils.repeat("%03d", File.separator, nestingLayout.length - 1);
        // For the default three levels, directoryFormat is "%03d/%03d" and fileFormat is
        // "Name_%03d-%03d-%03d.gbin", with the platform separator in place of '/'.
        fileFormat = simpleName + "_" + StringUtils.repeat("%03d", "-", nestingLayout.length) + ".gbin";

        // The last index varies fastest. With 256x256x256 this gives 16,777,216 names, from
        // 000/000/..._000-000-000 up to 255/255/..._255-255-255.
        counter = new MultidimensionalCounter(nestingLayout).iterator();
    }

    /**
     * Convenience method, returning the next file found, or null if we're out.
     */
    public String getNextResult() {
        if (hasNext()) {
            return next();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasNext() {
        return counter.hasNext();
    }

    @Override
    public String next() {
        // The counter starts before the first position, so it must be advanced before the counts
        // are read. The first name uses all zeros.
        counter.next();
        int[] values = counter.getCounts();
        return getFile(values);
    }

    /**
     * Manually ask for the file the ICD policy would call for at a specific level nesting
     * position (eg 001/255/012) for the current data model object type.
     * @param values - the position has been asked for.
     * @return the class folder, directory, and file name asked for.
     */
    public String getFile(int[] values) {
        // values must have one entry per nesting level, and fewer entries fail in String.format.
        // %03d pads but does not cut, so values above 999 widen the name.
        Object[] boxed = ArrayUtils.toObject(values);

        StringBuilder builder = new StringBuilder();
        builder.append(relativeClassFolder);
        builder.append(File.separator);
        // All but the last value pick the directories, while all values appear in the file name.
        // For example, {1,255,12} gives <classFolder>/001/255/Name_001-255-012.gbin.
        builder.append(String.format(directoryFormat, Arrays.copyOfRange(boxed, 0, boxed.length - 1)));
        builder.append(File.separator);
        builder.append(String.format(fileFormat, (Object[]) boxed));
        return builder.toString();

    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
