/*
 * Selects the files that belong to one data-model class, in one of two modes. In name-only mode,
 * the file name must end in .gbin and begin with either the class's simple name or its lower-cased
 * mapped table name, followed by a character that is not a letter or digit. Otherwise, only the
 * ending is required, and the file is opened to learn the class it holds. That class is taken from
 * the first metadata chunk with a class key, or failing that, from the first object's runtime
 * class. It is then resolved through Class.forName and the factory's class map, and compared by
 * name with the target class. The constructor throws IllegalArgumentException if the class has no
 * mapped table.
 */
package gaia.cu1.tools.data;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Files are assumed to have a filename that matches "name|tablename".
 * 
 * The filter tries to find matches on beginnings of classnames.
 */
public class GbinFileFilter implements FilenameFilter {
    private static Logger logger = LoggerFactory.getLogger(GbinFileFilter.class);    
    private Class<?> dmClass;
    private String rootName;
    private String tableName;
    private String fileEnding = ".gbin";
    private boolean byNameOnly;

    /**
     * Gbin Filter with optional name only checks.
     * @param dmClass
     * @param byNameOnly
     */
    public GbinFileFilter(Class<?> dmClass, boolean byNameOnly) {
        this.dmClass = dmClass;
        this.rootName = dmClass.getSimpleName();
        this.byNameOnly = byNameOnly;
        
        String tableNameValue;
        try {
            tableNameValue = AbstractStore.getMappedTable(dmClass);
        } catch (GaiaDataAccessException e1) {
            throw new IllegalArgumentException("Unable to identify table name for the class " + dmClass.getName() + 
                    " - are the necessary data model jar files included in the classpath?", e1);
        } 
        // Lower-cased before prefix matching, which is case-sensitive; a mapped table FOO_TAB only
        // matches names beginning foo_tab.
        tableName = tableNameValue.toLowerCase();
    }

    /**
     * Checks to see if the file corresponds to the name.
     */
    public boolean accept(File dir, String name) {
        File thisFile = new File(dir, name);
        if (name != null && !thisFile.isDirectory()) {
            // Always computed, but in content mode it only feeds the debug line below and does not
            // affect the result.
            boolean isFileNameCorrect = testName(name);
            boolean accept;
            if (byNameOnly) {
                accept = isFileNameCorrect;
            } else {
                // The ending is tested first, so the && short-circuits and files without .gbin are
                // never opened.
                accept = name.endsWith(fileEnding) && isClassCorrect(thisFile);
            }
            logger.debug("File filter: name " + name + " rootName " + rootName + " tab " + tableName + " isFileNameCorrect = " + isFileNameCorrect + " accept = " + accept);
            return accept;
        }
        return false;
    }

    /*
     * Test that a gbin file contains data of the class in question.
     * 
     * Note: this will open and read from the GBIN file to determine the 
     * class name.
     */
    private boolean isClassCorrect(File gbinFile) {
        try {
            Class<?> gbinClass = getGbinDmDataClassName(gbinFile);        
            logger.debug("GbinClass {} DmClass {}", gbinClass, dmClass);
            // The class read from the file has already been passed through the class map's
            // getDefinition, so it is that result whose name must equal dmClass's name; a null
            // means no class was found and the file is rejected.
            if (gbinClass != null && gbinClass.getName().equals(dmClass.getName())) { 
                return true;
            }
        } catch (GaiaDataAccessException e) {
            // A file that cannot be read or resolved is rejected with a warning instead of
            // aborting the whole listing.
            logger.warn("Failed to test contents of file " + gbinFile.getAbsolutePath(), e);
        }
        return false;
    }

    private boolean testName(String name) {           
        if (!name.endsWith(fileEnding)) return false;

        if(startsCompletelyWith(name, rootName)) {
            return true;
        }        
        if(startsCompletelyWith(name, tableName)) {
            return true;
        }
        return false;
    }

