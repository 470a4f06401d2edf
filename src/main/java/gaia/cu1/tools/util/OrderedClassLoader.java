package gaia.cu1.tools.util;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/**
 * A URL class loader that first tries to load classes from its own urls. Classes that are not
 * found there are loaded with a secondary default loader, unless their names are in the filter list.
 */
public class OrderedClassLoader extends URLClassLoader {

    /**
     * Fallback loader, used only after this loader's own urls fail.
     */
    private ClassLoader defaultLoader;
    
    /**
     * Matched against the exact requested class name.
     */
    private ArrayList<String> filterList = new ArrayList<String>();
    
    /**
     * Constructor for ordered class loader that takes in the urls for the loader and
     * a secondary existing class loader that should be used for loading those classes that
     * are not loaded with this class loader.
     * 
     * @param urls to use with the class loader.
     * @param in_defaultLoader the loader to use for loading classes that are not included in the
     *                         filtered list of classes.
     */
    public OrderedClassLoader(URL[] urls, ClassLoader in_defaultLoader) {
        
        // A null parent leaves only the bootstrap loader ahead of this loader's own urls, so
        // classes are found here before the default loader is tried.
        super(urls, null);
        
        defaultLoader = in_defaultLoader;
        
    }
    
    /**
     * Add class names to the filter list for the classes that must not be loaded with the secondary
     * class loader.
     * 
     * @param className to add to the filtered classes.
     * 
     * @see #loadClass(String)
     */
    public void addFilterItem(String className) {
        filterList.add(className);
    }
    
    /* (non-Javadoc)
     * @see java.lang.ClassLoader#loadClass(java.lang.String)
     */
    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        try {
            
            // Searches the bootstrap loader, then this loader's urls, without resolving the class.
            return loadClass(name, false);
        }
        catch (ClassNotFoundException ex) {
            
            // Filtered names, and every name when there is no default loader, fail with the
            // original exception.
            if (defaultLoader != null && !filterList.contains(name)) {
                return defaultLoader.loadClass(name);
            }
            throw ex;
        }
    }
    
}
