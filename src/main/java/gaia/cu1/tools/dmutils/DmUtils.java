package gaia.cu1.tools.dmutils;

/**
 * A task implementation of this interface should be able to handle the parsing/reconstruction of all the data model 
 * objects that need to be handled by the task.
 * 
 * The implementing class name must be compliant with the interface class name and package:
 * 		interface name = <interface package>.<interface name>
 * 		implemented class name = <default implementation package>.<interface sub package>.<interface name>Impl
 * 
 *
 */
public interface DmUtils {
    
    /**
     * @return the interface class
     */
    Class<?> getDmInterface();
    
    /**
     * @return the interface version number (taken from the package)
     */
    String getDmVersion();
}
