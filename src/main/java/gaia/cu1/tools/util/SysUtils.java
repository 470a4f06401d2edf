package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaNumericException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * System helpers: host name and id, interfaces of a class, file look-up and safe casts.
 */
public final class SysUtils {

    /** property giving the id of this process on its host (several may run on one host) */
    public static final String HOST_ID_PROPERTY = "gaia.cu1.tools.hostid";

    private static final Logger logger = LoggerFactory.getLogger(SysUtils.class);

    private static final AtomicInteger nameCounter = new AtomicInteger();

    private SysUtils() {
    }

    /**
     * @return the name of this host, "localhost" if it cannot be found
     */
    public static String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            logger.warn("Cannot find the local host name: " + e.getMessage());
            return "localhost";
        }
    }

    /**
     * @return the id of this process on its host: property gaia.cu1.tools.hostid, else "1"
     */
    public static String getHostId() {
        String id = PropertyLoader.getProperty(HOST_ID_PROPERTY);
        return id == null ? "1" : id.trim();
    }

    /**
     * @param base the start of the name, e.g. a class name
     * @return a name unique in this JVM and host: base-host-hostid-counter
     */
    public static String defineName(String base) {
        return base + "-" + getHostname() + "-" + getHostId() + "-" + nameCounter.incrementAndGet();
    }

    /**
     * @param hostName a host name or address
     * @return true if it names one of the addresses of this host
     * @throws UnknownHostException if the name cannot be resolved
     */
    public static boolean isThisHost(String hostName) throws UnknownHostException, SocketException {
        return isThisHost(InetAddress.getByName(hostName));
    }

    public static boolean isThisHost(InetAddress address) throws SocketException {
        return address.isLoopbackAddress() || collectAllInetAddresses().contains(address);
    }

    /**
     * @return all addresses of all network interfaces of this host, with the local host address
     */
    public static ArrayList<InetAddress> collectAllInetAddresses() throws SocketException {
        ArrayList<InetAddress> all = new ArrayList<InetAddress>();
        try {
            all.add(InetAddress.getLocalHost());
        } catch (UnknownHostException e) {
            logger.warn("Cannot find the local host address: " + e.getMessage());
        }
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (!all.contains(a)) {
                    all.add(a);
                }
            }
        }
        return all;
    }

    /**
     * @return true if cls implements ifc (directly or through supertypes); never for cls itself
     */
    public static boolean implementsInterface(Class<?> cls, Class<?> ifc) {
        return cls != ifc && getAllInterfaces(cls).contains(ifc);
    }

    /**
     * @return all interfaces cls, its superclasses and their interfaces implement or extend
     */
    public static Set<Class<?>> getAllInterfaces(Class<?> cls) {
        Set<Class<?>> result = new LinkedHashSet<Class<?>>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (result.add(i)) {
                    result.addAll(getAllInterfaces(i));
                }
            }
        }
        return result;
    }

    /**
     * Cast a long to an int.
     * 
     * @throws GaiaNumericException if the value does not fit in an int
     */
    public static int safeIntToLong(long value) throws GaiaNumericException {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new GaiaNumericException(value + " cannot be cast to int without changing its value");
        }
        return (int) value;
    }

    /**
     * Look for a file in the directories of a property, then in default directories.
     * 
     * @param dirsPropKey property holding directories split by sep (may be unset)
     * @param defaultDirs directories searched after those of the property
     * @param sep separator of the directories in the property
     * @param file file name; an existing path is returned as it is
     * @return the path of the file found, null if none
     */
    public static String locateFile(String dirsPropKey, String[] defaultDirs, String sep, String file) {
        if (new File(file).isAbsolute() && new File(file).isFile()) {
            return file;
        }
        ArrayList<String> dirs = new ArrayList<String>();
        String propDirs = dirsPropKey == null ? null : PropertyLoader.getProperty(dirsPropKey);
        if (propDirs != null) {
            for (String d : propDirs.split(java.util.regex.Pattern.quote(sep))) {
                if (d.trim().length() > 0) {
                    dirs.add(d.trim());
                }
            }
        }
        if (defaultDirs != null) {
            Collections.addAll(dirs, defaultDirs);
        }
        for (String d : dirs) {
            File f = new File(d, file);
            if (f.isFile()) {
                return f.getPath();
            }
        }
        return null;
    }

    /**
     * Look for a resource on the class path under each directory ("." is the root).
     * 
     * @return its URL, null if not found
     */
    public static URL locateResource(String[] dirs, String file) {
        return DefaultLoggerConfiguration.locateResource(dirs, file);
    }
}
