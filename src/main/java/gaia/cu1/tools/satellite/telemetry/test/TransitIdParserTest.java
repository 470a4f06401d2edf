/*
 * Black-box checks of TransitIdParser, which packs an OBMT value, field of view, CCD row and
 * across-scan coordinate into one long transit id and unpacks them again. setUp sizes a grid of
 * inputs from the static ranges and steps and fails before any test if it would exceed MAX_TESTS;
 * testGenerateTransitId then walks that grid, round-tripping each field and comparing the id with
 * an independent string-built encoding. Other tests cover time-range conversion, rejection of
 * out-of-range fields, rebuilding times from observations and packets, and the text form of an id.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dmimpl.SP3PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dmimpl.SP3PrimaryHeaderImpl;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.AstroObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.PhotoObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.SpectroObservationImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

import java.util.Random;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a black-box test suite for the {@link TransitIdParser}.
 * 
 */
public class TransitIdParserTest extends Assert {
	/** Logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(TransitIdParserTest.class);

	private static final int BIN_BASE = 2;
	/**
	 * Twelve one bits, 0xFFF: the low OBMT bits that the id drops and that must be passed back as
	 * the residual to rebuild the time.
	 */
	private static final int RESIDUAL_MASK = 0b111_111_111_111;
	private static final int MAX_TESTS = 10000000;
	/**
	 * Bits cut from the right of the 64-character OBMT string.
	 */
	private static final int LSB_OBMT_MASK = 12;
	/**
	 * Characters then cut from the left, leaving 64 − 12 − 10 = 42 OBMT bits.
	 */
	private static final int MSB_OBMT_MASK = 10;
	/**
	 * Left cuts for the FOV, CCD row and AC strings: 8 − 6 = 2, 8 − 5 = 3 and 16 − 4 = 12 bits
	 * kept.
	 */
	private static final int MSB_FOV_MASK = 6;
	private static final int MSB_CCD_ROW_MASK = 5;
	private static final int MSB_AC_MASK = 4;

	private static long maximumObmt = (1L << 54) - 1;
	private static long minimumObmt = 0;
	/**
	 * 2^54 is just over 100 steps, so the OBMT loop visits 101 values, 0 to 100 × step.
	 */
	private static long stepObmt = 180143985094778L;
	private static byte maximumFov = 3;
	private static byte minimumFov = 0;
	private static byte stepFov = 1;
	private static byte maximumCcdRow = 7;
	private static byte minimumCcdRow = 1;
	private static byte stepCcdRow = 1;
	/**
	 * From 0 to 2100 in steps of 21 gives 101 across-scan values; 2121 would exceed 2112.
	 */
	private static short maximumAc = 2112;
	private static short minimumAc = 0;
	private static short stepAc = 21;
	private Random random;
	
	public TransitIdParserTest() {
		random = new Random(0);
	}

	/**
	 * Builds the id independently by concatenating binary strings; the 59 bits in all stay below
	 * the 63 a positive long holds. Each value is left-padded to its type width before leading
	 * bits are cut, which relies on the inputs being non-negative and fitting their fields, as the
	 * grid supplies.
	 */
	private long generateAlternativeTransitId(long obmt, byte fov, byte ccdRow, short ac) {
		// [obmt :42][fovID:2][ccdRow:3][ac:12]
		String obmtString = Long.toBinaryString(obmt);
		while (obmtString.length() < Long.SIZE) {
			obmtString = "0" + obmtString;
		}
		obmtString = obmtString.substring(0, obmtString.length() - LSB_OBMT_MASK);
		obmtString = obmtString.substring(MSB_OBMT_MASK);
		
		String fovString = Integer.toBinaryString(fov);
		while (fovString.length() < Byte.SIZE) {
			fovString = "0" + fovString;
		}
		fovString = fovString.substring(MSB_FOV_MASK);
		String ccdRowString = Integer.toBinaryString(ccdRow);
		while (ccdRowString.length() < Byte.SIZE) {
			ccdRowString = "0" + ccdRowString;
		}
		ccdRowString = ccdRowString.substring(MSB_CCD_ROW_MASK);
		String acString = Integer.toBinaryString(ac);
		while (acString.length() < Short.SIZE) {
			acString = "0" + acString;
		}
		acString = acString.substring(MSB_AC_MASK);
		
		String transitIdString = obmtString + fovString + ccdRowString + acString;
		
		return Long.parseLong(transitIdString, BIN_BASE);
	}
	
