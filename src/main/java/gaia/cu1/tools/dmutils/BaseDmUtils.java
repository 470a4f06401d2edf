package gaia.cu1.tools.dmutils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of all the data model parser implementations.
 * 
 *
 */
public abstract class BaseDmUtils implements DmUtils {
    
    /**
     * Uses getClass(), so log entries carry the concrete subclass name rather than this base
     * class.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    
    private static final Pattern DM_PKG_PATTERN = Pattern.compile("gaia\\.cu1\\.tools\\.dmutils\\.dm(.*)");
    
    /**
     * Returns <code>true</code> if a <code>bit mask</code> is active in a number.
     * 
     * @param value
     *            of a candidate
     * @param mask
     * 
     * @return true/false if the mask matches
     */
    protected static boolean checkBitMask(byte value, byte mask) {
        
        // True only if every bit of mask is set in value; a zero mask always matches. Example:
        // value 0b1011 with mask 0b0011 is true, with mask 0b0110 false.
        if ((value & mask) == mask) {
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns <code>true</code> if a <code>bit mask</code> is active in a number.
     * 
     * @param value
     *            of a candidate
     * @param mask
     * 
     * @return true/false if the mask matches
     */
    protected static boolean checkBitMask(int value, int mask) {
        
        if ((value & mask) == mask) {
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns <code>true</code> if a <code>bit mask</code> is active in a number.
     * 
     * @param value
     *            of a candidate
     * @param mask
     * 
     * @return true/false if the mask matches
     */
    protected static boolean checkBitMask(short value, short mask) {
        
        if ((value & mask) == mask) {
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Maps a signed byte into the range 0..255.
     * 
     * @param b
     * @return unsigned basically a short
     */
    protected static short toUnsigned(byte b) {
        
        // Reinterprets the bits: -128 becomes 128, -1 becomes 255, 0 stays 0, 127 stays 127.
        return (short)(b & 0xFF);
    }
    
    /* A byte with the upper four bits set and the rest 0 */
    protected final byte MSB = (byte)0xF0;
    
    /* A byte with the lower four bits set and the rest 0 */
    protected final byte LSB = (byte)0xF;
    
    /* The half of the bits in a byte */
    protected final byte MSB_OFFSET = 4;
    
    private Class<?> dmInterface;
    
    public BaseDmUtils(Class<?> dmInterface) {
        
        this.dmInterface = dmInterface;
    }
    
    /**
     * @see gaia.cu1.tools.dmutils.DmUtils#getDmInterface()
     */
    @Override
    public Class<?> getDmInterface() {
        
        return dmInterface;
    }
    
    @Override
    public String getDmVersion() {
        
        // Returned when the package name does not match the pattern.
        String version = "UNKNOWN";
        
        String pkgName = getClass().getPackage().getName();
        Matcher matcher = DM_PKG_PATTERN.matcher(pkgName);
        
        if (matcher.matches()) {
            
            String temp = matcher.group(1);
            // Needs at least four characters after "dm"; anything past the fourth is ignored.
            // Example: package gaia.cu1.tools.dmutils.dm1234 yields "12.3.4".
            version = temp.substring(0, 2) + "." + temp.charAt(2) + "." + temp.charAt(3);
        }
        else {
            
            logger.error("Parser package do not follow the expected name template gaia.cu1.tools.dmutils.dmXXYZ! " + pkgName);
        }
        
        return version;
    }
}
