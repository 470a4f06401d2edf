package gaia.cu1.tools.util.test;

/**
 * Example of a slow constructing class
 */
public class SlowConstruct {
    /** 
     * Amount of time for the construction
     */
    public static long DELAYMS = 1000;
    
    /**
     * The differentiator 
     */
    protected static int differentiator=0;
    
    /**
     * Default constructor, sleeps for DELAYMS ms
     * 
     */
    public SlowConstruct() {
       // Counts every construction, so tests can tell how many instances were really built.
       differentiator++;
       // lets sleep for a bit
       try {
           // DELAYMS is a public static field, so tests can change the delay before constructing.
           Thread.sleep(DELAYMS);
       } catch (InterruptedException e) {
            // An interrupt is only logged. The constructor then returns early and the object still
            // counts as built.
            e.printStackTrace();
       }
    }
}
