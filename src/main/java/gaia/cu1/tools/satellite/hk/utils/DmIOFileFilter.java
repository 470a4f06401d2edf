package gaia.cu1.tools.satellite.hk.utils;

import gaia.cu1.tools.data.GbinFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.filefilter.AbstractFileFilter;

/**
 * DmIOFileFilter takes advantage of the fact that different structure of data model start by different field to filter them.
 * 
 * All Hk vales are different so it works for HkLongParameterValue and HkDoubleParameterValue and allow to exclude all files
 * with padding in the filename.
 * 
 */
public class DmIOFileFilter extends AbstractFileFilter {

    /**
     * Construct GbinFileFilter with GBIN file name filter on the first two elements of data mode structure. Created for:
     * HkLongParameterValue and HkDoubleParameterValue.
     * 
     * @param dmClasses
     * @param useFileName
     */
    public DmIOFileFilter(Class<?>[] dmClasses, boolean useFileName) {
        // One GbinFileFilter is built per class. A null class array throws here.
        for (Class<?> dmClass : dmClasses) {
            GbinFileFilter filter = new GbinFileFilter(dmClass, useFileName);
            gtFilters.add(filter);
        }
    }

    /**
     * Field initializers run before the constructor body, so this list exists when the loop adds
     * to it.
     */
    private List<GbinFileFilter> gtFilters = new ArrayList<GbinFileFilter>();

    @Override
    public boolean accept(File dir, String name) {
        // A file is accepted if any filter accepts it, so an empty class array rejects every file.
        for (GbinFileFilter filter : gtFilters) {
            if (filter.accept(dir, name)) {
                return true;
            }
        }
        return false;
    }
}
