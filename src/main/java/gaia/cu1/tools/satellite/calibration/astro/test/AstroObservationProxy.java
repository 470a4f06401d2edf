/*
 * Stub observation for calibration tests. Every accessor returns a fixed value (zero, field of
 * view 1, CCD row 1) except the strip number, which is read from the wrapped mock elementary at
 * the indices chosen by getValidObs. Until getValidObs is called, both indices are 0.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.definitions.FOV;

public class AstroObservationProxy implements CalibratableAstroObservation {
	
	private BaseMockElementary ae;
	private int trIdx;
	private int fovIdx;
	
	public AstroObservationProxy(BaseMockElementary ae) {
		this.ae = ae;
	}
	
	public CalibratableAstroObservation getValidObs(int fovIdx, int iTr) {
		this.fovIdx = fovIdx;
		this.trIdx = iTr;
		return this;
	}	  
	
	@Override
	public double getGmag() {
		return 0;
	}
	
	@Override
	public double getNuEff() {
		return 0;
	}
	
	@Override
	public long getTime() {
		return 0;
	}
	
	@Override
	public byte getFovNumber() {
		return FOV.FOV1.getNumber();
	}
	
	@Override
	public byte getCcdRowNumber() {
		return 1;
	}

	@Override
	public byte getCcdStripNumber() {
		// This reads the wrapped mock, so a proxy built with a null mock throws here.
		return (byte)ae.obsStrips[fovIdx][trIdx];
	}
	
	@Override
	public byte getGateNumber() {
		return 0;
	}

	@Override
	public byte getGateNumber(int trIdx) {
		return 0;
	}	

    @Override
	public double getMu() {
		return 0;
	}

    @Override
	public byte getWindowClassNumber() {
		return 0;
	}

	
}
