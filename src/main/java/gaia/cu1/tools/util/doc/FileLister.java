package gaia.cu1.tools.util.doc;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Lists the files of a directory that a filter accepts.
 */
public final class FileLister {

    private FileLister() {
    }

    /**
     * @param dir the directory
     * @param filter accepts the files (not the directories) to list
     * @param recursive true to look into sub-directories too
     * @return the accepted files, sorted by name within each directory; empty if dir is no directory
     */
    public static Collection<File> listFiles(File dir, FilenameFilter filter, boolean recursive) {
        List<File> result = new ArrayList<File>();
        File[] entries = dir.listFiles();
        if (entries == null) {
            return result;
        }
        Arrays.sort(entries);
        for (File f : entries) {
            if (f.isDirectory()) {
                if (recursive) {
                    result.addAll(listFiles(f, filter, true));
                }
            } else if (filter == null || filter.accept(dir, f.getName())) {
                result.add(f);
            }
        }
        return result;
    }
}
