/*
 * Checks SourceIdUtil packing of source ids, which the tests expect to be laid out as the healpix
 * index shifted left 35 bits, the location in bits 32 to 34, a running count in bits 7 to 31 and a
 * component in bits 0 to 6. Each part is placed alone, then combined, extracted again and pushed
 * past its limit. Ids are also built from sky positions and from an AstrometricSource,
 * round-tripped through string forms, and bounded with minId and maxId. The helper testMakeId
 * builds a DPCT id and asserts that every part extracts unchanged.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaNumericException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.SourceIdUtil;
import gaia.cu1.tools.util.SourceIdUtil.Location;
import gaia.cu1.tools.util.SourceIdUtilImpl;

import healpix.core.HealpixIndex;
import healpix.tools.SpatialVector;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests for OID
 */
public class SourceIdUtilTest extends GaiaJunit4TestCase {

    /**
     * object under test
     */
    SourceIdUtil oid=null;
    
    /**
     * Set up the test environment
     * 
     * @throws Exception
     *             If any problem
     */
    @Before
    public void setUp() throws Exception {
        oid = new SourceIdUtilImpl();
    }

    /**
     * Tear down
     * 
     * @throws Exception
     *             If any problem
     */
    @After
    public void tearDown() throws Exception {
        oid = null;
    }

    /**
     * Simple tests on some components
     * 
     * @throws Exception
     *             If any problem
     */
    @Test
    public void testMakeId111() throws Exception {
        // 2^35 is exact as a double, so the cast gives the id for healpix 1 with every other part
        // zero.
        long shifted = (long) Math.pow(2,35);
        long id = oid.makeId(1, Location.DPCT,0,(short)0);
        Assert.assertEquals("Healid seems not to be placed correctly",shifted,id);

        long shiftl=0;
        // DPCT adds no bits, which is why the single-part checks and minId use it as the zero
        // location.
        id = oid.makeId(0, Location.DPCT,0,(short)0);
        Assert.assertEquals("Location seems not to be placed correctly",shiftl,id);

        shiftl = (long)(Math.pow(2,32));
        // DPCB sets only bit 32, which is location field value 1.
        id = oid.makeId(0, Location.DPCB,0,(short)0);
        Assert.assertEquals("Location seems not to be placed correctly",shiftl,id);

        shiftl = (long)(Math.pow(2,32));
        shiftl +=((long)(Math.pow(2,33)));
        shiftl +=((long)(Math.pow(2,34)));
        // NA2 sets bits 32, 33 and 34 together, which fills the location field to value 7.
        id = oid.makeId(0, Location.NA2,0,(short)0);
        Assert.assertEquals("Location seems not to be placed correctly",shiftl,id);

        long shiftedc = (long) Math.pow(2,7);
        // A count of 1 lands at 2^7 = 128, just above the seven component bits.
        id = oid.makeId(0, Location.DPCT,1,(short)0);
        Assert.assertEquals("Runing count seesm not to be placed correctly",shiftedc,id);

        id = oid.makeId(0, Location.DPCT,0,(short)1);
        Assert.assertEquals("Component seesm not to be placed correctly",1,id);

        // The combined id is 2^35 + 2^7 + 1 = 34359738368 + 128 + 1 = 34359738497, the sum of the
        // three single-part ids.
        id = testMakeId(1,1,(short)1);
        long theid =  shifted+shiftedc+1;
        Assert.assertEquals("Entire id problem",theid,id);
    }
  
    /**
     * Test with the targetnumerics case 
     * 
     * @throws Exception
     *             If any problem
     */
    @Test
    public void testMakeIdTN() throws Exception {
        // This healpix index lies just below 2^24; shifted by 35 it stays under the long sign bit,
        // as any index below 2^28 does.
        testMakeId(16377824, 31, (short)0);
    }
    
