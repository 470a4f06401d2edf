package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class encapsulates functions manipulating the classpath.
 */
public class ClassPath {

    private static Logger logger = LoggerFactory.getLogger(ClassPath.class);

    /// Warn only once about a missing product name
    private boolean productNameWarning = true;


    /// Used if setting from external code what to use for this
    private ClassLoader classLoader;

    /**
     * @param loader used as classloader for locating files
     */
    public void setClassLoader(ClassLoader loader) {
        // Passing null restores the default loader on the next getClassLoader call.
        classLoader = loader;
    }



    /**
     * @return classloader to be used for locating files
     */
    private ClassLoader getClassLoader() {

        // Cached on first use, so later calls reuse the same loader.
        if (classLoader == null) {
            // Default to classloader used for loading this class
            classLoader = getClass().getClassLoader();
        }
        return classLoader;
    }


    /**
     * Find path to JAR file
     * @param jarFileName name of JAR file (e.g., GaiaBasicUtils, GaiaBasicUtils.jar)
     * @return path to JAR file
     * @throws GaiaResourceAccessException if path to JAR could not be found in java.class.path
     */
    public String getJarPath(String jarFileName) throws GaiaResourceAccessException {
        if (jarFileName == null) {
            throw new GaiaResourceAccessException("File not found: JAR file name is null");
        }

        String jarPattern;
        
        /*
         * If no .jar suffix, then only product name supplied. Add pattern stuff to match revision
         * (The reason for this fancyness is that in some cases we want to identify products by a simple name, e.g.,
         * GaiaBasicUtils, but when the revision varies over time, we don't want to change that code each time.
         */        
        if (jarFileName.contains(".jar")) {
                       
            // Allow also qualified JAR names with a file separator; these are returned as given.
            // For example, this allows user to point explicitly to some version of a JAR.
            if (jarFileName.contains(File.separator)) {
                // Returned as given, without checking that the file exists or is on the classpath.
                return jarFileName;
            }

            // The name is used as a regular expression and must match the whole file name.
            jarPattern = jarFileName;        
        } else { // Build pattern for finding matching JAR
            
            // Look for JAR files independently of version
            jarPattern = jarFileName + "-.*\\.jar$";
        }
        // Without ".jar" a hyphen is required: "GaiaBasicUtils" matches "GaiaBasicUtils-1.2.jar"
        // but not "GaiaBasicUtils.jar".
        String classPath = PropertyLoader.getProperty("java.class.path");
        return getJarPath(jarPattern, classPath);
    }


    /**
     * Find path to JAR file associated with product
     *
     * @return path to JAR file
     * @throws GaiaResourceAccessException if path to JAR could not be found in java.class.path
     */
    public String getProductJarFile() throws GaiaResourceAccessException {
        // getProductName returns null when neither property is set, which ends here in an
        // exception.
        String profileName = getProductName();
        if (profileName != null) {
            return getJarPath(profileName);
        } else {
            throw new GaiaResourceAccessException("Unable to identify product name. Should come from property gaia.cu1.tools.productName.");
        }
    }

    /**
     * Returns name software component as advertised by property gaia.cu1.tools.productName.
     * If null, then the method returns the property gaia.cu1.tools.util.softwareComponent if defined,
     * with any version suffix (starting at the first "-") removed.
     * The purpose of adding this logic with using "softwareComponent" is
     * to have backwards compatibility with previous deprecated naming scheme.
     *
     * @return name of software project or null otherwise
     */
    public String getProductName() {

        // For making it more convenient in the future to deprecate old stuff
        final String propKey = "gaia.cu1.tools.productName";

        // Use for backward compatibility
        final String oldPropKey = "gaia.cu1.tools.util.softwareComponent";

        String productName = PropertyLoader.getProperty(propKey);
        if (productName == null) {

            // Backwards compatibility with older namining scheme
            productName = PropertyLoader.getProperty(oldPropKey);
            if (productName != null) {
                // Logged on every call that falls back to the old key, unlike the one-time warning
                // below.
                logger.warn("Product name " + productName + " defined using deprecated property " + oldPropKey + "\n"
                        + "Please use " + propKey);

                // Here we also remove version name - we only want the component name, because looking for products is easier this way
                int index = productName.indexOf("-");
                // "GaiaBasicUtils-3.0" becomes "GaiaBasicUtils". A name starting with "-" has
                // index 0 and is kept whole.
                if (index > 0) {
                    productName = productName.substring(0, index);
                }
            }
        }

        if (productName == null && productNameWarning) {
            logger.warn("No product name. Make sure " + propKey + " is defined");
            // The flag is per instance, so each new ClassPath warns once more.
            productNameWarning = false;
        }

        return productName;
    }

