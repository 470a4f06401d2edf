package gaia.cu1.tools.util;

/**
 * Keeps snapshot of memory used in static components along with methods to update/print to the logging
 * Provides simple reporting methods around the memory management
 *
 */
public class MemoryTrace {
    /**
     * Memory used after last traced
     */
    static long usedMemory=0;
    /**
     * Memory allocated after last traced
     */
    static long totalMemory=0;
    /**
     * copy of runtime object
     */
    static Runtime r=Runtime.getRuntime();
    /**
     * Print out the memory usage since last done to string
     */
    public static String traceMem() {
        StringBuffer sb=new StringBuffer();
        long currTotal=r.totalMemory();
        long currFree=r.freeMemory();
        sb.append("Memory Total: ");
        sb.append(currTotal);
        sb.append(" delta ");
        // Deltas compare against the previous call; on the first call they are measured from zero
        // and equal the full figures.
        sb.append(currTotal-totalMemory);
        sb.append(" Used: ");
        sb.append(currTotal-currFree);
        sb.append(" delta ");
        sb.append((currTotal-currFree)-usedMemory);
        // Snapshot stored only after reporting, so the next call measures change since this one.
        totalMemory=currTotal;
        usedMemory=(currTotal-currFree);
        return sb.toString();
    }
    /**
     * Yields control to garbage collector as we are 
     * out of memory, so high priority would make this fail
     */
    public static void yieldToGC() {
        Thread t=Thread.currentThread();
        int currPriority=t.getPriority();
        // Priority is dropped before yielding and the collection request, then restored. System.gc
        // is only a request to the JVM.
        t.setPriority(Thread.MIN_PRIORITY);
        Thread.yield();
        System.gc();
        t.setPriority(currPriority);
    }
}
