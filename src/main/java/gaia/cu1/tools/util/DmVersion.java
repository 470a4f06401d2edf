package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Objects;
import java.util.jar.Attributes;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for helping to retrieve data model version information.
 */
public class DmVersion {
    
    private final static Logger logger = LoggerFactory.getLogger(DmVersion.class);

    /** Data Model filename.
     * A simple way to check that the data model classes are from a particular file.
     */
    private static String dmFileUsed = null;

    /**
     * Set the {@link #dmFileUsed} field when initializing a model.
     * @param fileName
     */
    public static void setMdbDmFileUsed(String fileName) {
        // Static and shared. Once set, getMdbDmClass and getDmManifestEntry select only jars whose
        // URL contains this string; null restores the default lookup.
        dmFileUsed = fileName;
    }

    /** 
     * The name of the class which, presume to be in the MDB Dm jar files and hold the version information.
     */
    public static final String mdbDmVersionClassName = "gaia.cu1.mdb.MdbDmVersion";
    
    /** 
     * The name of the class which, presume to be in the DPAC Dm jar files and hold the version information. 
     */
    public static final String dpcDmVersionClassName = "gaia.cu1.DpcDmVersion";

    /** 
     * Sample MDB implementation class name
     */
    public static final String sampleMdbImplClassName = "gaia.cu1.mdb.cu3.agis.dmimpl.SourceImpl";

    /** 
     * Sample DPC implementation class 
     */
    public static final String sampleDpcImplClassName = "gaia.cu3.agis.dmimpl.AgisSourceImpl";


    /** 
     * The name of the field in the MDB Dm jar files and hold the version information. 
     */
    public static final String dmVersionClassVersionFieldName = "VERSION";

    /** 
     * The name of a field in the MDB model which contains version information.
     */
    public static final String dmVersionFieldName = "dmVersion";

    /**
     * Label that precedes the revision in an MDB dmVersion, e.g. mdbSolId(12345).
     */
    public static final String locatorMdbSolId = "mdbSolId";

    /**
     * Label that precedes the revision in a DPC dmVersion, e.g. dpcSolId(12345).
     */
    public static final String locatorDpcSolId = "dpcSolId";

    /** 
     * Class name prefix for the MDB data model 
     */
    public static final String mdbClassPrefix = "gaia.cu1.mdb.";

    /** The separator between a jar path and location within the jar.
     */
    public final static String jarSep = "!/";
    
    /** Prefix for generated version strings.
     * This should always be followed by something like '"TR-r0123"
     */
    public final static String generatedPrefix = "GENERATED-";

    /** The non-informative version string. A VERSION value equal to it is only trusted if the implementation's
     * dmVersion matches.
     */
    public final static String nonOfficalVersionString = "17.2.0";

    /**
     * Return the dm version as a String, swallowing and logging errors.
     * 
     * @return A version string about the DM implementations
     */
    public static String getMdbVersion() throws GaiaResourceAccessException {
        // Any failure, including a missing version class, is logged and turned into a null result.
        String result = null;
        try {
            result = getMdbVersionStrict();
        } catch (Exception e) {
            logger.warn("Failed to get MDB Data Model version", e);
        }
        return result;
    }

    /**
     * Get the Mdb Data Model version with exceptions being thrown.
     * 
     * @return A version string about the DM implementations
     * @throws GaiaResourceAccessException
     */
    public static String getMdbVersionStrict() throws GaiaResourceAccessException {

        return getMdbVersionStrict(DmVersion.class.getClassLoader());
    }


    public static String getMdbVersionStrict(ClassLoader classLoader) throws GaiaResourceAccessException {

        Class<?> mdbDmVersionClass = getMdbDmClass(classLoader);

        // Loading the sample from the same jar as the MdbDmVersion class is being used.
        // This assumes they are the same ... an assumption used in getMdbVersion(Class<?>)
        Class<?> sampleImplClass = null;
        try {
            // The sample is looked up at the code location of the version class, so both describe
            // the same jar.
            sampleImplClass = loadClassFromSameUrl(mdbDmVersionClass, sampleMdbImplClassName);
        } catch (ClassNotFoundException e) {
            // This exception becomes less of an error worth record, once it is down do debug level
            logger.debug("Failed to load sample MDB class (" + e.toString() + ").  This is unusual, but maybe there has been a big DM change.  Will continue with just MdbDmVersion as source for information.", e);
        }

        // The sample is not caller-supplied, so the VERSION field outranks the sample's dmVersion.
        String result = getVersionStrict(mdbDmVersionClass, sampleImplClass, false);

        return result;
    }