    /**
     * Find path to JAR file in specified classpath.
     *
     * @param jarFileName name of JAR file (e.g., GaiaBasicUtils, GaiaBasicUtils)
     * @param jarDirSearchPath search path to find JAR in
     * @return path to JAR file
     * @throws GaiaResourceAccessException if path to JAR could not be found
     */
    public String getJarPath(String jarFileName, String jarDirSearchPath)
            throws GaiaResourceAccessException {
        String separator = System.getProperty("path.separator");
        // split takes a regular expression; the usual ":" and ";" separators are literal
        // characters there.
        String[] files = jarDirSearchPath.split(separator);
        String jarFile = null;

        Pattern p = Pattern.compile(jarFileName);
        for (String jf : files) {
            String s = null;
            // "/opt/lib/a.jar" is matched as "a.jar". "/" splits to an empty array, since trailing
            // empty strings are dropped, and is skipped.
            if (jf.contains(File.separator)) {

                // Keep only file name part
                String[] sc = jf.split(Pattern.quote(File.separator));

                if (sc.length > 0) {
                    // Pick last bit
                    s = sc[sc.length - 1];
                } else {
                    // File has directories only
                    // File is ignored
                    continue;
                }
            } else {
                // No directory stuff in file name
                s = jf;
            }

            Matcher m = p.matcher(s);
            // The first matching classpath entry wins, and the full entry, not the file name, is
            // returned.
            if (m.matches()) {
                jarFile = jf;
                break;
            }
        }

        if (jarFile != null) {
            return jarFile;
        }

        throw new GaiaResourceAccessException("Could not find JAR file " + jarFileName + " in CLASSPATH=" + getPrettyClassPath(jarDirSearchPath));
    }



    /**
     * Creates string with one path element per line
     * @param classPath path as used in the java.class.path system property
     * @return pretty display of classpath
     */
    private String getPrettyClassPath(String classPath) {
        String pathSep = System.getProperty("path.separator");
        // StringTokenizer drops empty elements, such as those from "::".
        StringTokenizer tokenizer = new StringTokenizer(classPath, pathSep);
        List<String> pathList = new ArrayList<String>();

        while (tokenizer.hasMoreTokens()){
            String element = tokenizer.nextToken();
            pathList.add(element);
        }

        // Impose ordering
        StringBuilder buf = new StringBuilder();
        Collections.sort(pathList);
        buf.append("[Note: Order is alphabetic. Order on actual classpath is different]\n");
        for (String element : pathList) {
            buf.append(element).append("\n");
        }
        return buf.toString();
    }


