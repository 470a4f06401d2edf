/*
 * Abstract base for one geometric calibration unit: a flat array of calibration values indexed by
 * CCD row, strip and optionally pixel column, plus telescope, validity time range, solution id and
 * observation counts. A subclass chooses the unit kind by overriding one of the three kind flags
 * to return true. equals and hashCode both combine that kind with the telescope and the start
 * time.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dm.GaiaRootCacheable;
import gaia.cu1.tools.dm.GaiaRootTimeable;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.io.Serializable;

public abstract class AstroGeomCalUnit extends GaiaRootImpl implements
		GaiaRootCacheable, GaiaRootTimeable, Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Number of CCDs per CCDstrip.
	 */ 
	public static final int N_CCD_PER_STRIP     = BasicParam.Satellite.CCD_NUMBER_AC;
	
	/** 
	 * Number of CCDs per row (AL dimension).
	 */
	public static final int N_CCD_PER_ROW       = BasicParam.Satellite.SM.CCD_NUMBER_AL +
											      BasicParam.Satellite.AF.CCD_NUMBER_AL[0]; 
	
	/**
	 * The stride between consecutive CCDs in the per-pixel index used by getCalParam.
	 */
	public static int N_PIXELS_PER_CCD = BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AC_PIXEL;

	
	protected int telescope;
	protected long startTime, endTime;
	protected long solutionid;
	protected double[] calParam; // dim = row.strip.elem
	protected long[] nObs; // dim = row.strip
	protected long[] nObsDist; // dim = row.strip
	protected short[] xDenZero;
	
	private boolean readFromCache = false;
	
	public boolean equals(Object o) {
	    if(this==o) {
	        return true;
	    }
	    if(o==null || !(o instanceof AstroGeomCalUnit)) {
	        return false;
	    }
		AstroGeomCalUnit calUnit = (AstroGeomCalUnit) o;
		// Equality requires a shared kind flag, so two units that override no flag are equal only
		// when they are the same reference; calibration values and solution id are not compared.
		boolean sameUnit = (calUnit.isALLarge() && this.isALLarge()) ||
		                   (calUnit.isALSmall() && this.isALSmall()) ||         
		                   (calUnit.isACLarge() && this.isACLarge());
		              
		sameUnit = sameUnit && (calUnit.getStartTime()==this.getStartTime());
		sameUnit = sameUnit && (calUnit.getEndTime()==this.getEndTime());
		sameUnit = sameUnit && (calUnit.getTelescope()==this.getTelescope());
		
		return sameUnit;
	}

	public double[] getCalParam() {
		return calParam;
	}

	public double getCalParam(int ccdRow, int ccdStrip) {

	  // Row varies fastest: row 2, strip 3 gives index 2 + 3 * N_CCD_PER_STRIP. A strip at or
	  // beyond N_CCD_PER_ROW yields 0 instead of an array read.
	  int n = ccdRow + ccdStrip * N_CCD_PER_STRIP ; 
	  
	  if(ccdStrip < N_CCD_PER_ROW){
		return calParam[n];
	  }
	  
	  return 0;
	}

	public double getCalParam(int ccdRow, int ccdStrip, int pixelCol) {
		
		// The same CCD index scaled by pixels per CCD, plus the column; an index past the end of
		// calParam returns 0 rather than throwing.
		int n = (ccdRow + ccdStrip * N_CCD_PER_STRIP)*N_PIXELS_PER_CCD + pixelCol;
		if (n<calParam.length) return calParam[n];
		return 0;
	}

	public short[] getDenZero() {
		return xDenZero;
	}

	public long getEndTime() {
		return endTime;
	}
	
	public long getId() {
	    return 0;
	}

	public long[] getNObs() {
		return nObs;
	}

	public long[] getNObsDist() {
		return nObsDist;
	}

	public int getNParam() {
		return calParam.length;
	}

	public long getSolutionId() {
		return solutionid;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getTelescope() {
		return telescope;
	}

	public int hashCode() {
	    // Built from fields that equals also compares (kind, telescope, start time), so equal
	    // units hash alike; for example telescope 1, AL large and start 5 give 1006. The compound
	    // add narrows the long start time to int.
	    int hash = telescope;
        if(isALLarge()) {
            hash += 1000;
        } else if(isALSmall()) {
            hash += 2000;
        } else if(isACLarge()) {
            hash += 3000;
        }
        hash += startTime;
        return hash;
	}

	public boolean isACLarge() {
		return false;
	}

	public boolean isALLarge() {
		return false;
	}

	public boolean isALSmall() {
		return false;
	}

	public boolean isValid(Object arg1) {

		// Open interval: with start 10 and end 20, the values 10 and 20 are invalid and 15 is
		// valid. The argument is cast to long, so it must be a Long.
		return ((long) arg1 > startTime) && ((long) arg1 < endTime);
	}

	public boolean readFromCache() {
		return readFromCache;
	}

	public void setCalParam(double[] calParam) {
		this.calParam = calParam;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFromCache(boolean arg0) {
		this.readFromCache = arg0;
		
	}

	public void setSolutionId(long solutionId) {
		this.solutionid = solutionId;
		
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTelescope(int telescope) {
		this.telescope = telescope;
	}
}
