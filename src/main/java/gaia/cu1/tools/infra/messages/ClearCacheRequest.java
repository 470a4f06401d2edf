/*
 * Asks a receiver to clear a cache, naming a system and a class. Neither argument is checked, so
 * both may be null. The sender's process id, host and timestamp come from the superclass
 * constructor.
 */
package gaia.cu1.tools.infra.messages;

/**
 * Request to clear cache.
 * 
 */
@Deprecated
public class ClearCacheRequest extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    protected String system = null;

    protected String className = null;

    public ClearCacheRequest(String system, String className) {
        super();
        this.system = system;
        this.className = className;
    }

    public String getSystem() {
        return system;
    }

    public String getClassName() {
        return className;
    }

}