    /**
     * Do all sorts of tests to make sure the id is what we expect
     * 
     * @param healid
     *            Healpix id
     * @param count
     *            Processing number
     * @param comp
     *            number
     * @return the id
     * @throws Exception
     *             If any problem
     */
    public long testMakeId(int healid, int count, short comp) throws Exception {
        long id = 0;
        id = oid.makeId(healid, Location.DPCT, count, comp);
        System.err.println("The id "+id);
        
        // now check: shift right to get the healpix id back
        int shiftback = (int) (id >> 35);
        // The arithmetic shift keeps the sign, so a negative healid such as -1 comes back intact
        // through the int cast.
        Assert.assertEquals("healid not shifted back correctly ",shiftback,healid);
        Assert.assertEquals("HealpixId Not extracted ",healid, oid.extractHealpix(id));
        Assert.assertEquals("Count Not extracted ",count, oid.extractCount(id));
        Assert.assertEquals("Component Not extracted ",comp, oid.extractComponent(id));
        
        return id;
    }
    
    /**
     * Test Neg case
     * 
     * @throws Exception
     *             If any problem
     */
    @Test
    public void testNeg() throws Exception {
       // Shifting -1 left by 35 sets every bit from 35 up, including the sign bit, so the id is
       // negative while the lower fields stay zero.
       long id = testMakeId(-1,0,(short)0);
       Assert.assertTrue("Should be negative ", id<0);
    }

    /**
     * Tests with just an ra and a dec
     * 
     * @param ra
     *       Alpha
     * @param dec 
     *       Delta
     * @param count
     *       Count
     * @throws Exception
     *             If any problem
     * @return id
     *          Id
     */
    public long testRaDec(double ra, double dec, int count) throws Exception {
        // convert to radians
        double alpha = BasicParam.Nature.DEGREE_RADIAN*ra;
        // Degrees are converted to radians first, because this makeId overload receives alpha and
        // delta in radians.
        double delta = BasicParam.Nature.DEGREE_RADIAN*dec; 
        long id = oid.makeId(alpha, delta, Location.DPCT, count, (short)0);
        return id;
    }

    /**
     * Test with binary values
     * 
     * @throws Exception
     *             If any problem
     */
    @Test
    public void testBig() throws Exception {
        // Component 127 is the largest seven-bit value, with all of bits 0 to 6 set.
        testMakeId(4, 1, (short)127);
    }
    
    /**
     * Test the too big behaviour
     * 
     * @throws Exception
     *            If not thrown
     */
    @Test
    public void testTooBig() throws Exception {
        boolean gotit = false;
        // too big processing number
        try {
            // 67108864 is 2^26, past the largest count that fits bits 7 to 31 (2^25 - 1 =
            // 33554431), so a GaiaNumericException is expected.
            oid.makeId(0, Location.DPCE,  67108864, (short)0) ;
        } catch (GaiaNumericException gne) {
            gotit = true;
        }
        Assert.assertTrue("Expected Exception",gotit);
        gotit = false;
        // too big component increment
        try {
            // 128 would need an eighth bit reaching into the count field, so this must also throw.
            oid.makeId(0, Location.DPCE, 0,(short)128) ;
        } catch (GaiaNumericException gne) {
            gotit = true;
        }
        Assert.assertTrue("Expected Exception",gotit);
    }

