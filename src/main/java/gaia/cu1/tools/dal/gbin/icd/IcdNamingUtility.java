package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.tools.dm.GaiaRoot;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class to generate appropriate directory names from class names.
 * 
 */
public final class IcdNamingUtility {

    /** Prefix for MDB classes */
    private static final String MDB_PREFIX = "gaia.cu1.";
    
    /**
     * Private constructor to avoid instantiation. 
     */
    private IcdNamingUtility() {
        
    }
    
    /**
     * Get the relative directory name to this class within the package structure.
     * 
     * For the class:
     *      gaia.cu1.mdb.cu1.sso.orbitintegration.dm.Observation
     * 
     * The directory name is generated as follows:
     * 
     *      mdb/cu1/sso/orbitintegration/Observation
     * 
     * @param dataModelClass Interface (aka data model) class
     * @return The directory name which corresponds to the class structure
     */
    public static String getIcdClassRelativeSubdirectoryName(Class<? extends GaiaRoot> dataModelClass) {
        checkInterface(dataModelClass);
        return getIcdClassRelativeSubdirectoryName(dataModelClass.getName());
    }
    
    /**
     * Get the relative directory name to this class within the package structure.
     * 
     * For the class:
     *      gaia.cu1.mdb.cu1.sso.orbitintegration.dm.Observation
     * 
     * The directory name is generated as follows:
     * 
     *      mdb/cu1/sso/orbitintegration/Observation
     * 
     * @param dataClassName Class name of the data description or an actual class (e.g. ALSUF.MAGICC.gaia.cu1.ics.table.RawOBIData.Rec)
     * @return The directory name which corresponds to the class structure
     */
    public static String getIcdClassRelativeSubdirectoryName(String dataClassName) {
        
        String packageDir = getPackageDirectory(dataClassName);
        // File.separator depends on the platform, so on Windows the result uses backslashes.
        if (!packageDir.endsWith(File.separator)) {
            packageDir = packageDir.concat(File.separator);
        }
        String simpleClassName = getSimpleClassName(dataClassName); 
        
        return packageDir + simpleClassName;
    }
    
    /**
     * Get the simple class name from its canonical name (i.e. its name with the package, using dots).
     * 
     * Example: gaia.cu1.test.dm.sub.Rec --> Rec
     * 
     * @param dataClassName Data class or data description class name ("canonical" name)
     * @return Simple name of the class
     */
    public static String getSimpleClassName(String dataClassName) {
        // lastIndexOf gives -1 when there is no dot, so the whole name is returned.
        return dataClassName.substring(dataClassName.lastIndexOf('.') + 1);
    }
    
    /**
     * Get the name of the package location relative to the file name.
     * 
     * Ex: gaia.cu1.mdb.cu1.sso.orbitintegration.dm.Observation
     * 
     * would create:
     * 
     *      mdb/cu1/sso/orbitintegration
     * 
     * @param dataModelClass
     * @return Name of the package directory location
     */
    public static String getPackageDirectory(Class<? extends GaiaRoot> dataModelClass) {
        checkInterface(dataModelClass);
        return getPackageDirectory(dataModelClass.getName());
    }
    
    private static void checkInterface(Class<? extends GaiaRoot> dataModelClass) {
        // Implementation classes are rejected here and must go through the String overloads.
        if (!dataModelClass.isInterface()) {
            throw new IllegalArgumentException("Only interface classes should be passed in!  " + dataModelClass + " is not an interface!");
        }
    }

    /**
     * Get the name of the package location relative to the file name.
     * 
     * Ex: gaia.cu1.mdb.cu1.sso.orbitintegration.dm.Observation
     * 
     * would create:
     * 
     *      mdb/cu1/sso/orbitintegration
     * 
     * @param dataModelClassName
     * @return Name of the package directory location
     */
    public static String getPackageDirectory(String dataModelClassName) {
        String className = dataModelClassName;
        
        // Remove the MDB prefix
        if (className.startsWith(MDB_PREFIX + "mdb.")) {
            // Only names under gaia.cu1.mdb. lose the prefix, so
            // ALSUF.MAGICC.gaia.cu1.ics.table.RawOBIData.Rec keeps every package component.
            className = className.replace(MDB_PREFIX, "");
        }
        
        // Remove the dm. from the classname -- this is a direct mapping of the java package to the ICD
        className = className.replace(".dm.", ".");
        
        // Splits on a literal dot and joins every component but the last, which drops the simple
        // class name; a name with no dot gives an empty string. Example:
        // mdb.cu1.sso.orbitintegration.Observation becomes mdb/cu1/sso/orbitintegration.
        String[] comp = className.split("\\.");
        String dir = StringUtils.join(comp, File.separator, 0, comp.length - 1);
        
        return dir;
    }
    
}
