package gaia.cu1.tools.util;

/**
 * Implemented by objects that can be copied/cloned. This interface
 * allows for an easy way to copy objects.
 *
 */
public interface Copyable {

    /**
     *
     * @post all members (not static members) should themselves deep copied
     * @return a new copy of <tt>this</tt> instance.
     */
    public <T> T deepCopy();
}
