package gaia.cu1.tools.satellite.hk.utils;

/**
 * A class to regroup several HkParameter pairs at the same scet.
 * 
 */
public class HkGroup {
    /** Array of HkParamseter pairs. */
    private ParamData[] data;
    private long scet;

    /**
     * Default constructor that creates a new HkGroup "at roughly" the given scet (1/50th of a second is good enough) and with
     * an array of data pairs (even if some pairs are null).
     */
    public HkGroup(ParamData[] data, long scet) {
        // The array is kept by reference and returned by getData, so changes to it show in this
        // group.
        this.data = data;
        this.scet = scet;
    }

    /**
     * Returns the index-th HkParameter.
     */
    public ParamData getValue(int index) {
        return data[index];
    }

    /**
     * Returns the full array.
     */
    public ParamData[] getData() {
        return data;
    }

    /**
     * Returns the scet of this group.
     */
    public long getScet() {
        return scet;
    }

    /**
     * Returns the obmt 50 of this group.
     */
    public long getObmt50() {
        // This is the highest obmt50 among the non-null pairs; it is -1 when every pair is null or
        // the array is empty.
        long obmt50 = -1;
        for (ParamData pair : data) {
            if (pair != null && (pair.getObmt50()) > obmt50)
                obmt50 = pair.getObmt50();
        }
        return obmt50;
    }

    /**
     * Returns the obmt of this group.
     */
    public long getObmt() {
        // For example, obmt50 413197903368228 gives 20659895168411400. A group with no values
        // gives -50.
        return getObmt50() * 50;
    }

    /**
     * HkGroup is complete if all its pairs are not null.
     */
    public boolean isComplete() {
        // An empty array counts as complete.
        for (ParamData pair : data) {
            if (pair == null)
                return false;
        }
        return true;
    }

    /**
     * Returns the number of pairs, including null ones.
     */
    public int size() {
        return data.length;
    }

    /**
     * toString prints all the parameters with indentation.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ParamData pair : data) {
            // Null pairs are printed as "null".
            sb.append("    ").append(pair).append('\n');
        }
        return sb.toString();
    }
}
