package gaia.cu1.tools.infra.test;

/**
 * A dummy collector for testing purposes.
 */
public class TestCollector {
    /**
     * add is synchronized so several takers can share one collector; the getters take the same
     * lock to read the totals.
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
    public synchronized double getSum() {
        return this.sum;
    }

    /**
     * @return the total number of values added
     */
    public synchronized long getTotal() {
        return this.total;
    }
}
