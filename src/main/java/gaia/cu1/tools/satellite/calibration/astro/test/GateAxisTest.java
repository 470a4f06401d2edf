/*
 * Tests GateAxis.getCoordinate. After setup with eight gate values, each listed gate must map to
 * its position in the list, and every other gate from 0 to the TDI gate count must raise
 * GaiaException. The inner proxy only overrides the gate number and wraps no mock elementary.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.GateAxis;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.Assert;
import org.junit.Test;

public class GateAxisTest {

	public class AstroObsGate extends AstroObservationProxy {
		
		private byte gate;
		
		public AstroObsGate(byte g) {
			super (null);
			gate = g;
		}
		
		@Override
		public byte getGateNumber() {
			return gate;
		}
	}
	
	@Test
	public void testGetCoordinate() throws GaiaException {
	
		//	 configuration
		double axisvals[] = { 0.0, 4, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0};
		byte gMax = (byte) BasicParam.Satellite.CCD_NUMBEROFTDIGATES;
		byte gMin = 0;
		
		GateAxis sa = new GateAxis();
	    sa.setup(axisvals);
		
	    // test valid
	    for (int i=0; i<axisvals.length; i++) {
	    	// For example, gate value 7.0 is cast to byte 7 and must give coordinate 2, which lies
	    	// within the axis's minimum and maximum.
	    	AstroObsGate ao = new AstroObsGate((byte)(int)axisvals[i]);
	    	int gIdx = sa.getCoordinate(ao);
	    	Assert.assertTrue(gIdx>=sa.getMinVal() && gIdx<=sa.getMaxVal());
	    	Assert.assertTrue(gIdx==i);
	    }
	    
	    // test invalid
	    for (int i=gMin; i<=gMax; i++) {
    		// The int i widens to double for the lookup, so a gate such as 5, absent from the
    		// list, must throw if it falls within the range.
    		if (( ArrayUtils.contains( axisvals, i ) == false)) {
    			AstroObsGate ao = new AstroObsGate((byte)i);
    			try {
    				sa.getCoordinate(ao);
    	    		Assert.fail("getCoordinate("+ao.getGateNumber()+") did not fail as expected - something is wrong");
    	    	} catch (GaiaException e) {}
    		}
	    }
	    
	}
}