	@Before
	public void setUp() throws Exception {
		PropertyConfigurator.configure("conf/logging.properties");
		// Each count is the inclusive range size, max − min + 1, divided by the step and rounded
		// up, matching how many values the loops in testGenerateTransitId visit.
		int numObmt = (int) Math.ceil((double) (maximumObmt - minimumObmt + 1) / stepObmt);
		LOGGER.info("Obmt Range is: [" + minimumObmt + ", " + maximumObmt + "]. Step: " + stepObmt + ". Tests: " + numObmt);
		int numFov = (int) Math.ceil((double) (maximumFov - minimumFov + 1) / stepFov);
		LOGGER.info("Fov Range is: [" + minimumFov + ", " + maximumFov + "]. Step: " + stepFov + ". Tests: " + numFov);
		int numCcdRow = (int) Math.ceil(((double) (maximumCcdRow - minimumCcdRow + 1) / stepCcdRow));
		LOGGER.info("CcdRow Range is: [" + minimumCcdRow + ", " + maximumCcdRow + "]. Step: " + stepCcdRow + ". Tests: " + numCcdRow);
		int numAc = (int) Math.ceil((double) (maximumAc - minimumAc + 1) / stepAc);
		LOGGER.info("Ac Range is: [" + minimumAc + ", " + maximumAc + "]. Step: " + stepAc + ". Tests: " + numAc);
		// With the static values this is 101 × 4 × 7 × 101 = 285,628 ids, well under MAX_TESTS.
		int numTransitIds = numObmt * numFov * numCcdRow * numAc;
		if (numTransitIds < MAX_TESTS) {
			LOGGER.info("A Total of " + numTransitIds + " tests are going to be done in " + TransitIdParser.class.getSimpleName());
		} else {
			LOGGER.error("Excesive number of " + TransitIdParser.class.getSimpleName() + " tests. Review properties!");
			fail();
		}
	}

	@Test
	public void testFromTimeToTransitIdRange() throws GaiaException {
		long transitIdRange[] = new long[]{0L, 0L};
		long expectedTransitIdRange[] = new long[]{0L, 0L};
		
		//Zero tests
		long startObmt = 0L;
		long endObmt = 0L;
		
		// With equal start and end the expected end id is 0, its low 17 bits not filled, unlike
		// the 0 to 10 case below.
		expectedTransitIdRange[0] = 0L;
		expectedTransitIdRange[1] = 0L;
		transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt, endObmt);
		assertEquals("Start transitId does not match!", expectedTransitIdRange[0], transitIdRange[0]);
		assertEquals("End transitId does not match!", expectedTransitIdRange[1], transitIdRange[1]);
		
