package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Compact representation for "sequences" of long values: Xi = Xbeg + i*Dx, defined in the i=0,...,N-1 range.
 * An array made of several such sequences can be decomposed by means of the array-based constructor.
 * 
 * @see #findLeftIndex(long)
 *
 */
public class CompactSequence {

    protected int[] firstIndx;
    protected long[] firstVal;
    protected long[] step;
    int nSeq;

    /**
     * Build from array; find all (multi-)sequences of constant step in ta[] and decompose into arrays: <br>
     * e.g. ta={ 0, 2, 4, 7, 10 } is decomposed into:
     * <pre>
     *  firstVal={ 0, 4, 10 }
     *      step={ 2, 3 }
     * firstIndx={ 0, 2, 4 }
     * </pre> 
     * Array length consistency is automatically insured: for n sequences there are n+1 first values and indices. 
     */
    public CompactSequence (long[] ta) throws GaiaException {
        nSeq = 0;
        // The value -1 is only a placeholder. The i == 0 test opens the first run even when the
        // first step equals -1.
        long currentStep = -1;
        for (int i = 0; i < ta.length - 1; i++) {
            long thisStep = ta[i + 1] - ta[i];
            if (i == 0 || thisStep != currentStep) {
                nSeq++;
                currentStep = thisStep;
            }
        }
        // An input array of length 0 or 1 gives no steps and is rejected.
        if (nSeq == 0) throw new GaiaException("Argument array is too short (< 2) to form a sequence!");
        firstIndx = new int[nSeq + 1];
        firstVal = new long[nSeq + 1];
        step = new long[nSeq];
        if (nSeq == 1) {
            firstIndx[0] = 0;
            firstVal[0] = ta[0];
            // currentStep still holds the single step found by the counting loop.
            step[0] = currentStep;
 
        } else {
            //  loop once again to determine firstIndx and firstVal
            int iSeq = -1;
            currentStep = -1;
            for (int i = 0; i < ta.length - 1; i++) {
                // if new sequence...
                long thisStep = ta[i + 1] - ta[i];
                if (i == 0 || thisStep != currentStep) {
                    iSeq++;
                    currentStep = thisStep;
                    firstIndx[iSeq] = i;
                    firstVal[iSeq] = ta[i];
                    step[iSeq] = currentStep;
                }
            }
        }

        // define last element of firstIndx[] and firstVal[] 
        // as the array's last index & value
        firstIndx[nSeq] = ta.length - 1;
        firstVal[nSeq] = ta[ta.length - 1];

    }

    /**
     * Construct a single sequence from its first element, 
     * its step and its number of elements.
     * 
     * @param tBeg the first element in the sequence
     * @param tStep the sequence step
     * @param nPoints the sequence length
     */
    public CompactSequence(long tBeg, long tStep, int nPoints) {
        nSeq = 1;
        firstIndx = new int[nSeq + 1];
        firstVal = new long[nSeq + 1];
        step = new long[nSeq];
        firstIndx[0] = 0;
        firstVal[0] = tBeg;
        step[0] = tStep;
        firstIndx[nSeq] = nPoints - 1;
        // For example, tBeg=100, tStep=10 and nPoints=5 give end index 4 and end value 140.
        // nPoints must be at least 1 for getArray to work.
        firstVal[nSeq] = tBeg + (nPoints - 1) * tStep;
    }

    /**
     * Returns the basic array represented by the present sequence 
     * 
     * @see #getArrayLength()
     * @return the full sequence array as a long[] array
     */
    public long[] getArray() {
        int n = getArrayLength();
        long[] ta = new long[n];
        for (int iSeq = 0; iSeq < nSeq; iSeq++) {
            int i0 = firstIndx[iSeq];
            long val0 = firstVal[iSeq];
            long dt = step[iSeq];
            // Each run fills up to, but not including, the next run's first index. For
            // {0,2,4,7,10} this fills 0 and 2, then 4 and 7, and the last value 10 is set below.
            for (int i = i0; i < firstIndx[iSeq + 1]; i++) {
                ta[i] = val0 + (i - i0) * dt;
            }
        }
        ta[n - 1] = firstVal[nSeq]; // Last point taken from the stored end value
        return ta;
    }

    /**
     * Finds the index of the sequence element at or to the left of the given value, 
     * using a bisection on the first values of the sub-sequences. <br> 
     * Returns -1 if the bisection finds no left index. <br> 
     * 
     * @param t the input value
     * @return the value's left index within the sequence
     */
    public int findLeftIndex(long t) {
        int l0 = AttitudeUtils.findLeftIndexBisection(t, firstVal);
        int left = -1;
        if (l0 >= 0) {
            left = firstIndx[l0];
            // When l0 == nSeq, t lies at or beyond the stored end value. In that case the last
            // index is returned, and step[nSeq], which does not exist, is never read.
            if (l0 < nSeq) {  
                // Integer division truncates. For example, t=8 in the run starting at 4 with step
                // 3 gives 2 + (8-4)/3 = 3, the index of 7.
                left += (int) ((t - firstVal[l0]) / step[l0]);
            }
        }
        return left;
    }

    /**
     * Number of elements in equivalent array 
     * @see #getArray()
     * @return the number of elements of the present sequence 
     */
    public int getArrayLength() {
        return firstIndx[nSeq] + 1;
    }

    /**
     * Retrieve sequence element of given index. <br> 
     * @param i element's index within the sequence
     * @return the element of this index
     * @throws GaiaException if index < 0 or > entries-1
     */
    public long getValue(int i) throws GaiaException {
        if (i < 0 || i > firstIndx[nSeq]) throw new GaiaException("argument " + i + " is out of bound (negative or > " + firstIndx[nSeq] + ")");
        int l0 = AttitudeUtils.findLeftIndexBisection(i, firstIndx);
        long value = firstVal[l0];
        // The last index maps to l0 == nSeq and returns the stored end value directly.
        if (l0 < nSeq)
            value += (i - firstIndx[l0]) * step[l0];
        return value;
    }

    public int[] getFirstIndx() {
        // The getters return the internal arrays themselves, so changes made by callers alter this
        // sequence.
        return firstIndx;
    }

    public long[] getFirstVal() {
        return firstVal;
    }

    public long[] getStep() {
        return step;
    }

}
