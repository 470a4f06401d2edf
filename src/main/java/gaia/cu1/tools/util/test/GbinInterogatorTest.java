/*
 * Tests the GbinInterogator command-line tool end to end. Each test first writes a temporary GBIN
 * file of three random objects: either Source records carrying a fixed-length float array, or
 * NSSSolution records carrying an array of TwoBodySolution models. It then runs
 * GbinInterogator.main with a metadata (-m) or dump (-d) flag while System.out is redirected into
 * a byte buffer, and checks the captured text. The temp file path lives in static fields that the
 * make methods set and the @After hook reads, so every test must call a make method before calling
 * main.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.mdb.cu3.agis.dm.Source;
import gaia.cu1.mdb.cu4.du439.dm.NSSSolution;
import gaia.cu1.mdb.cu4.du439.dm.TwoBodySolution;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dal.gbin.GbinWriterV4;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GbinInterogator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class GbinInterogatorTest extends GaiaJunit4TestCaseTest  {
/**
 * Set by whichever make method ran last in the current test; removeTempFile deletes the file it
 * points to.
 */
static String tmpfilen=null;
static File tmpfile=null;
/**
 * Length of each Source's DecomposedN array; testDumpArrayCol expects exactly this many
 * comma-separated values on the last output line.
 */
int sz=9;
/**
 * Number of TwoBodySolution models per NSSSolution; testDumpArrayObjCol checks the value count
 * against it the same way.
 */
int bsz=2;
public void makeGbin() throws Exception {
	 tmpfile = File.createTempFile("gbinInteg", "gbin");    
	 tmpfilen = tmpfile.getCanonicalPath();
	 List<Source> objs = new ArrayList<Source>();
	 for(int s=0;s<3;s++) {
		 Source src = GaiaFactory.getInstance(Source.class);
		 src.fillWithRandomValues();
		 float[] deco=new float[sz];
		Random ran = new Random();
		// Only the count of values matters to the assertions, not the random values themselves.
		for(int t=0;t<sz;t++) {deco[t]=ran.nextFloat();}
		 src.setDecomposedN(deco);
		 // Sets RefEpoch to a new GaiaTime, which is the object that the nested dump column
		 // RefEpoch.JulianDayNumber in testDump reads through.
		 GaiaTime refe= new GaiaTime();
		 src.setRefEpoch(refe );
		 objs.add(src);
	 }
	  GbinWriter wr = new GbinWriterV4();
	  wr.writeToFile(tmpfile, objs, false);
}
public void makeCu4Gbin() throws Exception {
	 tmpfile = File.createTempFile("gbinInteg", "gbin");    
	 tmpfilen = tmpfile.getCanonicalPath();
	 List<NSSSolution> objs = new ArrayList<NSSSolution>();
	 for(int s=0;s<3;s++) {
		 NSSSolution src = GaiaFactory.getInstance(NSSSolution.class);
		 src.fillWithRandomValues();
		 TwoBodySolution[] tbs=new TwoBodySolution[bsz];
		 for(int t=0;t<bsz;t++) {
			 tbs[t]= GaiaFactory.getInstance(TwoBodySolution.class);
			 tbs[t].fillWithRandomValues();}
		 src.setModels(tbs);
		 objs.add(src);
	 }
	  GbinWriter wr = new GbinWriterV4();
	  wr.writeToFile(tmpfile, (List)objs, false);
}
/**
 * Runs after every test; the null check covers a test that fails before any file has been created.
 */
@After
public void removeTempFile() {if (tmpfile != null) tmpfile.delete();}

@Test
public void testMeta() throws Throwable {
makeGbin();

// -m asks for metadata; the test passes if the field name MuDelta appears anywhere in the captured
// output.
String[]args={"-m",tmpfilen};
final ByteArrayOutputStream  bos=new ByteArrayOutputStream();
PrintStream ps =new PrintStream(bos);
PrintStream stdout =System.out;
System.setOut(ps);
// The finally restores the real stdout even if main throws, so a failing tool cannot swallow later
// console output.
try { GbinInterogator.main(args); } finally { System.setOut(stdout); }
bos.close();
System.setOut(stdout);
String out = new String(bos.toString());
// Echoed to stderr for inspection; stderr is not redirected, so this does not affect the captured
// text.
System.err.println(out);
Assert.assertTrue("Should have got meta data:"+out, out.contains("MuDelta"));
 }