    /**
     * Get the Mdb DM version from the implementation class' jar.
     * 
     * This method assumes the implementation class and the MdbDmVersion class are from the same jar.
     * 
     * @param gaiaRootClass
     *            Class to start with.
     * @return A version string about the DM implementations
     * @throws GaiaResourceAccessException
     */
    public static String getMdbVersion(Class<?> gaiaRootClass) throws GaiaResourceAccessException {
        // Only implementation classes are accepted; the version class is looked up beside this
        // class's jar.
        if (gaiaRootClass.isInterface()) {
            throw new GaiaResourceAccessException("The supplied class should an implementation class.");
        }

        Class<?> mdbDmVersionClass;
        try {
            // MdbDmVersion must be found at the same code location as the given class, otherwise
            // the call fails.
            mdbDmVersionClass = loadClassFromSameUrl(gaiaRootClass, mdbDmVersionClassName);
        } catch (ClassNotFoundException e) {
            throw new GaiaResourceAccessException("The class '"+ mdbDmVersionClassName + "' was not found "
                    + "when using the same code source as "+gaiaRootClass+".  "
                    + "" + mdbDmVersionClassName + " should always be present "
                    + "in the MDB Data Model jar.  Is there a GaiaMdbDm jar file in the class path?");
        }
        // The caller's class counts as an explicit sample, so its dmVersion outranks the VERSION
        // field.
        return getVersionStrict(mdbDmVersionClass, gaiaRootClass, true);
    }

    /**
     * Get the Mdb DM version from an object belonging to the implementation class.
     * 
     * This method assumes the implementation class and the MdbDmVersion class are from the same jar.
     * 
     * @param gaiaRootObject
     *            A Gaia data model object belonging to an implementation class.
     * @return A version string about the DM implementations
     * @throws GaiaResourceAccessException
     */
    public static String getMdbVersion(Object gaiaRootObject) throws GaiaResourceAccessException {
        return getMdbVersion(gaiaRootObject.getClass());
    }

    /**
     * Get a String representation of the dataModel version
     * 
     * @param gaiaRootClass
     *            The class to use to start with
     */
    public static String getDpcVersion(Class<?> gaiaRootClass) throws GaiaResourceAccessException {
        if (gaiaRootClass.isInterface()) {
            throw new GaiaResourceAccessException("The supplied class should an implementation class.");
        }

        Class<?> dpcDmVersionClass = null;
        try {
            // Unlike the MDB case, a missing DpcDmVersion is tolerated. The version then comes
            // only from the class's dmVersion and its jar name.
            dpcDmVersionClass = loadClassFromSameUrl(gaiaRootClass, dpcDmVersionClassName);
        } catch (ClassNotFoundException e) {
            // Carry on without the version class.
            logger.debug("Not found: {}", dpcDmVersionClassName);
        }

        return getVersionStrict(dpcDmVersionClass, gaiaRootClass, true);
    }

    /**
     * Get a String representation of the dataModel version
     * 
     * @param gaiaRootObject
     *            An object belonging to a data model class
     */
    public static String getDpcVersion(Object gaiaRootObject) throws GaiaResourceAccessException {
        return getDpcVersion(gaiaRootObject.getClass());
    }

    /**
     * Get the data model version based on a class.
     * 
     * How the version is determined will depend on the class name provided. If an MDB class name is provided then one
     * strategy will be used, if a DPC class name is provided then something else gets called. This allows getMdbVersion and getDpcVersion
     * to be called indiscriminately.
     */
    public static String getDataModelClassVersion(Class<?> dmClass) throws GaiaResourceAccessException {
        if (dmClass == null) {
            throw new NullPointerException("dmClass argument cannot be null.");
        }

        // Routing is by package name prefix only.
        if (dmClass.getName().startsWith(mdbClassPrefix)) {
            return getMdbVersion(dmClass);
        } else {
            return getDpcVersion(dmClass);
        }
    }

