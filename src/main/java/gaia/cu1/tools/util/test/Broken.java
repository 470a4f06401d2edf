package gaia.cu1.tools.util.test;

/**
 * Class whose loading fails with a NoClassDefFoundError, as when a class it needs is missing
 */
public class Broken {
    static {
        if (true) {
            throw new NoClassDefFoundError("gaia/cu1/tools/util/test/Missing");
        }
    }
}