    /**
     * Test the extract function
     * 
     * @throws Exception
     *             If any problem
     */
    @Test
    public void testExtract() throws Exception {
        int heal = 23057;
        long sid = oid.makeId(heal, Location.DPCT,0, (short)0);
        int hout = oid.extractHealpix(sid);
        Assert.assertEquals("Did not get back healpix",heal,hout);
        
        Location locin = Location.DPCB;
        sid = oid.makeId(heal, locin,0, (short)0);
        Location lout = oid.extractLocation(sid);
        Assert.assertEquals("Did not get back location",locin,lout);
        
        locin = Location.DPCE;
        sid = oid.makeId(heal, locin,0, (short)0);
        lout = oid.extractLocation(sid);
        Assert.assertEquals("Did not get back location",locin,lout);
        
        int cin = 1009;
        sid = oid.makeId(heal, locin,cin, (short)0);        
        int cout = oid.extractCount(sid);
        Assert.assertEquals("Did not get back count",cin,cout);
        
        // The values 117 and then 0 check that the low component bits are read exactly, including
        // the empty case.
        short compin = 117;
        sid = oid.makeId(heal, locin,cin, compin);        
        short compout = oid.extractComponent(sid);
        Assert.assertEquals("Did not get back component",compin,compout);
        
         compin = 0;
        sid = oid.makeId(heal, locin,cin, compin);        
        compout = oid.extractComponent(sid);
        Assert.assertEquals("Did not get back 0 component",compin,compout);
        
        
        // DPCC combined with component 2 checks that the location still reads back correctly when
        // the low bits are nonzero.
        locin = Location.DPCC;
        sid = oid.makeId(heal, locin,0, (short)2);
        lout = oid.extractLocation(sid);
        Assert.assertEquals("Did not get back location ",locin,lout);
    }

    /**
     * Test making an id from an astrometric source
     * 
     * @throws Exception
     *             If any problem
     */
    @Test
    public void testAstroMakeId() throws Exception {
        AstrometricSource source = GaiaFactory.getInstance(AstrometricSource.class);
        source.setAlpha(0.3);
        source.setDelta(-0.5);
        // convert to degrees
        double ra = BasicParam.Nature.RADIAN_DEGREE*source.getAlpha();
        double dec = BasicParam.Nature.RADIAN_DEGREE*source.getDelta();
        SpatialVector vec = new SpatialVector(ra, dec);
        HealpixIndex hi = new HealpixIndex(4096);
        long id = hi.vec2pix_nest(vec);
        long sid = oid.makeId(source, Location.DPCE, 0, (short)0);
        long hid = oid.extractHealpix(sid);
        Assert.assertEquals("Wrong helpix ",id,hid);
    }

    /**
     * Test the id made from a fixed ra and dec
     * 
     * @throws Exception
     *             If any problem
     */
    @Test
    public void test103031() throws Exception {
        int healid = 83188373;
        long id = testRaDec(10,30,31);
        System.err.println(" id:" +id+ " healid:"+(int)( id >> 35));
        // Worked value: healpix 83188373 times 2^35 is 2858330731539595264, and count 31 times 2^7
        // adds 3968, giving 2858330731539599232; DPCT and component 0 add nothing.
        Assert.assertEquals("not the id expected ",2858330731539599232l,id);
    }
    
    /**
     * Test converting healpix ids to strings
     */
    @Test
    public void testHelpixString() {
        SourceIdUtilImpl base = (SourceIdUtilImpl) oid;
        String s = base.healpixIdToString(0l);
        Assert.assertEquals("0 pixel wrong","S0000000",s);
        s = base.healpixIdToString(15l);
        Assert.assertEquals("15 pixel wrong","S000000F",s);
        int nside = 4096;
        // At nside 4096 there are 12 x 4096 x 4096 = 201326592 nested pixels, so 201326591 is the
        // largest index, and it still fits in an int.
        long p = 12*nside*nside-1;
        s = base.healpixIdToString(12*nside*nside-1);
        Assert.assertEquals("Max pix wrong","N3FFFFFF",s);
        System.err.println(p+"->"+s);
    }
    
    /**
     * Convert healpix strings to ids
     * @throws GaiaException 
     */
    @Test
    public void testStringHealpix() throws GaiaException {
        SourceIdUtilImpl base = (SourceIdUtilImpl) oid;
        int s = base.healpixStringToId("S0000000");
        Assert.assertEquals("0 pixel wrong",0l,s);
        s = base.healpixStringToId("S000000F");
        Assert.assertEquals("15 pixel wrong",15l,s);
        int nside = 4096;
        long p = 12*nside*nside-1;
        s = base.healpixStringToId("N3FFFFFF");
        Assert.assertEquals("Max pix wrong",p,s);
        System.err.println(p+"->"+s);
    }
    