    /**
     * Get the data model version based on an object.
     * 
     * How the version is determined will depend on which data model the object is from. If an MDB class then one
     * strategy will be used, if a DPC class then something else gets called. This allows this method to be
     * called indiscriminately.
     */

    public static String getDataModelClassVersion(Object gaiaRootObject) throws GaiaResourceAccessException {
        return getDataModelClassVersion(gaiaRootObject.getClass());
    }

    /**
     * Get the MDB MdbDmVersion class
     * 
     * @return The MdbDmVersion class
     * @throws GaiaResourceAccessException
     */
    public static Class<?> getMdbDmClass() throws GaiaResourceAccessException {
        return getMdbDmClass(DmVersion.class.getClassLoader());
    }

    /**
     * Get the MDB MdbDmVersion class
     * 
     * @param classLoader
     *            The classloader to use to find the version information.
     * @return The MdbDmVersion class
     * @throws GaiaResourceAccessException
     */
    public static Class<?> getMdbDmClass(ClassLoader classLoader) throws GaiaResourceAccessException {
        Class<?> result;
        if (dmFileUsed == null) {
            try {
                // With no dmFileUsed set, whichever MdbDmVersion the loader finds first is used
                // and initialized.
                result = Class.forName(mdbDmVersionClassName, true, classLoader);
            } catch (ClassNotFoundException e1) {
                throw new GaiaResourceAccessException("The class '"+ mdbDmVersionClassName + "'"
                        + " was not found which should always be present "
                        + "in the MDB Data Model jar.  Is there a GaiaMdbDm jar file in the class path?");
            }
        } else {
            // With dmFileUsed set, the class must come from a resource URL containing that string,
            // even if the loader would find another copy first.
            URL dmFileUsedUrl = getVersionFileUrl(mdbDmVersionClassName, dmFileUsed, classLoader);
            if (dmFileUsedUrl == null) {
                throw new GaiaResourceAccessException("No "+mdbDmVersionClassName+" was found in the URL given by dmFileUsed ("+dmFileUsed+")");
            }
            
            try {
                result = loadClassFromUrl(classLoader, mdbDmVersionClassName, dmFileUsedUrl);
            } catch (ClassNotFoundException e) {
                throw new GaiaResourceAccessException("Failed to load "+mdbDmVersionClassName+" from  "+dmFileUsedUrl, e);
            }
        }
        return result;
    }

    /**
     * Return the URL of the to-be-loaded tools dmVersion file
     * 
     * The strategqy is to try any number of resources with classname and return the corresponding URL.
     * 
     * @param className
     *            The binary name of the class to locate.
     * @param dmFileUsed
     *            A string the resource URL must contain.
     * @return The base URL of the matching resource, or null if none matches
     * @throws GaiaResourceAccessException
     */
    public static URL getVersionFileUrl(String className, String dmFileUsed) throws GaiaResourceAccessException {
        return getVersionFileUrl(className, dmFileUsed, DmVersion.class.getClassLoader());
    }

    @SuppressWarnings("static-method")
    public static URL getVersionFileUrl(String className, String dmFileUsed, ClassLoader classLoader) throws GaiaResourceAccessException {

        String resourceName = getResourceName(className);

        Enumeration<URL> classesEnum;
        try {
            classesEnum = classLoader.getResources(resourceName);
        } catch (IOException e1) {
            throw new GaiaResourceAccessException("Failed to access class loader resources to get an enumeration for locations of " + resourceName);
        }

        URL matchingUrl = null;

        // Every URL is examined, and the last one containing dmFileUsed wins. With several
        // matches, the class loader's resource order decides.
        while (classesEnum.hasMoreElements()) {
            URL nextItem = classesEnum.nextElement();
            if (nextItem == null) {
                continue;
            }

            String itemString = nextItem.toString();
            // dmFileUsed is matched as a plain substring of the whole URL, so it must be non-null
            // and specific enough not to match other jars.
            if (itemString.contains(dmFileUsed)) {
                matchingUrl = nextItem;
            }
        }

        if (matchingUrl == null) {
            /*
             * No match found
             */
            return null;
        }

        // Returns the jar or directory holding the class, not the class file itself.
        URL result = getBaseUrl(matchingUrl, resourceName);
        return result;

    }

