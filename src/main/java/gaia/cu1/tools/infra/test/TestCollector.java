package gaia.cu1.tools.infra.test;

/**
 * A dummy collector for testing purposes.
 */
public class TestCollector {
    /**
     * add is synchronized so several takers can share one collector; the getters read the totals
     * without taking that lock.
     */
    private double sum = 0;
    private long total = 0;

    /**
     * Adds the first n values of the given buffer to the collector
     * 
     * @param buffer
     * @param n
     */
    public synchronized void add(double[] buffer, int n) {
        for (int i = 0; i < n; i++) {
            this.sum += buffer[i];
        }
        this.total += n;
    }

    /**
     * @return the sum
     */
    public double getSum() {
        return this.sum;
    }

    /**
     * @return the total number of values added
     */
    public long getTotal() {
        return this.total;
    }
}