    /**
     * Test converting healpix ids to strings
     * @throws GaiaException 
     */
    @Test
    public void testStringHealpixMany() throws GaiaException {
        SourceIdUtilImpl base = (SourceIdUtilImpl) oid;
        long nside = 4096;
        long npix = 12*nside*nside-1;
        String sp=null;
        long ipix=0;
        long cp=0;
        
        
        // Steps one nside block at a time and also tries offsets 999 and nside - 2 inside each
        // block; the last start is 12·nside² - nside, so the highest index tried is 12·nside² - 2.
        for (long i =0 ; i< npix; i+=nside) {  
            
            cp=i;
            sp = base.healpixIdToString(cp);
            ipix = base.healpixStringToId(sp);
            Assert.assertEquals(i, ipix);
            
            cp=i+999;
            sp = base.healpixIdToString(cp);
            ipix = base.healpixStringToId(sp);
            Assert.assertEquals(cp, ipix);
            
            cp = (i+(nside-2));
            sp = base.healpixIdToString(cp);
            ipix = base.healpixStringToId(sp);
            Assert.assertEquals(cp, ipix);
        }
        
    }
    
    /**
     * Test conversion to strings
     * @throws Exception 
     */
    @Test
    public void testToString() throws Exception {
        long nside = 4096;
        long npix = 12l*nside*nside-1l;
        String sp=null;
        long ipix=0;
        long cp=0;
        long id=0;
        int count=0;
        String sid =null;
        short component=0;
        Location loc = Location.DPCE;
        
        // This walk repeats the one above over whole ids, pairing low, middle and maximal counts
        // and components (up to 33554431 and 127), so the string form must carry every field.
        for (long i =0 ; i< npix; i+=nside) {  
            
            cp=i;
            count = 10;
            component = 0;
            id = oid.makeId(cp,loc,count,component);
            sid = oid.toString(id);
            ipix = oid.stringToId(sid);
            Assert.assertEquals(id, ipix);
            
            
            cp=i+999l;
            count = 29999;
            component = 2;
            id = oid.makeId(cp,loc,count,component);
            sid = oid.toString(id);
            ipix = oid.stringToId(sid);
            Assert.assertEquals(id, ipix);
            
            cp = (i+(nside-2));
            count = 33554431;
            component = 127;
            id = oid.makeId(cp,loc,count,component);
            sid = oid.toString(id);
            ipix = oid.stringToId(sid);
            Assert.assertEquals(id, ipix);
        }
    }
    
    /**
     * Get the min and max 
     * @throws Exception
     *              If  some problem
     */
    @Test
    public void testMinId() throws Exception {
        int heal = 23057;
        long mid = oid.minId(heal);
        // minId is expected to equal the DPCT id with count and component zero, the lowest id for
        // the pixel.
        long sid = oid.makeId(heal, Location.DPCT,0, (short)0);
        int hout = oid.extractHealpix(mid);
        Assert.assertEquals("Did not get back healpix",heal,hout);
        Assert.assertEquals(" min id not as expected",sid,mid);
    }
    
    /**
     * Min max test
     * @throws Exception
     *            If not thrown
     */
    @Test
    public void testMaxId() throws Exception{
        int heal = 23057;
        long mid = oid.maxId(heal);
        // The last Location, the maximum count and the maximum component together give the highest
        // id for the pixel.
        Location loc = Location.values()[Location.values().length-1];
        long sid = oid.makeId(heal, loc,33554431, (short)127);
        int hout = oid.extractHealpix(mid);
        Assert.assertEquals("Did not get back healpix",heal,hout);
        Assert.assertEquals(" max id not as expected",sid,mid);
        long next = oid.minId(heal+1);
        // The healpix index sits in the top bits, so the lowest id of the next pixel must exceed
        // this pixel's highest id.
        Assert.assertTrue("Should not be bigger than next ..", next > mid);
    }

}
