package gaia.cu1.tools.satellite.sws;

import gaia.cu1.tools.satellite.definitions.CCD_STRIP;

import java.io.Serializable;

/**
 * Window geometry record whose equality covers all ten fields. Only the strip and window class can
 * change after construction.
 */
public class SwsGpdbInfo implements Serializable {
	private static final long serialVersionUID = 0L;

	protected CCD_STRIP ccdStrip;
    protected byte windowClass;
    protected short alHwSamples;
    protected short acHwSamples;
    protected byte alHwSampleSize;
    protected byte acHwSampleSize;
    protected byte alSwSampleSize;
    protected byte acSwSampleSize;
    protected short alAcquiredPixels;
    protected short acAcquiredPixels;
    
    /**
     * Copies every field directly from the SwsInfo, and a null info throws NullPointerException.
     */
    protected SwsGpdbInfo(SwsInfo info) {
        ccdStrip = info.ccdStrip;
        windowClass = info.windowClass;
        alHwSamples = info.alHwSamples;
        acHwSamples = info.acHwSamples;
        alHwSampleSize = info.alHwSampleSize;
        acHwSampleSize = info.acHwSampleSize;
        alSwSampleSize = info.alSwSampleSize;
        acSwSampleSize = info.acSwSampleSize;
        alAcquiredPixels = info.alAcquiredPixels;
        acAcquiredPixels = info.acAcquiredPixels;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a plain SwsGpdbInfo, even with
        // identical fields.
        if (getClass() != obj.getClass())
            return false;
        SwsGpdbInfo other = (SwsGpdbInfo) obj;
        if (acAcquiredPixels != other.acAcquiredPixels)
            return false;
        if (acHwSampleSize != other.acHwSampleSize)
            return false;
        if (acHwSamples != other.acHwSamples)
            return false;
        if (acSwSampleSize != other.acSwSampleSize)
            return false;
        if (alAcquiredPixels != other.alAcquiredPixels)
            return false;
        if (alHwSampleSize != other.alHwSampleSize)
            return false;
        if (alHwSamples != other.alHwSamples)
            return false;
        if (alSwSampleSize != other.alSwSampleSize)
            return false;
        // The strips are compared with != (by identity, not equals()), so two null strips count as
        // equal.
        if (ccdStrip != other.ccdStrip)
            return false;
        if (windowClass != other.windowClass)
            return false;
        return true;
    }

    /**
     * Get the number of acquired samples in the across scan direction 
     * @return the acAcquiredPixels
     */
    public int getAcAcquiredPixels() {
        return acAcquiredPixels;
    }

    /**
     * Get sample size of a hardware sample in the across scan direction
     * @return the acHwSampleSize
     */
    public int getAcHwSampleSize() {
        return acHwSampleSize;
    }

    /**
     * Get the number of samples in the across scan direction
     * @return the acHwSamples
     */
    public int getAcHwSamples() {
        return acHwSamples;
    }

    /**
     * Get sample size of a software sample in the across scan direction
     * @return the acSwSampleSize
     */
    public int getAcSwSampleSize() {
        return acSwSampleSize;
    }

    /**
     * Get the number of acquired samples in the along scan direction 
     * @return the alAcquiredPixels
     */
    public int getAlAcquiredPixels() {
        return alAcquiredPixels;
    }

    /**
     * Get sample size of a hardware sample in the along scan direction
     * @return the alHwSampleSize
     */
    public int getAlHwSampleSize() {
        return alHwSampleSize;
    }

    /**
     * Get the number of samples in the along scan direction
     * @return the alHwSamples
     */
    public int getAlHwSamples() {
        return alHwSamples;
    }

    /**
     * Get sample size of a software sample in the along scan direction
     * @return the alSwSampleSize
     */
    public int getAlSwSampleSize() {
        return alSwSampleSize;
    }

    /**
     * Get the ccdStrip
     * @return the ccdStrip
     */
    public CCD_STRIP getCcdStrip() {
        return ccdStrip;
    }

    /**
     * Get total number of acquired pixels
     * @return alAcquiredPixels*acAcquiredPixels
     */
    public int getTotalAcquiredPixels() {
        // Both factors are shorts widened to int, so even 32767*32767 fits without overflow. For
        // example, 18 along by 12 across gives 216.
        return alAcquiredPixels*acAcquiredPixels;
    }

    /**
     * Get the windowClass
     * @return the windowClass
     */
    public byte getWindowClass() {
        return windowClass;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + acAcquiredPixels;
        result = prime * result + acHwSampleSize;
        result = prime * result + acHwSamples;
        result = prime * result + acSwSampleSize;
        result = prime * result + alAcquiredPixels;
        result = prime * result + alHwSampleSize;
        result = prime * result + alHwSamples;
        result = prime * result + alSwSampleSize;
        // A null strip hashes to 0, which keeps this in step with equals() treating two nulls as
        // equal.
        result = prime * result + ((ccdStrip == null) ? 0 : ccdStrip.hashCode());
        result = prime * result + windowClass;
        return result;
    }

    /**
     * Set the ccdStrip
     * @param ccdStrip the ccdStrip to set
     */
    protected void setCcdStrip(CCD_STRIP ccdStrip) {
        this.ccdStrip = ccdStrip;
    }

    /**
     * Set the windowClass
     * @param windowClass the windowClass to set
     */
    protected void setWindowClass(byte windowClass) {
        this.windowClass = windowClass;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only sample counts and sample sizes are printed. For example, 18 and 12 samples with
        // sizes 1,1 and 2,2 print "18x12(1x1)?x?(2x2)".
        return String.format("%dx%d(%dx%d)?x?(%dx%d)", alHwSamples, acHwSamples, alHwSampleSize, acHwSampleSize, alSwSampleSize, acSwSampleSize);
    }

}
