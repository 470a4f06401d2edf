/*
 * Exercises the SpectroObservation utilities from the shared factory on hand-built
 * SpectroObservationImpl records. It covers RVS window AC and AL coordinates, AOCS-update and
 * resolution macro-sample masks, macro-sample size, shape regularity, and the fields derived from
 * the transit id. Most tests first set a transit id built with TransitIdParser.generateTransitId,
 * because the derived values are read relative to the AF1 values packed in it. The two coordinate
 * tests instead use the transit id that a new record starts with.
 */
package gaia.cu1.tools.dmutils.dm1200.raw.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.SpectroObservationImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.raw.SpectroObservationDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.TimeFactory;

import java.util.Arrays;

import org.junit.Test;

public class SpectroObservationDmUtilsTest extends BaseDmUtilsTester {

    /**
     * Singleton factory shared by every test; each test asks it for a fresh parser and shares no
     * other state.
     */
    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void acWinCoordRvsTest() {
        SpectroObservationDmUtils parser = dmParserFac.getSpectroObservationDmUtils();
        
        SpectroObservation obj = new SpectroObservationImpl();
  
        // Each expected RVS AC coordinate is the stored per-RVS offset (0, 1 and 4 times
        // CCD_TDIPERIOD) plus the AF1 AC coordinate unpacked from the record's transit id.
        long acTimeAf1 = TransitIdParser.getAf1AcCoord(obj.getTransitId());
        byte timeRvs1 = 0;
        byte timeRvs2 = (byte) (1 * BasicParam.Satellite.CCD_TDIPERIOD);
        byte timeRvs3 = (byte) (4 * BasicParam.Satellite.CCD_TDIPERIOD);
        short[] acTime = { timeRvs1, timeRvs2, timeRvs3};
        byte[] acTimeAll = {(byte) (timeRvs1+acTimeAf1), (byte) (timeRvs2+acTimeAf1), (byte) (timeRvs3+acTimeAf1)};
        obj.setRvsAcWinCoord(acTime);
        
        assertEquals(parser.getRvs1AcWinCoord(obj), timeRvs1+acTimeAf1);
        assertEquals(parser.getRvs2AcWinCoord(obj), timeRvs2+acTimeAf1);
        assertEquals(parser.getRvs3AcWinCoord(obj), timeRvs3+acTimeAf1);
        
        long tmp = 0;
        for(int i=0; i<3; i++) {
            tmp = parser.getRvsAcWinCoord(obj, i);
            assertEquals(tmp, acTimeAll[i]);
        }
    }
    
    @Test
    public void alWinCoordRvsTest() {
        
        final long RVS_AL_COORD_OFFSET = 65536; //OFFSET
        final long TDI_TO_OBMT = Math.round(BasicParam.Satellite.CCD_TDIPERIOD*1000000);
        
        SpectroObservationDmUtils parser = dmParserFac.getSpectroObservationDmUtils();
        
        SpectroObservation obj = new SpectroObservationImpl();
        
        short timeRvs1 = 0;
        short timeRvs2 = (byte) (1260 * BasicParam.Satellite.CCD_TDIPERIOD); 
        short timeRvs3 = (byte) (2520 * BasicParam.Satellite.CCD_TDIPERIOD);
        short[] alTime = { timeRvs1, timeRvs2, timeRvs3};
        
        obj.setRvsAlWinCoord(alTime);
        
        // Each expected AL time in OBMT is (stored AL coordinate + 65536) times the TDI period
        // scaled by one million and rounded, plus the AF1 AC coordinate from the transit id.
        assertEquals(parser.getRvs1AlWinCoordObmt(obj), (timeRvs1+RVS_AL_COORD_OFFSET)*TDI_TO_OBMT+TransitIdParser.getAf1AcCoord(obj.getTransitId()));
        assertEquals(parser.getRvs2AlWinCoordObmt(obj), (timeRvs2+RVS_AL_COORD_OFFSET)*TDI_TO_OBMT+TransitIdParser.getAf1AcCoord(obj.getTransitId()));
        assertEquals(parser.getRvs3AlWinCoordObmt(obj), (timeRvs3+RVS_AL_COORD_OFFSET)*TDI_TO_OBMT+TransitIdParser.getAf1AcCoord(obj.getTransitId()));
        // Index 1 of the generic getter must match the RVS2 getter, so the indexes are zero-based.
        assertEquals(parser.getRvsAlWinCoordOmbt(obj, 1), (timeRvs2+RVS_AL_COORD_OFFSET)*TDI_TO_OBMT+TransitIdParser.getAf1AcCoord(obj.getTransitId()));

    }
    
