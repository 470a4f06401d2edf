package gaia.cu1.tools.util.solutionid;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.GaiaTools;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.ClassPath;
import gaia.cu1.tools.util.DmVersion;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the solution id generators. An id is built from its most significant end: the software
 * identifier ({@link #SW_ID_SIZE} bits), the software version (major, minor and patch number),
 * the fields of the subclass ({@link #getExtraComponentNames()}), then the execution id in the
 * lowest {@link #getExecutionIdSize()} bits. The execution id may itself be split into a base
 * value (the upper nBitsInExecutionId bits) and a counter.
 * <p>
 * Software identifier and version come from the manifest (attributes <code>productId</code> and
 * <code>Version</code>) of the product jar, found by the {@link ClassPath} utility.
 */
public abstract class AbstractSolutionIdGenerator implements SolutionIdGenerator {

    private static final Logger logger = LoggerFactory.getLogger(AbstractSolutionIdGenerator.class);

    /** bits of the software identifier */
    public static final int SW_ID_SIZE = 8;

    /** bits of the major version number */
    public static final int VERSION_MAJOR_SIZE = 6;

    /** bits of the minor version number */
    public static final int VERSION_MINOR_SIZE = 3;

    /** bits of the patch number */
    public static final int VERSION_PATCH_SIZE = 3;

    /** text of a version field at its largest value: the version did not fit */
    public static final String OVERFLOW = "overflow";

    private ClassPath classPathUtil = new ClassPath();

    public void setClassPathUtil(ClassPath classPathUtil) {
        this.classPathUtil = classPathUtil;
    }

    public ClassPath getClassPathUtil() {
        return classPathUtil;
    }

    /** @return the bits of the execution id */
    protected abstract int getExecutionIdSize();

    /** @return the names of the fields between version and execution id */
    protected abstract String[] getExtraComponentNames();

    /**
     * Append the fields between version and execution id to an id.
     */
    protected abstract long addExtraComponents(long id) throws GaiaResourceAccessException;

    /**
     * Take the fields between version and execution id off an id (lowest first), as text.
     */
    protected abstract String[] extractExtraComponents(ModifiableLong id);

    protected static long mask(int nBits) {
        return nBits >= 64 ? -1L : (1L << nBits) - 1;
    }

    /**
     * @throws IllegalArgumentException if value does not fit in nBits unsigned bits
     */
    protected void checkRange(String what, int nBits, long value) {
        if (value < 0 || value > mask(nBits)) {
            throw new IllegalArgumentException(what + " " + value + " does not fit in " + nBits + " bits");
        }
    }

    protected void checkExecutionIdRange(long executionId) {
        checkRange("Execution ID", getExecutionIdSize(), executionId);
    }

    /**
     * @return id shifted left by nBits with value in the freed bits
     */
    protected long addComponent(long id, long value, int nBits) {
        checkRange("Component", nBits, value);
        return (id << nBits) | value;
    }

    /**
     * Append the three version fields; a field too large for its bits is stored as its largest
     * value, which reads back as "overflow".
     */
    protected long addExtendedVersion(long id, String version) throws GaiaResourceAccessException {
        int[] v = getVersionComponents(version);
        id = addComponent(id, Math.min(v[0], mask(VERSION_MAJOR_SIZE)), VERSION_MAJOR_SIZE);
        id = addComponent(id, Math.min(v[1], mask(VERSION_MINOR_SIZE)), VERSION_MINOR_SIZE);
        return addComponent(id, Math.min(v[2], mask(VERSION_PATCH_SIZE)), VERSION_PATCH_SIZE);
    }

    /**
     * @param version e.g. "16.0.0-TR-xxx" or "TR-16.0-2.3"
     * @return major, minor and patch number of the first '-' separated token made of dotted
     *         numbers, missing ones 0
     * @throws GaiaResourceAccessException if there is no such token
     */
    public int[] getVersionComponents(String version) throws GaiaResourceAccessException {
        if (version != null) {
            for (String token : version.trim().split("-")) {
                if (token.matches("[0-9]+(\\.[0-9]+)*")) {
                    String[] parts = token.split("\\.");
                    int[] result = new int[3];
                    for (int i = 0; i < 3 && i < parts.length; i++) {
                        result[i] = Integer.parseInt(parts[i]);
                    }
                    return result;
                }
            }
        }
        throw new GaiaResourceAccessException("No version number in '" + version + "'");
    }

    /** @return the product jar, found through the product name */
    protected String getProductJar() throws GaiaResourceAccessException {
        return classPathUtil.getProductJarFile();
    }

    /**
     * Build an id for a software jar.
     */
    private long makeBase(String jar) throws GaiaResourceAccessException {
        long id = addComponent(0L, getSwIdentifier(jar), SW_ID_SIZE);
        id = addExtendedVersion(id, getVersion(jar));
        return addExtraComponents(id);
    }

    @Override
    public long makeId(long executionId) throws GaiaResourceAccessException {
        return makeId(executionId, getProductJar());
    }

    @Override
    public long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId)
            throws GaiaResourceAccessException {
        return makeId(nBitsInExecutionId, executionIdBaseValue, executionId, getProductJar());
    }

    @Override
    public long makeId(long executionId, String softwareComponentJarFile) throws GaiaResourceAccessException {
        checkExecutionIdRange(executionId);
        return addComponent(makeBase(softwareComponentJarFile), executionId, getExecutionIdSize());
    }

    @Override
    public long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId,
            String softwareComponentJarFile) throws GaiaResourceAccessException {
        checkRange("Base execution ID", nBitsInExecutionId, executionIdBaseValue);
        checkRange("Execution ID", getExecutionIdSize() - nBitsInExecutionId, executionId);
        long id = addComponent(makeBase(softwareComponentJarFile), executionIdBaseValue, nBitsInExecutionId);
        return addComponent(id, executionId, getExecutionIdSize() - nBitsInExecutionId);
    }

    @Override
    public long getMinId() throws GaiaResourceAccessException {
        return makeId(0L);
    }

    @Override
    public long getMaxId() throws GaiaResourceAccessException {
        return makeId(mask(getExecutionIdSize()));
    }

    @Override
    public long getMinId(int nBitsInExecutionId, long executionIdBaseValue) throws GaiaResourceAccessException {
        return makeId(nBitsInExecutionId, executionIdBaseValue, 0L);
    }

    @Override
    public long getMaxId(int nBitsInExecutionId, long executionIdBaseValue) throws GaiaResourceAccessException {
        return makeId(nBitsInExecutionId, executionIdBaseValue, mask(getExecutionIdSize() - nBitsInExecutionId));
    }

    @Override
    public long getMinId(int nBitsInExecutionId, long executionIdBaseValue, String jar)
            throws GaiaResourceAccessException {
        return makeId(nBitsInExecutionId, executionIdBaseValue, 0L, jar);
    }

    @Override
    public long getMaxId(int nBitsInExecutionId, long executionIdBaseValue, String jar)
            throws GaiaResourceAccessException {
        return makeId(nBitsInExecutionId, executionIdBaseValue, mask(getExecutionIdSize() - nBitsInExecutionId), jar);
    }

    @Override
    public long getMinId(String jar) throws GaiaResourceAccessException {
        return makeId(0L, jar);
    }

    @Override
    public long getMaxId(String jar) throws GaiaResourceAccessException {
        return makeId(mask(getExecutionIdSize()), jar);
    }

    @Override
    public long getMaxIdForSw() {
        return mask(getExecutionIdSize());
    }

    /** @return the manifest attribute of a jar, null if it has none */
    private String getAttribute(String jar, String name) throws GaiaResourceAccessException {
        String path = classPathUtil.getJarPath(jar);
        if (path == null) {
            throw new GaiaResourceAccessException("Jar " + jar + " not found");
        }
        try {
            return classPathUtil.getAttributeFromJar(path, name);
        } catch (GaiaResourceAccessException e) {
            if (!new java.io.File(path).isFile()) {
                throw e;
            }
            return null;
        }
    }

    @Override
    public String getVersion(String jar) throws GaiaResourceAccessException {
        String v = getAttribute(jar, "Version");
        if (v == null) {
            throw new GaiaResourceAccessException("No Version attribute in the manifest of " + jar);
        }
        return v;
    }

    /**
     * @return the manifest attribute productId of the jar, else the {@link SoftwareId} of the
     *         product named by the jar file name (up to the first '-' or '.')
     */
    @Override
    public int getSwIdentifier(String jar) throws GaiaResourceAccessException {
        String id = getAttribute(jar, "productId");
        if (id != null) {
            return Integer.parseInt(id.trim());
        }
        String name = new java.io.File(classPathUtil.getJarPath(jar)).getName().split("[-.]")[0];
        try {
            return SoftwareId.getSoftwareId(name);
        } catch (IllegalArgumentException e) {
            throw new GaiaResourceAccessException("No software id known for " + name, e);
        }
    }

    private String getAttributeOrMessage(String jar, String name) {
        try {
            String v = getAttribute(jar, name);
            if (v != null) {
                return v;
            }
        } catch (GaiaResourceAccessException e) {
            logger.debug("Cannot read " + name + " of " + jar + ": " + e.getMessage());
        }
        return "No " + name + " found in " + jar;
    }

    @Override
    public String getSvnUrl(String jar) {
        return getAttributeOrMessage(jar, "Svn-Url");
    }

    @Override
    public String getSvnRevision(String jar) {
        return getAttributeOrMessage(jar, "Svn-Revision");
    }

    @Deprecated
    @Override
    public String getSvnInfoUrl(String jar) {
        return getSvnUrl(jar);
    }

    @Deprecated
    @Override
    public String getSvnStatus(String jar) {
        return getSvnRevision(jar);
    }

    /** @return the version of the jar holding this library on the class path, else its own */
    @Override
    public String getGaiaToolsVersion() {
        String v = GaiaTools.getVersion(PropertyLoader.getProperty("java.class.path"));
        return v == null ? GaiaTools.VERSION : v;
    }

    /** @return the manifest version of the jar holding the parameter database, null if none */
    @Override
    public String getGpdbVersion() {
        CodeSource src = BasicParam.class.getProtectionDomain().getCodeSource();
        URL url = src == null ? null : src.getLocation();
        if (url == null || !url.getPath().endsWith(".jar")) {
            return null;
        }
        try (JarInputStream in = new JarInputStream(url.openStream())) {
            Manifest m = in.getManifest();
            return m == null ? null : m.getMainAttributes().getValue("Implementation-Version");
        } catch (java.io.IOException e) {
            logger.warn("Cannot read the manifest of " + url + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public String getMdbVersion() throws GaiaResourceAccessException {
        return DmVersion.getMdbVersion();
    }

    /**
     * Take the lowest nBits off the id.
     * 
     * @return their value as text
     */
    @Override
    public String extractComponent(ModifiableLong id, int nBits) {
        long v = id.getValue() & mask(nBits);
        id.setValue(id.getValue() >>> nBits);
        return Long.toString(v);
    }

    private String extractVersionField(ModifiableLong id, int nBits) {
        String v = extractComponent(id, nBits);
        return Long.parseLong(v) == mask(nBits) ? OVERFLOW : v;
    }

    @Override
    public String[] decodeId(long solutionId) {
        return decodeId(solutionId, 0);
    }

    /**
     * @return the fields of the id in the order of {@link #getComponentNames()}; with
     *         nBitsInExecutionId &gt; 0 the execution id is given as base value and counter
     */
    @Override
    public String[] decodeId(long solutionId, int nBitsInExecutionId) {
        List<String> fields = new ArrayList<String>();
        ModifiableLong id = new ModifiableLong(solutionId);
        if (nBitsInExecutionId > 0) {
            fields.add(extractComponent(id, getExecutionIdSize() - nBitsInExecutionId));
            fields.add(extractComponent(id, nBitsInExecutionId));
        } else {
            fields.add(extractComponent(id, getExecutionIdSize()));
        }
        Collections.addAll(fields, extractExtraComponents(id));
        String patch = extractVersionField(id, VERSION_PATCH_SIZE);
        String minor = extractVersionField(id, VERSION_MINOR_SIZE);
        String major = extractVersionField(id, VERSION_MAJOR_SIZE);
        fields.add(major + "." + minor + "." + patch);
        fields.add(extractComponent(id, SW_ID_SIZE));
        Collections.reverse(fields);
        return fields.toArray(new String[fields.size()]);
    }

    @Override
    public String[] getComponentNames() {
        List<String> names = new ArrayList<String>();
        names.add("SW Identifier");
        names.add("SW Version");
        Collections.addAll(names, getExtraComponentNames());
        names.add("executionId");
        return names.toArray(new String[names.size()]);
    }

    @Override
    public String getSwIdentifier(long solutionId) {
        return decodeId(solutionId)[0];
    }

    @Override
    public String getSwVersion(long solutionId) {
        return decodeId(solutionId)[1];
    }

    @Override
    public long getExecutionId(long solutionId) {
        return solutionId & mask(getExecutionIdSize());
    }

    @Override
    public long getExecutionId(long solutionId, int nBitsInExecutionId) {
        return solutionId & mask(getExecutionIdSize() - nBitsInExecutionId);
    }

    @Override
    public long getExecutionIdBaseValue(long solutionId, int nBitsInExecutionId) {
        return (solutionId >>> (getExecutionIdSize() - nBitsInExecutionId)) & mask(nBitsInExecutionId);
    }

    @Override
    public int getExecutionIdBaseValueAsInt(long solutionId, int nBitsInExecutionId) {
        return (int) getExecutionIdBaseValue(solutionId, nBitsInExecutionId);
    }
}