    /**
     * The character after the prefix must not be a letter or digit. With prefix Foo, the name
     * Foo.gbin gives '.' at index 3 and is accepted, while FooBar.gbin gives 'B' and is rejected,
     * so one class does not pick up another class's files.
     */
    private boolean startsCompletelyWith(String name, String prefix) {
        if(name.startsWith(prefix)) {
            if(!Character.isLetterOrDigit(name.charAt(prefix.length()))) {
                return true;
            }
        }    
        return false;
    }

    private Class<?> getGbinDmDataClassName(File gbinFile) throws GaiaDataAccessException  {
        String className;
        try {
            className = getGbinDataClassName(gbinFile);
        } catch (GaiaException e1) {
            throw new GaiaDataAccessException("Failed to read the gbin file " + gbinFile.getAbsolutePath() + " to identify the class data inside.", e1);
        }
        Class<?> theClass;

        // A null or blank class name yields null, which isClassCorrect treats as no match.
        if (className == null || className.trim().length() == 0) return null;

        theClass = getDefinitionClass(className);       
        return theClass;
    }

    /**
     * Resolution has two steps: the file's class name must load on the classpath, and the class
     * map then maps it to its definition class. A ClassNotFoundException in either step gives the
     * same message.
     */
    private Class<?> getDefinitionClass(String className) throws GaiaDataAccessException {
        Class<?> dataClass;
        try {
            dataClass = Class.forName(className);            
        } catch (ClassNotFoundException e) {
            throw new GaiaDataAccessException("The class found in the gbin file '" + className + "' was not found. " +
                    " Do you have all the right DM jars in the class path?", e);            
        }
        try {
            Class <?> dmClass = GaiaFactory.getClassMap().getDefinition(dataClass);
            return dmClass;
        } catch (ClassNotFoundException e) {
            throw new GaiaDataAccessException("The class found in the gbin file '" + className + "' was not found. " +
                    " Do you have all the right DM jars in the class path?", e);            
        } catch (GaiaException e) {
            throw new GaiaDataAccessException("Failed to get the ClassMap from the GaiaFactory", e);            
        }
    }

    /*
     * Get the name of the object that should be found in the gbin file.  
     */
    private String getGbinDataClassName(File gbinFile) throws GaiaException  {
        // Uses the metadata first. If no chunk names a class, a second reader is opened and the
        // first object's class is used. Each reader is closed in finally, and close failures are
        // only logged, so they do not replace the result or the original exception. An empty file
        // without a class key yields null.
        String className = null;
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(gbinFile);
        try {
            GbinMetaData bm = reader.getGbinMetaData();
            logger.debug(bm.toString());
            className = getClassFromChunkList(bm.getChunkList());
        } finally {
            try {
                reader.close();
            } catch (GaiaDataAccessException e) {
                logger.warn("Exception closing gbin reader for " + gbinFile.getAbsolutePath(), e);
            }
        }

        if (className == null) {
            //try and extract the class name from the first object in the file.
            reader = GbinFactory.getGbinReader(gbinFile);
            GaiaRoot nextObject;
            try {
                if (reader.hasNext()) {
                    nextObject = reader.next();
                    if (nextObject != null) {
                        className = nextObject.getClass().getName();
                    }
                }
            } finally {
                try {
                    reader.close();
                } catch (GaiaDataAccessException e) {
                    logger.warn("Exception closing gbin reader for " + gbinFile.getAbsolutePath(), e);
                }
            }
        }

        return className;
    }

    /**
     * Returns the class key of the first chunk that is non-null and has a non-null key, skipping
     * any chunk that does not. A null or empty list yields null.
     */
    private String getClassFromChunkList(List<GbinMetaData.ChunkMetaData> ch) {  
        String className = null;
        if (ch != null && ch.size() > 0) {
            for (GbinMetaData.ChunkMetaData chi: ch) {
                if (chi == null || chi.classKey() == null) continue;
                className = chi.classKey();
                break;
            }
        }
        return className;
    }
}