    public static URL getBaseUrl(URL matchingUrl, String resourceName) throws GaiaResourceAccessException {
        URL result;
        // Return a base URL based on matchingUrl and resourceName.
        if (matchingUrl.getProtocol().equals("jar")) {
            String jarPath = matchingUrl.getFile();
            // E.g. getFile of
            // "jar:file:/lib/GaiaMdbDm-17.1.0.jar!/gaia/cu1/mdb/MdbDmVersion.class" is
            // "file:/lib/GaiaMdbDm-17.1.0.jar!/gaia/...", which is cut at the first "!/" to
            // "file:/lib/GaiaMdbDm-17.1.0.jar".
            int jarSepIndex = jarPath.indexOf(jarSep);
            if (jarSepIndex == -1) {
                throw new GaiaResourceAccessException("Unexpected scenario.  Expecting '" + matchingUrl.toString() + "' to contain '" + jarSep + "'");
            }
            try {
                result = new URL(jarPath.substring(0, jarSepIndex));
            } catch (MalformedURLException e) {
                throw new GaiaResourceAccessException("Failed to remove class resource from url '" + matchingUrl + "'", e);
            }
        } else {
            String path = matchingUrl.getPath();
            if (!path.endsWith(resourceName)) {
                throw new GaiaResourceAccessException("Unexpected scenario.  Expecting '" + path + "' from url '" + matchingUrl + "' to end with '" + resourceName
                        + "'");
            }
            try {
                // E.g. "file:/classes/gaia/cu1/mdb/MdbDmVersion.class" becomes "file:/classes/".
                // Only the protocol and path are kept.
                result = new URL(matchingUrl.getProtocol(), null, path.substring(0, path.length() - resourceName.length()));
            } catch (MalformedURLException e) {
                throw new GaiaResourceAccessException("Failed to remove class resource from url '" + matchingUrl + "'", e);
            }
        }
        return result;
    }

    /**
     * Get the version information from a the data model version class and the implementation class
     * 
     * @param dmVersionClass
     *            The version class
     * @param sampleImplClass
     *            The implementation class. This may be null.
     * @param userProvidedSample
     *            True if the sample implementation class was supplied by the user.
     * @return A meaningful string for the version.
     * @throws GaiaResourceAccessException
     */
    public static String getVersionStrict(Class<?> dmVersionClass, Class<?> sampleImplClass, boolean userProvidedSample) throws GaiaResourceAccessException {

        // Get the version information from the version file source
        String versionValue;
        if (dmVersionClass != null) {
            versionValue = getVersionFromDmVersionClass(dmVersionClass);

            // getVersionString returns null only when the static field itself holds null.
            if (versionValue == null) {
                throw new GaiaResourceAccessException("The " + dmVersionClassVersionFieldName + " field in " + mdbDmVersionClassName + " was null.  This should never occur.");
            }
        } else {
            versionValue = null;
        }

        String implDmVersionValue = null;

        URL codeSourceLocation = null;
        boolean isMdb = false;
        if (sampleImplClass != null) {
            // A sample implementation class is available
            try {
                // A missing or unreadable dmVersion is only logged; the jar name and the VERSION
                // field can still supply the version.
                implDmVersionValue = getVersionFromImpl(sampleImplClass);
            } catch (GaiaResourceAccessException e) {
                // Not the expected data model version from the expected object.
                logger.info("No version information found in Impl '" + sampleImplClass + "'");
            }
            // The jar name is taken from the sample's code location; with no sample it stays null.
            codeSourceLocation = getCodeLocation(sampleImplClass);
            // isMdb decides which SolId label getRevision searches for.
            isMdb = sampleImplClass.getName().startsWith(mdbClassPrefix);
        }

        String result = evaluateVersion(versionValue, implDmVersionValue, codeSourceLocation, isMdb, userProvidedSample);
        return result;
    }