@Test
public void testDump() throws Throwable {
makeGbin();

// The whole "-c ..." option is passed as one argument, space included; the column list mixes
// scalar fields, the array column and a nested property path, yet the only check is that a tab
// separator appears.
String[]args={"-d",tmpfilen,"-c Alpha,Delta,DecomposedN,RefEpoch.JulianDayNumber"};
final ByteArrayOutputStream  bos=new ByteArrayOutputStream();
PrintStream ps =new PrintStream(bos);
PrintStream stdout =System.out;
System.setOut(ps);
try { GbinInterogator.main(args); } finally { System.setOut(stdout); }
bos.close();
String out = new String(bos.toString());
System.setOut(stdout);
System.err.println(out);
Assert.assertTrue("Should have got tab sep  data:"+out, out.contains("\t"));
 }
@Test
public void testDumpStar() throws Throwable {
makeGbin();

// No -c option is given, so the test covers the dump of all columns.
String[]args={"-d",tmpfilen};
final ByteArrayOutputStream  bos=new ByteArrayOutputStream();
PrintStream ps =new PrintStream(bos);
PrintStream stdout =System.out;
System.setOut(ps);
try { GbinInterogator.main(args); } finally { System.setOut(stdout); }
bos.close();
String out = new String(bos.toString());
System.setOut(stdout);
System.err.println(out);
Assert.assertTrue("Should have got tab sep  data:"+out, out.contains("\t"));
 }
@Test
public void testDumpArrayCol() throws Throwable {
makeGbin();

String[]args={"-d",tmpfilen,"-c DecomposedN"};
final ByteArrayOutputStream  bos=new ByteArrayOutputStream();
PrintStream ps =new PrintStream(bos);
PrintStream stdout =System.out;
System.setOut(ps);
try { GbinInterogator.main(args); } finally { System.setOut(stdout); }
bos.close();
String out = new String(bos.toString());
System.setOut(stdout);

// The last line is taken as the final data row. With DecomposedN as the only column, the test
// expects that row to split on commas into sz values, e.g. 9 floats give 9 fields.
String[] lines= out.split("[\n]");
String oneArrLine=lines[lines.length-1];
String[] vals = oneArrLine.split(",");
Assert.assertEquals("Incorrect number of array values:",sz, vals.length);
 }
@Test
public void testDumpArrayObjColMeta() throws Throwable {
makeCu4Gbin();

String[]args={"-m",tmpfilen};
final ByteArrayOutputStream  bos=new ByteArrayOutputStream();
PrintStream ps =new PrintStream(bos);
PrintStream stdout =System.out;
System.setOut(ps);
try { GbinInterogator.main(args); } finally { System.setOut(stdout); }
bos.close();
String out = new String(bos.toString());
System.setOut(stdout);

System.err.println(out);
// For an object-array column, the metadata is expected to list the element's property names, such
// as SolutionId, and not the TwoBodySolutionImpl class name.
Assert.assertTrue("Should  see SolutionId:",out.contains("SolutionId"));
Assert.assertFalse("Should not see impl:",out.contains("TwoBodySolutionImpl"));
 }

@Test
public void testDumpArrayObjCol() throws Throwable {
makeCu4Gbin();

// Models.SolutionId reaches into every TwoBodySolution in the Models array, so with bsz = 2 the
// last line is expected to split into 2 comma-separated values.
String[]args={"-d",tmpfilen,"-c Models.SolutionId"};
final ByteArrayOutputStream  bos=new ByteArrayOutputStream();
PrintStream ps =new PrintStream(bos);
PrintStream stdout =System.out;
System.setOut(ps);
try { GbinInterogator.main(args); } finally { System.setOut(stdout); }
bos.close();
String out = new String(bos.toString());
System.setOut(stdout);
System.err.println(out);
String[] lines= out.split("[\n]");
String oneArrLine=lines[lines.length-1];
String[] vals = oneArrLine.split(",");
Assert.assertEquals("Incorrect number of array values:",bsz, vals.length);
Assert.assertFalse("Should not see impl:",out.contains("TwoBodySolutionImpl"));
 }

}
