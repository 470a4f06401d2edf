/*
 * Exercises the BAM elementary utility in three ways: the algorithm field round-trips OATO and
 * ESAC, the validity setters make the matching predicates true, and the fov, CCD row and AC column
 * are decoded from a BamId packed by hand. The last test repeats 50 times with fresh unseeded
 * random inputs, so each run tries different ids.
 */
package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.idt.interm.dm.BamElementary;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.BamElementaryImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.BamElementaryDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

import java.util.Random;

import org.junit.Test;

public class BamElementaryDmUtilsTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void BamAlgoTest()
    {
    	 BamElementaryDmUtils parser = dmParserFac.getBamElementaryDmUtils();
    	 BamElementary elem = new BamElementaryImpl();
    	 
    	 // Both algorithms are written to the same element, so the second getAlgorithm also checks
    	 // that setAlgorithm replaces the earlier value.
    	 parser.setAlgorithm(elem, BamElementaryDmUtils.BamAlgorithm.OATO);
    	 assertEquals(BamElementaryDmUtils.BamAlgorithm.OATO, parser.getAlgorithm(elem));
    	 
    	 parser.setAlgorithm(elem, BamElementaryDmUtils.BamAlgorithm.ESAC);
    	 assertEquals(BamElementaryDmUtils.BamAlgorithm.ESAC, parser.getAlgorithm(elem));
    }
    
    @Test
    public void SwitchTest() {
    	
    	 BamElementaryDmUtils parser = dmParserFac.getBamElementaryDmUtils();
    	 assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
    	 assertEquals("Error retrieving DM interface", BamElementary.class, parser.getDmInterface());
    	 
    	 BamElementary elem = new BamElementaryImpl();
    	 parser.setInfoValid(elem);
    	 assertTrue(parser.isInfoValid(elem));
    	 
    	 // Each block checks only the reason just set plus the general invalid state, and whether
    	 // earlier reasons stay set is not asserted.
    	 parser.setInfoInvalidFringeImage(elem);
    	 assertTrue(parser.isNotInfoValid(elem));
    	 assertTrue(parser.isInvalidFringeImage(elem));
    	 
    	 parser.setInfoInvalidFringePosition(elem);
    	 assertTrue(parser.isNotInfoValid(elem));
    	 assertTrue(parser.isInvalidFringePosition(elem));
    	
    	 parser.setInfoInvalidSampleSize(elem);
    	 assertTrue(parser.isNotInfoValid(elem));
    	 assertTrue(parser.isInvalidSampleSize(elem));
    
    }
    
    @Test
    public void testGenerationFromObs() {
    	BamElementaryDmUtils parser = dmParserFac.getBamElementaryDmUtils();
    	
    	Random rand = new Random();
    	for(int sample=0; sample < 50; sample++) {
    		
    		// The mask keeps the low 42 bits of the random value, so it is non-negative, and obmt
    		// is 50 times this count and becomes the measurement time.
    		long obmt50 = rand.nextLong() & 0x3FFFFFFFFFFL;
    		long obmt = obmt50*50;
    		byte fov = (byte)rand.nextInt(2);
    		// Row is drawn from 1 to 7 and fov from 0 to 1, within the 3-bit and 2-bit fields they
    		// are packed into.
    		byte ccdRow = (byte)(rand.nextInt(7)+1);
    		short ac = (short)rand.nextInt(BasicParam.Satellite.CCD_NUMBEROFCOLUMNS);
    		
    		// Build the expected BamId
    		long bamId = (obmt50&0x003FFFFFFFFFF000L)<<5 | (fov&0x3)<<15 | (ccdRow&0x7)<<12 | ac&0x0000000000000FFFL;
    		
    		// The packed id above keeps bits 12 to 41 of obmt50 shifted left by 5, puts fov at bit
    		// 15, row at bits 12 to 14 and ac in the low 12 bits. For fov 1, row 3 and ac 5 the
    		// low part is 32768 + 12288 + 5 = 45061.
    		BamElementary be = new BamElementaryImpl();
    		be.setBamId(bamId);
    		be.setMeasurementTime(obmt);
    		
    		// Only the decoded fov, row and ac column are compared, each row and fov both as a raw
    		// value and as its FOV or CCD_ROW enum, and the time fields are not asserted.
    		assertEquals(fov, parser.getFovId(be));
    		assertEquals(FOV.getFov(fov), parser.getFovEnum(be));
    		
    		assertEquals(ccdRow, parser.getCcdRow(be));
    		assertEquals(CCD_ROW.getCcdRow(ccdRow), parser.getCcdRowEnum(be));
    		assertEquals(ac, parser.getAcCoord(be));
    	}
    	    	
    }

}
