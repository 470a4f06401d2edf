/*
 * Class initialization takes about two seconds; if the sleep throws, m keeps its first value.
 */
package gaia.cu1.tools.util.test;

public class WithLongInit {

    public static String m;

    static {
        m = "Not inited";
        try {
            Thread.sleep(2000);
            m = "Now ready";
        } catch (Exception e) {
            // ignore
        }
    }

}