    /**
     * Evaluate version information with decent results conservative default when no version information is available.
     * 
     * @param versionValue
     *            VERSION value from the data mode.
     * @param implDmVersionValue
     *            The dmVersion value from the implementation class
     * @param sourceLocation
     *            Location of the data model jar file.
     * @param isMdbClass
     *            If the source of the information is from an MDB class
     * @param isExplicitImpl
     *            True if an implementation class was supplied by the user
     * @return The evaluated version
     * @throws GaiaResourceAccessException
     */
    public static String evaluateVersion(String versionValue, String implDmVersionValue, URL sourceLocation, boolean isMdbClass, boolean isExplicitImpl)
            throws GaiaResourceAccessException {
        if (logger.isDebugEnabled()) {
            logger.debug("evaluateMdbVersion inputs: versionValue '{}', implDmVersionValue '{}', sourceLocation:  '{}', isMdbClass: {}, isExplicitImpl: {}", versionValue,
                    implDmVersionValue, sourceLocation, isMdbClass, isExplicitImpl);
        }

        String result;
        // Precedence when the caller supplied the implementation class: a non-generated impl
        // dmVersion first, then the jar file name, then the generated impl value, then the checks
        // below. Without such a class, the VERSION field comes first, then the jar file name, then
        // the impl value. If none of them is usable, an exception is thrown.
        if (isExplicitImpl) {
            String evaluatedFromImpl = null;
            if (implDmVersionValue != null) {
                evaluatedFromImpl = evaluateVersionFromImpl(implDmVersionValue, isMdbClass);
                if (evaluatedFromImpl != null && !evaluatedFromImpl.startsWith(generatedPrefix)) {
                    return evaluatedFromImpl;
                }
            }

            // If there was an implementation class, this was it!
            String versionFromSourceLocation = evaluateVersionFromSource(sourceLocation);
            if (versionFromSourceLocation != null) {
                return versionFromSourceLocation;
            }

            // Fall back to the generated version from the implementation class
            if (evaluatedFromImpl != null) {
                return evaluatedFromImpl;
            }
            
            /*
             * else Drop to checking versionValue
             */
        }

        // First, try the version value from the VERSION field in <Dm>DmVersion
        if (versionValue != null) {
            // A VERSION of exactly 17.2.0 is skipped unless the impl dmVersion is the same string.
            // A VERSION containing a space is also skipped. Both cases fall through to the jar
            // file name.
            if (nonOfficalVersionString.equals(versionValue) && !versionValue.equals(implDmVersionValue)) {
                // This is probably just an old local build of the library.  Don't use it.
            } else if (-1 == versionValue.indexOf(' ')) {
                // If there is no space, it is probably a version.
                return versionValue;
            }
        }

        // Try to get the version information by looking at the data model source
        String versionFromSourceLocation = evaluateVersionFromSource(sourceLocation);
        if (versionFromSourceLocation != null) {
            return versionFromSourceLocation;
        }

        // Try the fallback source for version information.
        if (implDmVersionValue == null) {
            throw new GaiaResourceAccessException("No information available to return data model version.");
        }
        result = evaluateVersionFromImpl(implDmVersionValue, isMdbClass);

        return result;
    }