    @Test
    public void AocsShiftTest() throws GaiaException {
        SpectroObservationDmUtils parser = dmParserFac.getSpectroObservationDmUtils();
        
        SpectroObservation obj = new SpectroObservationImpl();  
        
        obj.setTransitId(TransitIdParser.generateTransitId(1000, (byte) 0, (byte) 1, (short) 100));
        
        // One update code per RVS: 0 means no update, -1 a complex update and 1 a plain update, as
        // the assertions below expect.
        byte[] rvsUpdate = { 0, -1, 1 };
        obj.setRvsAocsUpdate(rvsUpdate);
        
        assertFalse(parser.hasRvs1AocsUpdate(obj));
        
        // With no update, the indexed getter must return an all-zero mask; it is compared element
        // by element with a new array.
        byte[] mask = parser.getRvsAocsUpdateMacroSampleMask(obj, 0);
        byte[] tmpMask = new byte[mask.length];
        
        for(int i=0;i<mask.length;i++){
            assertEquals(mask[i], tmpMask[i]);
        }
        assertTrue(parser.hasRvs2ComplexAocsUpdate(obj));
        
        // A complex update produces no mask, so the getter returns null.
        mask = parser.getRvs2AocsUpdateMacroSampleMask(obj);
        
        assertNull(mask);
        
        // The expected RVS3 mask for this transit id leaves the first macro sample at 0 and sets
        // the next eleven to -4; only these twelve entries are compared.
        byte[] aocsRvsShiftMask = new byte[] { 0, -4, -4, -4, -4, -4, -4, -4, -4, -4, -4, -4 };
        assertTrue(parser.hasRvs3AocsUpdate(obj));

        byte[] tmpValue = parser.getRvs3AocsUpdateMacroSampleMask(obj);
        
        for(int index=0;index<aocsRvsShiftMask.length;index++){
            assertEquals(aocsRvsShiftMask[index], tmpValue[index]);
        }
    }
    
    @Test
    public void testMacroSampleSize() throws GaiaException{
        SpectroObservationDmUtils parser = dmParserFac.getSpectroObservationDmUtils();

        SpectroObservation obj = new SpectroObservationImpl();
        obj.setTransitId(TransitIdParser.generateTransitId(1000, (byte) 0, (byte) 1, (short) 100));
        // For this transit id (CCD row 1) the macro-sample size is expected to be 105.
        assertEquals(105, parser.getRvsMacroSampleSize(obj));
    }
    

    @Test
    public void resolutionMask() throws GaiaException{
        SpectroObservationDmUtils parser = dmParserFac.getSpectroObservationDmUtils();

        SpectroObservation obj = new SpectroObservationImpl();
        obj.setTransitId(TransitIdParser.generateTransitId(1000, (byte) 0, (byte) 1, (short) 100));
        // The expected masks show that each of the 14 low bits maps to one mask entry, with bit 0
        // at index 0. A value of 0 gives all zeros, 16383 (all 14 bits set) gives all ones, and 1
        // sets only entry 0.
        short[] res = new short[3];
        res[0] = 0;
        res[1] = 16383;
        res[2] = 1;
        obj.setResolution(res);
        
        byte[] maskRvs1 = parser.getRvs1ResolutionMacroSampleMask(obj);
        assertArrayEquals(new byte[14], maskRvs1);

        byte[] maskRvs2 = parser.getRvs2ResolutionMacroSampleMask(obj);
        byte[] maskTmp = new byte[14];
        Arrays.fill(maskTmp, (byte) 1);
        assertArrayEquals(maskTmp, maskRvs2);
        
        byte[] maskRvs3 = parser.getRvs3ResolutionMacroSampleMask(obj);
        byte[] maskTmpRvs3 = new byte[14];
        maskTmpRvs3[0] =1;
        assertArrayEquals(maskTmpRvs3, maskRvs3);
        
        // After the RVS class is changed to 2, the RVS2 mask only has to be non-null; its contents
        // are not checked.
        obj.setRvsClass((byte) 2);
        byte[] maskRvs2LR = parser.getRvs2ResolutionMacroSampleMask(obj);
        assertNotNull(maskRvs2LR);

    }
    