    /**
     * Find files in the JARs and directories known to the classloader, if it is a URLClassLoader.
     * See {@link #findFiles(java.util.jar.JarFile, java.lang.String) } for the JAR case.
     * In directories, files are matched against ".*&#47;" + pattern + ".class".
     * @param pattern Java style regular expression pattern.
     * @return list of relative paths to matching files on the classpath (if class, this is relative reference as would be used for loading classes). Example returned names: gaia/cu1/mdb/cu1/idu/dm/IBasicRoot.class
     */
    public String[] findFiles(String pattern) {
        long start = System.currentTimeMillis();

        final List<String> matches = new ArrayList<String>();

        ClassLoader classLoader = getClassLoader();

        // A URLClassLoader exposes its URLs; the application loader (no URLClassLoader since Java 9)
        // is searched through java.class.path; any other loader yields an empty array.
        if (classLoader instanceof URLClassLoader || classLoader == ClassLoader.getSystemClassLoader()) {
            final URL[] urls = classLoader instanceof URLClassLoader ? ((URLClassLoader) classLoader).getURLs() : classPathUrls();
            for (URL url : urls) {
                final String urlStr = url.toString();
                logger.debug("Looking for files in URL from classloader: " + urlStr);

                // The JAR test comes first, so a directory whose path ends in ".jar" is treated as
                // a JAR.
                if (isPointingToJarFile(url)) {

                    // Open the JAR through a jar: URL and search its entries
                    final String jarUrlStr = "jar:" + urlStr + "!/";
                    try {
                        // "file:/x/a.jar" becomes "jar:file:/x/a.jar!/". Errors are logged per URL
                        // and that URL is skipped.
                        final URL jarURL = new URL(jarUrlStr);
                        final JarURLConnection connection = (JarURLConnection) jarURL.openConnection();

                        // getJarFile gives access to the raw JAR entries
                        final JarFile jarFile = connection.getJarFile();
                        final List<String> matchesInThisFile = findFiles(jarFile, pattern);

                        matches.addAll(matchesInThisFile);
                    } catch (MalformedURLException e){
                        logger.error("Failed to construct URL to JAR: " + jarUrlStr, e);
                    } catch(IOException e){
                        logger.error("Failed to read from JAR: " + jarUrlStr, e);
                    }
                } else if (isPointingToDirectory(url)) {
                    // In directories ".class" is always appended and a "/" must precede the name.
                    // JARs use createPattern instead.
                    final Pattern patternObj = Pattern.compile(".*/" + pattern + ".class");

                    // URL paths are percent-encoded; decode before using as file path
                    String encoding = "UTF-8";
                    String pathStr = null;
                    try {
                        // Decoding turns "%20" back into a space so the path names the real
                        // directory.
                        pathStr = URLDecoder.decode(url.getPath(), encoding);
                    } catch (UnsupportedEncodingException e) {
                        throw new GaiaFailure("Unsupported encoding: " + encoding, e);
                    }

                    // On Windows the URL path looks like /C:/..., the leading "/" must be removed
                    if (SystemUtils.IS_OS_WINDOWS && pathStr.contains(":") && pathStr.startsWith("/")) {
                        // "/C:/x" becomes "C:/x".
                        pathStr = pathStr.substring(1);
                    }

                    final java.nio.file.Path dir = FileSystems.getDefault().getPath(pathStr);

                    try {
                        Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {

                            @Override
                            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                                final String name = file.toFile().getPath().replace(File.separatorChar, '/');

                                if (patternObj.matcher(name).matches()) {
                                    // The full path is matched, but the stored name is relative:
                                    // dir /cp and file /cp/gaia/X.class give "gaia/X.class".
                                    final String relativePath = dir.relativize(file).toFile().getPath().replace(File.separatorChar, '/');
                                    matches.add(relativePath);
                                }
                                return FileVisitResult.CONTINUE;
                            }
                        });
                    } catch (IOException e) {
                        // A failed walk keeps the matches already added from this directory.
                        logger.error("Error walking directory tree starting from " + url.getPath(), e);
                    }
                } else {
                    logger.warn("Skipping classpath entry, because it does not seem to point to a JAR file, nor a directory: " + urlStr);
                }
            }
        }

        long end = System.currentTimeMillis();
        double t = ((end - start) / 1000.0);
        logger.trace(String.format("findFiles(pattern) with pattern=%s took %.2f sec.", pattern, t));
        // Results follow classpath URL order and are not de-duplicated.
        return matches.toArray(new String[0]);
    }


    /**
     * @return the URLs of the entries of java.class.path
     */
    private static URL[] classPathUrls() {
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            try {
                if (!entry.isEmpty()) {
                    urls.add(new File(entry).toURI().toURL());
                }
            } catch (MalformedURLException e) {
                logger.warn("Skipping class path entry " + entry + ": " + e);
            }
        }
        return urls.toArray(new URL[urls.size()]);
    }

    /**
     * Does the URL point to a JAR file.
     * @param url URL to check
     * @return true if the URL uses the jar protocol or its path ends with .jar
     */
    public boolean isPointingToJarFile(URL url) {

        if (url.getProtocol().equals("jar")) {
            return true;
        } else {
            // Only the path text is checked, not that the file exists.
            return url.getPath().endsWith(".jar");
        }
    }

    /**
     * Does url point to a directory. This assumes the URL to be on the form file: ...
     * @param url URL to check
     * @return true if the URL points to a directory somewhere on the filesystem
     */
    public boolean isPointingToDirectory(URL url) {

        if (url.getProtocol().equals("file")) {
            try {
                // toURI handles escaped characters. The fallback below uses the raw path, where
                // escapes stay as they are.
                final java.nio.file.Path path = java.nio.file.Paths.get(url.toURI());
                return path.toFile().isDirectory();
            } catch (URISyntaxException e) {
                logger.warn(e.getClass().getSimpleName() + " when working with URL from classpath: " + url, e);
                logger.info("Trying to treat this URL directly without un-escaping special characters");
                File f = new File(url.getPath());
                return f.isDirectory();
            }
        }

        // Non-file URLs never count as directories.
        return false;
    }


    /**
     * The point of this method is to help with the 'pattern' lookup nicety.
     * See findFiles(pattern) for details.
     */
    private Pattern createPattern(String pattern) {

        /*
         * If the pattern contains uppercase characters and no wildcard, the user is assumed
         * to want a class to be matched, so the extension is added. Else pattern-matching is wanted as given.
         */
        if (!pattern.equals(pattern.toLowerCase()) && !pattern.contains("*")) {
            // "IBasicRoot" becomes "IBasicRoot.class"; "ibasicroot" and ".*Root" stay unchanged.
            // Matching is over whole entry names, so a bare class name only matches an entry at
            // the JAR root.
            pattern = pattern + ".class";
        }

        // Compiles a Java regular expression
        return Pattern.compile(pattern);
    }

    /**
     * Look for file inside a JAR file.
     * @param jarFile JAR file referenced as java.util.jar object
     * @param pattern Java style regular expression pattern used for matching JAR entries (see also findFiles(pattern))
     * @return list of relative paths to matching files
     */
    public List<String> findFiles(JarFile jarFile, String pattern) {
        long start = System.currentTimeMillis();

        final List<String> matches = new ArrayList<String>();

        final Pattern patternObj = createPattern(pattern);

        // java.util.jar.JarEntry
        final Enumeration<JarEntry> entryIter = jarFile.entries();

        while(entryIter.hasMoreElements()){
            final JarEntry jarEntry = entryIter.nextElement();

            // Entry names include their path, e.g. "gaia/cu1/X.class", and must match completely.
            if(patternObj.matcher(jarEntry.getName()).matches()){
                logger.trace("Match:\nPatternObj=" + patternObj + "\nName= " + jarEntry.getName());
                matches.add(jarEntry.getName());
            }
        }

        long end = System.currentTimeMillis();
        double t = ((end - start) / 1000.0);
        logger.trace(String.format("findFiles(JAR, pattern) with JAR=%s, pattern=%s took %.2f sec.", jarFile, pattern, t));

        return matches;
    }

    /**
     * Find Java classes (classes for which Class.forName(...) would work) specified matching pattern.
     *
     * Example 1: to find all classes ending in *TimeManager, you could use getClasses(".*TimeManager.class") to get a list.
     *
     * Example 2: search for all subclasses of the DAL Resource class (gaia.cu1.tools.dal.Resource)
     *
     * <pre>
        String pattern = ".*Resource.*.class";

        // Find all Resource classes ... including all from CU1_Tools
        ClassPath cpLocator = new ClassPath();
        List<Class<?>> allClasses = cpLocator.getClasses(pattern);
        List<Class<?>> dalResources = new ArrayList<Class<?>>();
        for (Class<?> c : allClasses) {
            if (Resource.class.isAssignableFrom(c)) {
                dalResources.add(c);

            if (c.isInterface() || Modifier.isAbstract(c.getModifiers()) == true) {
                // pass
            } else {
                System.out.println("Resource class (concrete): " + c.getSimpleName()); // NO RUNTIME DEPENDENCY
            }
            }
        }
     * </pre>
     * @param pattern Java style regular expression pattern used for matching files (see also findFiles(pattern))
     * @return classes matching pattern
     */
    public List<Class<?>> getClasses(String pattern) throws ClassNotFoundException {
           final String[] matches = findFiles(pattern);
           final List<Class<?>> matchClass = new ArrayList<Class<?>>();

           for (String classPath : matches) {
               // Matches that are not class files are skipped.
               if(classPath.contains(".class")) {
                   // TODO: assumes .class is the suffix and that the string ends with it ... not entirely safe
                   String cn = classPath.replaceAll("/", "."); //Class.forName() needs the fully qualified and compiled name (not source). Classes embedded in files have dollar instead.
                   // "gaia/cu1/X.class" becomes "gaia.cu1.X". A nested "A$B.class" becomes "A$B".
                   cn = cn.substring(0, cn.lastIndexOf(".class"));
                   // Class.forName uses the configured loader, the one that located the files, and
                   // initializes the class. One failure aborts the whole call.
                   matchClass.add(Class.forName(cn, true, getClassLoader()));
               }
            }
           return matchClass;
    }



    /**
     * Get the desired attribute from a JAR file.
     * @param jarFilePath
     * @param attributeName
     * @return The attribute's value (e.g. "1.3.3").
     * @throws GaiaResourceAccessException if unable to retrieve the attribute.
     */
    public String getAttributeFromJar(String jarFilePath, String attributeName) throws GaiaResourceAccessException {
        if(jarFilePath == null) {
            throw new IllegalArgumentException("Null JAR file path");
        }

        if(attributeName == null) {
            throw new IllegalArgumentException("Null attribute name");
        }

        JarFile jar = null;
        try {
            // open the jar file for reading
            jar = new JarFile(jarFilePath);

            final Manifest manifest = jar.getManifest();
            if (manifest == null) {
                throw new GaiaResourceAccessException("No manifest found in JAR file " + jarFilePath);
            }

            final Attributes attributes = manifest.getMainAttributes();
            // The main section is searched first, with the key compared ignoring case.
            String searchedValue = getAttributeValue(attributeName, attributes);


            if(searchedValue == null) {
                // Didn't find it in the main attributes. Check the per-entry attributes.
                final Map<String, Attributes> entries = manifest.getEntries();

                final Iterator<Attributes> entryIter = entries.values().iterator();
                // Per-entry sections are tried in map iteration order, and the first value found
                // wins.
                while(entryIter.hasNext() && searchedValue == null) {
                    searchedValue = getAttributeValue(attributeName, entryIter.next());
                }
            }

            if(searchedValue == null) {
                // This overload throws when the attribute is missing. The three-argument one
                // returns null.
                throw new GaiaResourceAccessException("Didn't find " + attributeName + " in JAR file " +jarFilePath);
            }

            return searchedValue;
        } catch (IOException e) {
            throw new GaiaResourceAccessException("IO exception opening jar file " + new File(jarFilePath) + ": " +e.getMessage(), e);
        } finally {
            // close the jar file
            IOUtils.closeQuietly(jar);
        }
    }

    /**
     * Just do a linear search for the key.
     * @param key        name of attribute whose value is desired
     * @param attributes collection to look through
     * @return attribute's value, null if no such attribute
     */
    private String getAttributeValue(String key, Attributes attributes) {
        for(Object att : attributes.keySet()) {
            final String attString = att.toString();
            logger.debug("Entry:" + attString);

            if(attString.equalsIgnoreCase(key)) {
                logger.debug("FOUND:" + attString);
                // The value is read with the original key object, so case differences in the query
                // do not matter.
                return attributes.getValue((Attributes.Name) att);
            }
        }
        
        return null;
    }

    /**
     * This method is used to retrieve specific manifest file attributes
     * @param jarFilePath JAR file name
     * @param attributeName attribute to find
     * @param entryName entry to match
     * @return value of the attribute if it is found or null otherwise
     * @throws GaiaResourceAccessException
     */
    public String getAttributeFromJar(String jarFilePath, String attributeName, String entryName) throws GaiaResourceAccessException {
        if(jarFilePath == null) {
            throw new IllegalArgumentException("Null JAR file path");
        }

        if(attributeName == null) {
            throw new IllegalArgumentException("Null attribute name");
        }

        if(entryName == null) {
            throw new IllegalArgumentException("Null entry name");
        }

        JarFile jar = null;
        // Both names are lowercased once so section and attribute lookups ignore case.
        final String entryNameLowerCase = entryName.toLowerCase();
        final String attributeNameLowerCase = attributeName.toLowerCase();
        try {
            // open the jar file for reading
            jar = new JarFile(jarFilePath);

            final Manifest manifest = jar.getManifest();
            if (manifest == null) {
                // jar don't contains manifest
                logger.debug("No manifest found into " + jarFilePath);
                // A missing manifest, section or attribute returns null here rather than throwing.
                return null;
            }

            final Map<String, Attributes> entries = manifest.getEntries();
            Attributes entry = null;

            // find the entry with the name entryName
            Iterator<String> entryIter = entries.keySet().iterator();
            while(entryIter.hasNext() && entry == null) {
                // exact match not required
                String name = entryIter.next();
                // The first section whose name equals entryName, ignoring case, is used.
                if (name.toLowerCase().equals(entryNameLowerCase))
                    entry = entries.get(name);
            }

            if(entry == null) {
                // no such entry
                logger.debug("No such entry: " + entryName);
                return null;
            }

            // find the attribute with the name attributeName
            Iterator<Object> attrIter = entry.keySet().iterator();
            String value = null;
            while(attrIter.hasNext() && value == null) {
                // exact match not required
                Object attr = attrIter.next();
                String name = attr.toString();
                if (name.toLowerCase().equals(attributeNameLowerCase))
                    value = entry.getValue(name);
            }

            if (value == null) {
                // no such attribute
                logger.debug("No attiribute " + attributeName + " in entry " + entryName);
                return null;
            }

            return value;

        } catch (IOException e) {
            throw new GaiaResourceAccessException("IO exception opening jar file " + jarFilePath + ": " + e.getMessage(), e);
        } finally {
            // close the jar file
            IOUtils.closeQuietly(jar);
        }
    }


}
