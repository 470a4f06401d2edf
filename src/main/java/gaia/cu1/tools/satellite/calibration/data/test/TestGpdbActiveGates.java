/*
 * Unit tests that run the same gate checks as TestActiveGates at epoch 2012.0, with the expected
 * values for AF strips taken from BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE rather than
 * from literals. A table row counts as a valid gate when either of its bounds differs from -99.99,
 * and row index gate stands for gate number gate + 1. testDynamicGate asserts the permanent gates
 * and the ordered active-gate lists for every row. testGateMagRanges builds the expected bounds
 * from the same table but only logs them next to the manager's results and the AfMagToCcdGate
 * parameter, without asserting. getVpuMag converts a magnitude into the encoded value that the log
 * shows.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.AfMagToCcdGate;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TestGpdbActiveGates tests the active Gates defined in the GPDB
 * 
 * 
 */
public class TestGpdbActiveGates extends GaiaJunit4TestCase {
  private static Logger logger = LoggerFactory
      .getLogger(TestGpdbActiveGates.class);

  /**
   * Define system properties for this case
   */
  @Before
  public void setUp() {
    System.setProperty(
        "gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation",
        "data/CdbTrueVpu/");
  }

  /**
   * Test for gates
   * 
   * @throws Exception
   */
  @Test
  public void testDynamicGate() throws Exception {
    CdbDataManager cdb = null;
    
    cdb = GaiaFactory.getCdbDataManager();

    final HashMap<CCD_STRIP, short[]> expectedGates = new HashMap<CCD_STRIP, short[]>();


    // Gate numbers expected for strips AF1 through RP; the list starts with 0 for NOGATE, so
    // NOGATE is expected first.
    final ArrayList<Short> activeGates = new ArrayList<Short>();

    // NOGATE
    activeGates.add((short) (0));

    // Collect the gates that have a valid magnitude range
    for (short gate = 0; gate < BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE.length; gate++) {

      // If the gate is valid then we take in into account
      if (BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][0] != -99.99
          || BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][1] != -99.99) {
        // Row index gate becomes gate number gate + 1, so row 3 gives gate 4; only rows with both
        // bounds equal to -99.99 are left out.
        activeGates.add((short) (gate + 1));
      }

    }

    // Copied to a primitive short[] because the expected map holds short arrays; all strips in the
    // loop below share this one array instance.
    short[] activeGatesArr = new short[activeGates.size()];
    for (int i = 0; i < activeGates.size(); i++) {
      activeGatesArr[i] = activeGates.get(i);
    }

    // Covers every strip whose enum position lies from AF1 through RP inclusive, and CCD_STRIP.get
    // turns each position back into its strip.
    for (int strip = CCD_STRIP.AF1.ordinal(); strip <= CCD_STRIP.RP.ordinal(); strip++) {
      logger.info("STR " + strip + " " + CCD_STRIP.getCcdStrip(strip));
      expectedGates.put(CCD_STRIP.get(strip), activeGatesArr);
    }

    // Put after the loop; any strip never put here gets null, which the count check below treats
    // as zero expected gates.
    expectedGates.put(CCD_STRIP.BAM_WFS, new short[] {});
    expectedGates.put(CCD_STRIP.SM1, new short[] { 12 });
    expectedGates.put(CCD_STRIP.SM2, new short[] { 12 });

    for (CCD_ROW row : CCD_ROW.values()) {
      Assert.assertEquals("SM1 Permanent Gate", cdb.getPermanentGate(row,
          CCD_STRIP.SM1, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()),
          CCD_GATE.GATE12);
      Assert.assertEquals("SM2 Permanent Gate", cdb.getPermanentGate(row,
          CCD_STRIP.SM2, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()),
          CCD_GATE.GATE12);

      for (CCD_STRIP strip : CCD_STRIP.values()) {
        if (strip.ordinal() >= CCD_STRIP.AF1.ordinal()) {
          Assert.assertEquals("Permanent Gate", cdb.getPermanentGate(row, strip,
              TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt()), CCD_GATE.NOGATE);
        }

        CCD_GATE[] activeGatesCdb = cdb.getActiveGates(row, strip,
            TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt());
        // A null entry means the manager must return an empty array for that strip.
        final short[] expectedForStrip = expectedGates.get(strip);
        Assert.assertEquals("Number of gates " + strip,
            expectedForStrip == null ? 0 : expectedForStrip.length, activeGatesCdb.length);
        // The i-th returned gate must equal the gate for the i-th expected number, so both the
        // order and the leading NOGATE matter.
        for (int i = 0; i < activeGatesCdb.length; i++) {

          
          logger.info("Correct Gates "+strip+" "+expectedGates.get(strip)+" ACT"+activeGatesCdb);
          logger.info("Correct Gates "+strip+"exp "+CCD_GATE.get(expectedGates.get(strip)[i])+" ACT"+activeGatesCdb[i]);
          
          Assert.assertEquals("Correct Gates "+strip, CCD_GATE.get(expectedGates.get(strip)[i]),
              activeGatesCdb[i]);
        }
      }
    }
  }

  /**
   * Test the Mag. Ranges for all gates
   * 
   * @throws Exception
   */
  @Test
  public void testGateMagRanges() throws Exception {
    CdbDataManager cdb = null;
    cdb = GaiaFactory.getCdbDataManager();

    final HashMap<CCD_GATE, Map<Integer, double[]>> expectedRanges = new HashMap<CCD_GATE, Map<Integer, double[]>>();

    // NOGATE bounds stay literal at -99.99 to 21 for every checked pixel.
    expectedRanges.put(CCD_GATE.NOGATE, new HashMap<Integer, double[]>());
    expectedRanges.get(CCD_GATE.NOGATE).put(0, new double[] { -99.99, 21 });
    expectedRanges.get(CCD_GATE.NOGATE).put(1000, new double[] { -99.99, 21 });
    expectedRanges.get(CCD_GATE.NOGATE).put(1500, new double[] { -99.99, 21 });

    // Expected bounds use the same table and validity test as testDynamicGate. Pixels 0, 1000 and
    // 1500 each get the same pair, so unlike the literal table in TestActiveGates these bounds do
    // not vary along AC.
    for (short gate = 0; gate < BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE.length; gate++) {

      // If the gate is valid then we take in into account
      if (BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][0] != -99.99
          || BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][1] != -99.99) {
        CCD_GATE g = CCD_GATE.get(gate + 1);
        expectedRanges.put(g, new HashMap<Integer, double[]>());
        expectedRanges.get(g).put(
            0,
            new double[] { BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][0],
                BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][1] });
        expectedRanges.get(g).put(
            1000,
            new double[] { BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][0],
                BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][1] });
        expectedRanges.get(g).put(
            1500,
            new double[] { BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][0],
                BasicParam.Satellite.AF.CCD_TDIGATE_MAGNITUDERANGE[gate][1] });
      }
    }
    

    for (CCD_ROW row : CCD_ROW.values()) {
      for (CCD_STRIP strip : CCD_STRIP.values()) {
        // Only strips from AF2 through AF9_WFS by enum position are visited.
        if (strip.ordinal() < CCD_STRIP.AF2.ordinal()
            || strip.ordinal() > CCD_STRIP.AF9_WFS.ordinal())
          continue;
        
        for (CCD_GATE g : cdb.getActiveGates(row, strip,
            TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt())) {

          
          // Fetches the AfMagToCcdGate parameter for this row at 2012.0 through a new GaiaFactory
          // lookup rather than the local cdb.
          AfMagToCcdGate dynGate = GaiaFactory.getCdbDataManager().getVpuParameter(AfMagToCcdGate.class, row, TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt(), true);        
          // Subtracting AF1's ordinal gives a zero-based AF index, so AF2 is 1. acPixel then steps
          // by 2000 through that strip's entries, visiting 0, 2000, 4000 and so on.
          for(int acPixel = 0 ; acPixel<dynGate.getAfMagToCcdGate()[strip.ordinal()-CCD_STRIP.AF1.ordinal()].length; acPixel=acPixel+2000) {
            short[] activeGates = dynGate.getAfMagToCcdGate()[strip.ordinal()-CCD_STRIP.AF1.ordinal()][acPixel];        
            logger.info("MagPos"+"" +g+" "+getVpuMag(expectedRanges.get(g).get(acPixel)[0]) +" "+getVpuMag(expectedRanges.get(g).get(acPixel)[1]));
          }
          

          
          // For each expected pixel key, the returned lower and upper bounds are logged at debug
          // level next to the expected ones; nothing is asserted.
          for (int acPixel : expectedRanges.get(g).keySet()) {
            Map<CCD_GATE, double[]> activeGatesMap = cdb.getActiveGateToMagMap(
                row, strip, (short) acPixel, TimeFactory
                    .newGaiaTimeFromJyTg(2012.0).toObmt());
            logger.debug("@@ Lower bound[[" + row + "][" + strip + "][" + g
                + "][[ " + acPixel + "]"+" "+expectedRanges.get(g).get(acPixel)[0]+" "+activeGatesMap.get(g)[0]);

            logger.debug("@@ Lower bound[[" + row + "][" + strip + "][" + g
                + "][[ " + acPixel + "]"+" "+expectedRanges.get(g).get(acPixel)[1]+" "+activeGatesMap.get(g)[1]);
          }
          
        }
      }
    }
  }
  
  /**
   * Returns VPU mag.
   * 
   * @param  mag       mag value
   * @return vpuMag    mag value in VPU digital encoding
   */
  private int getVpuMag(final double mag) {
    // Counts 1/64-magnitude steps below 21 and rounds up. Mag 21 gives 0, 6.796875 gives 64 ×
    // 14.203125 = 909 exactly, and -99.99 gives 7743.36, which rounds up to 7744; brighter
    // magnitudes give larger values.
    int vpuMag = (int) Math.ceil(64 * (21.0 - mag));
    return vpuMag;
  }
}