    @Test
    public void test() {
        SpectroObservationDmUtils parser = dmParserFac.getSpectroObservationDmUtils();

        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        assertEquals("Error retrieving DM interface", SpectroObservation.class, parser.getDmInterface());
    }

    @Test
    public void testBaseObservationDmUtilsFields() throws GaiaException {
        SpectroObservationDmUtils parser = dmParserFac.getSpectroObservationDmUtils();
        
        SpectroObservation obj = new SpectroObservationImpl();
  
        // Worked values: AF1 OBMT/50 = 1,000,000, so resRefTime = 1,000,000 & 0xFFF = 576 and the
        // full AF1 OBMT is 50,000,000. The reference acquisition time must match the TCB time for
        // that OBMT.
        long af1Obmt50 = 1000000;
        short resRefTime = (short) (af1Obmt50 & 0xFFF);
        
        long af1Obmt = af1Obmt50 * 50;
        byte fovId = (byte) 0;
        byte ccdRowId = (byte) 2;
        short ac = 500;
        
        // The FOV, CCD row and AC coordinate packed into the transit id must come back unchanged
        // from both the plain getters and the enum getters.
        long transitId = TransitIdParser.generateTransitId(af1Obmt50, fovId, ccdRowId, ac);
        obj.setTransitId(transitId);
        obj.setResRefTime(resRefTime);

        assertTrue(TimeFactory.newGaiaTimeTcbFromObmt(af1Obmt).isSameInstantAs(parser.getRefAcquisitionTime(obj)));
        assertEquals(af1Obmt, parser.getRefAcquisitionTimeObmt(obj));
        assertEquals(ccdRowId, parser.getCcdRow(obj));
        assertEquals(CCD_ROW.getCcdRow(ccdRowId), parser.getCcdRowEnum(obj));
        assertEquals(fovId, parser.getFovId(obj));
        assertEquals(FOV.getFov(fovId), parser.getFovEnum(obj));
        assertEquals(ac, parser.getRefAcWinCoord(obj));
        obj.setObjectType(SpObjectType.S.getCode());
        assertEquals(SpObjectType.S, parser.getObjectType(obj));
    }

    @Test
    public void testShapeConstant() throws GaiaInvalidDataException {
        SpectroObservationDmUtils parser = dmParserFac.getSpectroObservationDmUtils();
        
        SpectroObservation obj = new SpectroObservationImpl();
  
        obj.setTransitId(TransitIdParser.generateTransitId(1000, (byte) 0, (byte) 1, (short) 100));
        // RVS1 and RVS2 get all-zero shapes and are expected to be regular. RVS3 has 2s with zeros
        // at entries 0 and 10 and is expected to be irregular.
        obj.setRvs1Shape(new byte[1260]);
        obj.setRvs2Shape(new byte[1260]);
        byte[] shape = new byte[1260];
        Arrays.fill(shape, (byte) 2);
        shape[0] = (byte) 0;
        shape[10] = (byte) 0;
        obj.setRvs3Shape(shape);

        assertFalse(parser.hasRvs1IrregularShape(obj));
        assertFalse(parser.hasRvs2IrregularShape(obj));
        assertTrue(parser.hasRvs3IrregularShape(obj));
    }
}