    /**
     * Generate a meaningful version string from the dmVersion string from a sample impl class.
     * 
     * @param implDmVersionValue
     *            The dmVersion value from the implementation class
     * @param isMdbClass
     *            If the dmVersion value is from an MDB class
     * @return The evaluated version.
     * @throws GaiaResourceAccessException
     */
    public static final String evaluateVersionFromImpl(String implDmVersionValue, boolean isMdbClass) throws GaiaResourceAccessException {
        // A null value throws NullPointerException; evaluateVersion only calls this with a
        // non-null value.
        Objects.requireNonNull(implDmVersionValue);

        String result;
        
        // A value with no space is taken as the version itself, e.g. "18.9.0".
        int spaceIndex = implDmVersionValue.indexOf(' ');
        
        if (spaceIndex == -1) {
            // If there are no spaces, it is probably a version.  Nice and easy.
            result = implDmVersionValue;
            return result;
        }
        
        /*
         * Handle more complicated cases
         * The string has spaces indicating it is one of these forms:
         * Trunk ... mdbSolId(12345)
         * Branch 18.9.branch ... mdbSolId(12345)
         * 18.9.0 mdbSolId(12345)
         */
        
        if (implDmVersionValue.startsWith("Trunk ")) {
            // The locator follows the class's data model, so DPC strings are searched for
            // dpcSolId(...). E.g. "Trunk ... mdbSolId(12345)" from an MDB class gives
            // "GENERATED-TR-r12345".
            int revision = getRevision(implDmVersionValue, (isMdbClass ? locatorMdbSolId : locatorDpcSolId));
            if (revision == -1) {
                throw new GaiaResourceAccessException("Failed to extract useful information from dmVersion: " + implDmVersionValue);
            }
            return "GENERATED-TR-r" + revision;
        }
        
        if (implDmVersionValue.startsWith("Branch ")) {
            // The branch token ends at the next space. With no second space the string cannot be
            // read, and null is returned rather than an exception.
            int i = implDmVersionValue.indexOf(" ", "Branch ".length());
            if (i == -1) {
                logger.warn("Failed to interpret dmVersion: {}", implDmVersionValue);
                return null;
            }
            // Now should have something like 1.7.branch
            String branchVersion = implDmVersionValue.substring("Branch ".length(), i);
            
            // Only MAJOR.MINOR.branch is accepted. E.g. "18.9.branch" captures "18.9", while
            // "18.branch" returns null.
            Pattern branchVersionPattern = Pattern.compile("(\\d+\\.\\d+)\\.branch");
            Matcher m = branchVersionPattern.matcher(branchVersion);
            if (!m.matches()) {
                logger.warn("Failed to interpret branch version {} in dmVersion: {}", branchVersion, implDmVersionValue);
                return null;
            }

            int revision = getRevision(implDmVersionValue, (isMdbClass ? locatorMdbSolId : locatorDpcSolId));
            if (revision == -1) {
                throw new GaiaResourceAccessException("Failed to extract useful information from dmVersion: " + implDmVersionValue);
            }
            // E.g. "Branch 18.9.branch ... mdbSolId(12345)" gives "GENERATED-18.9-r12345". In
            // evaluateVersion, results starting with generatedPrefix rank below the jar file name.
            return "GENERATED-"+m.group(1) + "-r" + revision;
        }
        
        // What is left is the full release number followed by a space and the mdbSolId label.
        // Extract the release number from it.
        Pattern releasePlusLabel = Pattern.compile("^(\\d+\\.\\d+\\.\\d+) mdbSolId");

        // lookingAt anchors at the start only, so "18.9.0 mdbSolId(12345)" gives "18.9.0". The
        // label here is always mdbSolId, whatever isMdbClass says.
        Matcher matcher = releasePlusLabel.matcher(implDmVersionValue);
        if (matcher.lookingAt()) {
            return matcher.group(1);
        }
        
        // Any other form containing a space is returned unchanged.
        return implDmVersionValue;
    }