		//Invalid range tests
		//Start OBMT negative
		try{
			startObmt = Long.MIN_VALUE;
			endObmt = 0L;
			transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt, endObmt);
			fail();
		} catch (GaiaException e) {
			
			LOGGER.error(e.getMessage());
		}
		
		//End OBMT too large
		try{
			startObmt = 0L;
			// This end is 100 above the largest accepted end used below, so it must be rejected.
			endObmt = 900719925473894500L;
			transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt, endObmt);
			fail();
		} catch (GaiaException e) {
			LOGGER.error(e.getMessage());
		}
		
		startObmt = 0L;
		endObmt = 10L;
		
		expectedTransitIdRange[0] = 0L;
		// A short span inside the first time bin keeps the time bits at 0 and fills the low 17
		// bits, the 2 + 3 + 12 FOV, CCD row and AC bits, with ones so the end id covers every
		// transit in that bin.
		expectedTransitIdRange[1] = 0x1FFFFL;
		
		transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt, endObmt);
		assertEquals("Start transitId does not match!", expectedTransitIdRange[0], transitIdRange[0]);
		assertEquals("End transitId does not match!", expectedTransitIdRange[1], transitIdRange[1]);

		//Maximum valid range
		startObmt = 0L;
		// 900719925473894400 equals 50 × 0x3FFFFFFFFFF000, 50 times the largest OBMT whose bits 12
		// to 53 are all set; the expected end 0x7FFFFFFFFFFFFFF has all 59 id bits set.
		endObmt = 900719925473894400L;
		
		expectedTransitIdRange[0] = 0L;
		expectedTransitIdRange[1] = 0x7FFFFFFFFFFFFFFL;
		
		transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt, endObmt);
		assertEquals("Start transitId does not match!", expectedTransitIdRange[0], transitIdRange[0]);
		assertEquals("End transitId does not match! " + Long.toBinaryString(expectedTransitIdRange[1]) + " " + Long.toBinaryString(transitIdRange[1]),
				expectedTransitIdRange[1], transitIdRange[1]);
		
		//Other tests
		for(int ii = 1; ii < 10000; ii+=10){
			//From 0 to TRANSITID_OBMT_RESOLUTION*ii
			startObmt = 0L;
			endObmt = startObmt + ((long) ii)*TransitIdParser.TRANSITID_OBMT_RESOLUTION;
			
			expectedTransitIdRange[0] = 0L;
			// ii << 17 is computed in int; with ii below 10000 the largest value, 9991 << 17 =
			// 1,309,540,352, stays under 2^31.
			expectedTransitIdRange[1] = (ii << 17) | 0x1FFFFL;
			
			transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt, endObmt);
			assertEquals("Start transitId does not match for iter " + ii, expectedTransitIdRange[0], transitIdRange[0]);
			assertEquals("End transitId does not match for iter " + ii, expectedTransitIdRange[1], transitIdRange[1]);

			assertEquals("Reconstructed start OBMT does not match for iter " + ii,
					startObmt,
					TransitIdParser.getAf1Obmt(expectedTransitIdRange[0], 0L));
			// Decoding with a zero residual returns the exact bin boundary, so the ones in the low
			// 17 bits do not change the time.
			assertEquals("Reconstructed end OBMT does not match for iter " + ii,
					endObmt,
					TransitIdParser.getAf1Obmt(expectedTransitIdRange[1], 0L));
			
			//OBMT in different firsts OBMTs between the following OBMT
			startObmt = ((long) ii)*TransitIdParser.TRANSITID_OBMT_RESOLUTION;
			int offset = random.nextInt(100);
			// fraction lies in 2 to RESOLUTION − 1, so RESOLUTION / fraction is at least 1 and at
			// most half a bin, putting the end strictly inside bin ii + offset.
			int fraction = 2 + random.nextInt((int) TransitIdParser.TRANSITID_OBMT_RESOLUTION - 2);
			endObmt = startObmt + ((long) offset)*TransitIdParser.TRANSITID_OBMT_RESOLUTION + TransitIdParser.TRANSITID_OBMT_RESOLUTION/fraction;
			
			expectedTransitIdRange[0] = ((long) ii) << 17;
			// Shift binds looser than addition, so this is (ii + offset) << 17, at most 10090 <<
			// 17, still within int.
			expectedTransitIdRange[1] = (ii + offset << 17) | 0x1FFFFL;
			
			transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt, endObmt);
			assertEquals("Start transitId does not match for iter " + ii + ", offset: " + offset, expectedTransitIdRange[0], transitIdRange[0]);
			assertEquals("End transitId does not match for iter " + ii + ", offset: " + offset, expectedTransitIdRange[1], transitIdRange[1]);

			assertEquals("Reconstructed start OBMT does not match for iter " + ii,
					startObmt,
					TransitIdParser.getAf1Obmt(expectedTransitIdRange[0], 0L));
			// The partial bin is lost: the end id decodes to the start of its bin, not to endObmt.
			assertEquals("Reconstructed end OBMT does not match for iter " + ii,
					startObmt + offset*TransitIdParser.TRANSITID_OBMT_RESOLUTION,
					TransitIdParser.getAf1Obmt(expectedTransitIdRange[1], 0L));
		}
	}

	@Test
	public void testGenerateTransitId() throws GaiaException {
		new TransitIdParser();
		long alternativeTransitId = 0L;
		long transitId = 0L;
		long residual = 0L;
		// The byte and short counters never overflow, since each limit plus its step stays within
		// its type.
		for (long obmt = minimumObmt; obmt <= maximumObmt; obmt += stepObmt) {
			for (byte fov = minimumFov; fov <= maximumFov; fov += stepFov) {
				for (byte ccdRow = minimumCcdRow; ccdRow <= maximumCcdRow; ccdRow += stepCcdRow) {
					for (short ac = minimumAc; ac <= maximumAc; ac += stepAc) {
						LOGGER.debug("Testing with obmt=" + obmt + ", fov=" + fov + ", ccdRow=" + ccdRow + ", ac=" + ac);
						
						transitId = TransitIdParser.generateTransitId(obmt, fov, ccdRow, ac);

						// The id keeps only OBMT bits 12 and up, so the low 12 bits are supplied
						// as the residual for getAf1Obmt50 to rebuild the full value.
						residual = obmt & RESIDUAL_MASK;
						
						assertEquals(obmt, TransitIdParser.getAf1Obmt50(transitId, residual));
						assertEquals(fov, TransitIdParser.getFovId(transitId));
						assertEquals(FOV.getFov(fov), TransitIdParser.getFovEnum(transitId));
						assertEquals(ccdRow, TransitIdParser.getCcdRow(transitId));
						assertEquals(CCD_ROW.getCcdRow(ccdRow), TransitIdParser.getCcdRowEnum(transitId));
						assertEquals(ac, TransitIdParser.getAf1AcCoord(transitId));

						alternativeTransitId = generateAlternativeTransitId(obmt, fov, ccdRow, ac);
						assertEquals(transitId, alternativeTransitId);
					}
				}
			}
		}
	}

	/**
	 * Testing {@link TransitIdParser#generateTransitId}
	 * 
	 * @throws GaiaException
	 */
	@Test
	public void testGenerateTransitIdFailure() throws GaiaException {
		// 36028797018959872 is 2^55 − 4096, beyond the 54-bit OBMT range; it and the negative and
		// maximum values must each be rejected.
		for (long obmt : new long[] { Long.MIN_VALUE, -100L, 36028797018959872L, Long.MAX_VALUE }) {
			try {
				TransitIdParser.generateTransitId(obmt, (byte) 0x1, (byte) 0x1, (short) 0x1);
				fail();
			} catch (GaiaException e) {
				LOGGER.error(e.getMessage());
			}
		}

		// The type extremes fall outside the 2-bit FOV, 3-bit CCD row and 12-bit AC fields, so
		// each must throw.
		for (byte fov : new byte[] { Byte.MIN_VALUE, Byte.MAX_VALUE }) {
			try {
				TransitIdParser.generateTransitId(0x1L, fov, (byte) 0x1, (short) 0x1);
				fail();
			} catch (GaiaException e) {
				LOGGER.error(e.getMessage());
			}
		}

		for (byte row : new byte[] { Byte.MIN_VALUE, Byte.MAX_VALUE }) {
			try {
				TransitIdParser.generateTransitId(0x1L, (byte) 0x1, row, (short) 0x1);
				fail();
			} catch (GaiaException e) {
				LOGGER.error(e.getMessage());
			}
		}

		for (short ac : new short[] { Short.MIN_VALUE, Short.MAX_VALUE }) {
			try {
				TransitIdParser.generateTransitId(0x1L, (byte) 0x1, (byte) 0x1, ac);
				fail();
			} catch (GaiaException e) {
				LOGGER.error(e.getMessage());
			}
		}
	}

	@Test
	public void testGenerationFromObs() throws GaiaException {
		long af1Obmt50;
		long af1Obmt;
		long transitId;
		short resRefTime;

		for (int sample = 0; sample < 50; sample++) {
			// 4398046511103 is 2^42 − 1, so the drawn value is at most about (2^42 − 1) / 50.
			af1Obmt50 = Math.round(4398046511103L * random.nextDouble() / 50.0);
			af1Obmt = af1Obmt50 * 50L;
			// The 50-scaled value is what is passed as the OBMT here, and the id keeps its bits 12
			// and up.
			transitId = TransitIdParser.generateTransitId(af1Obmt50, (byte) 0, (byte) 0, (short) 0);
			// Subtracting bits 12 to 53 leaves the low 12 bits, below 4096, so the cast to short
			// keeps the value.
			resRefTime = (short)(af1Obmt50 - (af1Obmt50 & 0x3FFFFFFFFFF000L)); 

			LOGGER.info("Testing af1Obmt: OBT: " + af1Obmt50 + ", transitId: " + transitId + ", resRefTime: " + resRefTime);
			
    		// Each observation type carries the id and the residual; the test expects the
    		// 50-scaled time back exactly and the full OBMT as 50 times it.
    		AstroObservation ao = new AstroObservationImpl();
    		ao.setTransitId(transitId);
    		ao.setResRefTime(resRefTime);
    		
    		assertEquals(af1Obmt50, TransitIdParser.getAf1Obmt50(ao));
    		assertEquals(af1Obmt, TransitIdParser.getAf1Obmt(ao));
    		
    		PhotoObservation po = new PhotoObservationImpl();
    		po.setTransitId(transitId);
    		po.setResRefTime(resRefTime);
    		
    		assertEquals(af1Obmt50, TransitIdParser.getAf1Obmt50(po));
    		assertEquals(af1Obmt, TransitIdParser.getAf1Obmt(po));

    		SpectroObservation so = new SpectroObservationImpl();
    		so.setTransitId(transitId);
    		so.setResRefTime(resRefTime);
    		
    		assertEquals(af1Obmt50, TransitIdParser.getAf1Obmt50(so));
    		assertEquals(af1Obmt, TransitIdParser.getAf1Obmt(so));
    	}
    }
    
	@Test
	public void testGenerationFromSP() throws GaiaException {

		//Try with packets having empty primary headers
		SP1Packet sp1 = new SP1PacketImpl();
		// Packets whose primary headers are freshly constructed are expected to yield id 0 when
		// the second argument is 0.
		sp1.setPrimaryHeader(new SP1PrimaryHeaderImpl());
    	assertEquals(0L, TransitIdParser.getTransitId(sp1, 0L));
    	
		SP2Packet sp2 = new SP2PacketImpl();
		sp2.setPrimaryHeader(new SP2PrimaryHeaderImpl());
    	assertEquals(0L, TransitIdParser.getTransitId(sp2, 0L));
    	
		SP3Packet sp3 = new SP3PacketImpl();
		sp3.setPrimaryHeader(new SP3PrimaryHeaderImpl());
    	assertEquals(0L, TransitIdParser.getTransitId(sp3, 0L));
    }	
	
	/**
	 * Testing {@link TransitIdParser#toString}
	 */
	@Test
	public void testToString(){
		// These two ids differ by 1536, exactly the change in the last text field, 1735 against
		// 199, as the AC field occupies the lowest bits.
		long transitId = 41001999429850823L;
		assertEquals("02966-000117720-2-5-1735", TransitIdParser.toString(transitId));
		transitId = 41001999429849287L;
		assertEquals("02966-000117720-2-5-0199", TransitIdParser.toString(transitId));
	}	
}