    /**
     * Generate a meaningful version string from the source location.
     * 
     * @param sourceLocation
     *            Value to use (may be null)
     * @return The string, which if sourceLocation is valid will now be the dm release.
     */
    public static String evaluateVersionFromSource(URL sourceLocation) {
        String result;

        if (sourceLocation == null) {
            result = null;
        } else {
            // Get the version from the sourceLocation
            // E.g. file:/path/to/lib/GaiaMdbDm-17.1.0.jar
            Pattern jarPattern = Pattern.compile("\\b\\w+Dm-(.*)\\.jar$");
            
            // E.g. "file:/path/to/lib/GaiaMdbDm-17.1.0.jar" gives "17.1.0". Only locations ending
            // in ".jar" match, so a class directory gives null.
            Matcher matcher = jarPattern.matcher(sourceLocation.toString());
            
            if (matcher.find()) {
                result = matcher.group(1);
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * @param testString
     *            A string likely to contain a version number
     * @param locator
     *            A string to be found in the testString
     * @return The revision number following the locator, or -1 if not found
     */
    public static final int getRevision(String testString, String locator) {
        // Extract the number in parentheses following the locator, e.g. mdbSolId(1234)
        Pattern pattern = Pattern.compile(locator + "\\((\\d+)\\)");
        
        Matcher matcher = pattern.matcher(testString);

        if ( matcher.find() ) {
            // matcher.group(1) is the numeric value from the string
            long value = Long.parseLong(matcher.group(1));
            // Keeps the low 32 bits of the parsed value, e.g. 12345 stays 12345. A digit run too
            // long for a long makes Long.parseLong throw NumberFormatException, which is not
            // caught here.
            return (int) (value & 0xFFFFFFFFL);
        } else {
            return -1;
        }
    }

    public static String getVersionString(Class<?> clazz, String fieldName) throws GaiaResourceAccessException {
        String versionValue;
        try {
            // getDeclaredField sees only fields declared in clazz itself, not inherited ones.
            Field field = clazz.getDeclaredField(fieldName);
            // The field must be static and hold a String. An instance field or another type fails
            // here with an unchecked exception that is not wrapped.
            versionValue = (String) field.get(null);
        } catch (IllegalAccessException | NoSuchFieldException | SecurityException e) {
            throw new GaiaResourceAccessException("Failed to get the version information from the field '" + fieldName + "' in " + clazz, e);
        }
        return versionValue;
    }
    
    /**
     * Get the data model version information from the dmVersion field of an implementation class.
     * 
     * @param implClass
     *            A data model implementation class.
     * @return The value of the dmVersion field
     * @throws GaiaResourceAccessException
     */
    public static String getVersionFromImpl(Class<?> implClass) throws GaiaResourceAccessException {
        if (implClass.isInterface()) {
            throw new GaiaResourceAccessException("This method only applicable for implementation classes.");
        }
        
        return getVersionString(implClass, dmVersionFieldName);
    }

    /**
     * Get the data model version information from the MdbDmVersion class.
     * 
     * This method does not use information from a manifest because it is
     * inconvenient to read the manifest from the remote SOC as it requires
     * additional deployment of the jar and expansion of the jar.
     * 
     * @pre the dmVersionClass.Version field contains the data model version
     * 
     * @param dmVersionClass
     *            MdbDmVersion data model version class
     * @return The data model version from the dmVersionClass.Version field
     * @throws GaiaResourceAccessException
     */
    public static String getVersionFromDmVersionClass(Class<?> dmVersionClass) throws GaiaResourceAccessException {
            
        return getVersionString(dmVersionClass, dmVersionClassVersionFieldName);
    }

    /**
     * @return The MDB data model version from the manifest of the jar holding conf/mdb.properties.
     * @throws GaiaResourceAccessException
     */
    public static String getMdbVersionFromManifest() throws GaiaResourceAccessException {
        // Reads Specification-Version from the jar that contains conf/mdb.properties.
        return getDmManifestEntry("conf/mdb.properties", Attributes.Name.SPECIFICATION_VERSION);
    }

    /**
     * @param dmPropFile
     *            A resource in the data model jar
     * @param manifestAttributeName
     *            The manifestAttributeName to look up.
     * @return The attribute value, or null if not found
     * @throws GaiaResourceAccessException
     */
    private static String getDmManifestEntry(String dmPropFile, Attributes.Name manifestAttributeName) throws GaiaResourceAccessException {
        // Resources are looked up through the loader that loaded PropertyLoader, not a
        // caller-supplied one.
        ClassLoader classLoader = PropertyLoader.class.getClassLoader();
        Enumeration<URL> configUrlEnumeration;

        String version = null;

        try {
            configUrlEnumeration = classLoader.getResources(dmPropFile);
        } catch (IOException e1) {
            throw new GaiaResourceAccessException("An error occured while locating the resource " + dmPropFile + " in the class path", e1);
        }

        if (configUrlEnumeration == null) {
            return null;
        }

        while (configUrlEnumeration.hasMoreElements()) {

            //
            // One resource found: Open a connection to it
            //

            URL configUrl = configUrlEnumeration.nextElement();
            URLConnection urlConnection;
            try {
                urlConnection = configUrl.openConnection();
            } catch (IOException e) {
                throw new GaiaResourceAccessException("An IO error occured while opening " + "the resource " + configUrl.toString() + " in order to retrieve the manifest property "
                        + manifestAttributeName.toString(), e);
            }

            // Resources outside a jar have no manifest and are skipped.
            if (!(urlConnection instanceof JarURLConnection)) {
                continue;
            }
            JarURLConnection jarUrlConnection = (JarURLConnection) urlConnection;

            //
            // Get the main manifest attributes from jar
            //

            Attributes attributes;
            try {
                attributes = jarUrlConnection.getMainAttributes();
            } catch (IOException e) {
                throw new GaiaResourceAccessException("An IO error occured while retrieving the manifest attributes " + "from the resource " + configUrl.toString(), e);
            }

            //
            // Does the manifest have the required attributes?
            //

            if (attributes == null) {
                continue;
            }

            //
            // Does the manifest have the required property listed?
            //

            version = attributes.getValue(manifestAttributeName);
            // The loop stops at the first jar whose manifest has the attribute and, when
            // dmFileUsed is set, whose connection string contains it. If no jar qualifies, the
            // value from the last jar examined is returned, possibly null.
            if (version != null && (dmFileUsed == null || jarUrlConnection.toString().contains(dmFileUsed))) {
                break;
            }
        }

        return version;
    }

    public static Class<?> loadClassFromSameUrl(Class<?> originalClass, String binaryName) throws ClassNotFoundException {
        
        URL sourceLoc = getCodeLocation(originalClass);

        // Classes without a code source, such as bootstrap classes, are reported as not found, so
        // callers handle them like a missing class.
        if (sourceLoc == null) {
            throw new ClassNotFoundException("Could not get code source location for " + originalClass);
        }
        
        return loadClassFromUrl(originalClass.getClassLoader(), binaryName, sourceLoc);
    }

    public static Class<?> loadClassFromUrl(ClassLoader classLoader, String className, URL sourceLoc) throws ClassNotFoundException {

        String resourceName = getResourceName(className);
        URL resUrl = classLoader.getResource(resourceName);
        
        ClassLoader loaderToUse;
        
        // The given loader is reused only when its own first hit for the class file lies at
        // sourceLoc. Otherwise a new OrderedClassLoader is built on every call.
        if (resUrl != null && matchesUrl(resUrl, sourceLoc, resourceName)) {
            loaderToUse = classLoader;
        } else {
            loaderToUse = new OrderedClassLoader(new URL[]{sourceLoc}, classLoader);
        }
        
        // Tell the OrderedClassLoader to only load this class externally.
        // The application should be fine loading anything else in the application class loader.
        if (loaderToUse instanceof OrderedClassLoader) {
            ((OrderedClassLoader) loaderToUse).addFilterItem(className);
        }
        
        // Initializes the class, so its static initializers run on load.
        Class<?> mdmClass = Class.forName(className, true, loaderToUse);

        return mdmClass;
    }

    public static boolean matchesUrl(URL testUrl, URL baseUrl, String resourceName) {
        String compareUrl;
        

        if (baseUrl.getPath() != null && baseUrl.getPath().toLowerCase().endsWith(".jar")) {
            // E.g. base "file:/lib/X.jar" with resource "a/B.class" gives
            // "jar:file:/lib/X.jar!/a/B.class". A directory base "file:/classes" gives
            // "file:/classes/a/B.class".
            compareUrl = "jar:"+baseUrl.toString() + jarSep + resourceName;
        } else {
            compareUrl = baseUrl.toString();
            if (!compareUrl.endsWith("/")) {
                compareUrl += "/";
            }
            compareUrl += resourceName;
        }
        
        // Exact string comparison, so the same location written differently does not match.
        return testUrl.toString().equals(compareUrl);
    }

    /**
     * @param classBinaryName
     * @return The class file resource name for the class
     */
    public static String getResourceName(String classBinaryName) {
        // E.g. "gaia.cu1.mdb.MdbDmVersion" becomes "gaia/cu1/mdb/MdbDmVersion.class". Nested
        // classes must be given by their binary name, with '$'.
        String resourceName = classBinaryName.replace('.', '/').concat(".class");
        return resourceName;
    }

    /**
     * Get the code location for the specified class
     * 
     * @param clazz
     *            The class to use
     * @return The code source location
     */
    public static URL getCodeLocation(Class<?> clazz) {
        URL codeSourceLocation = null;

        // Null for a null class or one with no code source; callers treat null as no location.
        if (clazz != null && clazz.getProtectionDomain() != null && clazz.getProtectionDomain().getCodeSource() != null) {
            codeSourceLocation = clazz.getProtectionDomain().getCodeSource().getLocation();
        }
        return codeSourceLocation;
    }

    /**
     * Return true if the supplied object's class is an MDB class
     */
    public static boolean isMdbObject(Object object) {
        if (object==null) {
            return false;
        }
        
        return isMdbClass(object.getClass());
    }

    /**
     * Return true if the supplied class is an MDB class
     */
    public static boolean isMdbClass(Class<?> clazz) {
        if (clazz==null) {
            return false;
        }
        
        return isMdbClass(clazz.getName());
    }

    /**
     * Return true if the supplied class name is an MDB class
     */
    public static boolean isMdbClass(String clazz) {
        if (clazz==null) {
            return false;
        }
        
        return clazz.startsWith(mdbClassPrefix);
    }

}
