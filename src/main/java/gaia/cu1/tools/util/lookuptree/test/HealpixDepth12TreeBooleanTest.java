package gaia.cu1.tools.util.lookuptree.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.lookuptree.HealpixDepth12TreeBoolean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.Test;

/**
 * Exercises add, contains, clearTree, getNumPixInTree, and save/load of the tree. Test indices
 * stay below 12 * 2^24 = 201,326,592, the number of pixels modelled: 12 depth-0 pixels, each with
 * 2 bits per level over depths 1 to 12.
 */
public class HealpixDepth12TreeBooleanTest extends TestCase {
	
	// ---------------------------------------------------------------------------- STATIC PRIVATE PARAMETERS
	
	/** Leave or clean output files?*/
	private static boolean removeFiles = true;
	
	// ---------------------------------------------------------------------------- STATIC (CONSTANT) VALUES

	/** Small test array. */
	private static final int pixIdxsSmall[] = {
		0, 
		1, 
		3, 
		4, 
		8, 
		123_456_789,
	};
	
	/** Small test array with duplicates. */
	private static final int pixIdxsSmallWithDuplicate[] = {
		0, 
		1, 
		3, 
		4, 
		8, 
		123_456_789,
		3, // extra to ensure duplicate is counted on read-back after write
		0, // extra #2 to ensure duplicate is counted on read-back after write
	};
	
	/** The complement of pixIdxsSmall, for checking what can be excluded. */
	private static final int pixIdxsSmallComplement[] = {
		2, 
		5, 
		6, 
		7, 
		9,
		10, 
		40, 
		150, 
		1077,
		6_543_453,
	};
	
	/** The test resolution map depth. See HealpixDepth12TreeBoolean for details on depth-pixel definitions. */
	private static final int mapDepth = 12;
	
	/** The number of Healpix tree bits for a particular depth. The range below: include all bits from 1 to 12 except for the depth-0 bit. */
	private static final int numBitDepth1to12 = 24;

	/** The total number of pixels that fit for a particular depth. */
	private static final int numPixDepth1to12 = (int) Math.pow(2, numBitDepth1to12);
	
	/** The total number of depth-0 pixels. */
	private static final int numPixDepth0 = 12;
	
	/** The total number of modelled pixels is the depth-0 and the 1 to 12 range. */
	private static final int numPixDepth0to12 = numPixDepth0 * numPixDepth1to12;
	
	/**
	 * Runs by hand, not under JUnit. It prints contains() for the small set, then runs the
	 * full-tree profile, which needs gigabytes of memory and writes a large file.
	 */
	public static void main(String args[]) throws GaiaException {
		System.out.println("\n=== EXAMPLE USAGE ===");
		
		HealpixDepth12TreeBoolean tree = new HealpixDepth12TreeBoolean();
		tree.setDebug(true);
		
		// Bulk-add the small test set:
		tree.add(pixIdxsSmall);
		System.out.println("Simple test output of contains(...) for added set: " + ArrayUtils.toString(pixIdxsSmall) + ":");
		for (int testPixIdx : pixIdxsSmall) {
			if (tree.contains(testPixIdx)) {
				System.out.println(String.format(
					"contains(...)    : Test pixIdx: %,d is inside the tree.", testPixIdx));
			}
		}
		
		// Test building a full tree and file size and performance
		fullModelProfileAndReadWrite();
	}
	
	/**
	 * Fills the tree with every index from 0 to 201,326,591. It times add, contains, save and
	 * load, then checks that the reloaded tree still finds all of them.
	 */
	private static void fullModelProfileAndReadWrite() throws GaiaException {
		String outputDir = "data/test/";
		String fileNamePrefix = "HealpixDepth12TreeBoolean_FULL_" + numPixDepth0to12 + "pix";

		// -----------------------------------------------
		// Estimate worst case for a full tree with covered sub-nodes:
		
		System.out.println("\n=== WORST-CASE PERFORMANCE ESTIMATE USING A FULL TREE ===");

		// Rough size: 36 bytes per array reference times 12 * 2^22 = 50,331,648 nodes gives about
		// 1.81e9 bytes. Adding 4e8 gives about 2212 MB.
		double arrayRefSizeEstBytes = 36;
		int numNodes = (int)(12 * Math.pow(2,22));
		double totalSizeEstValueNodes = 4e8;
		double totalSizeEstMB = (totalSizeEstValueNodes + arrayRefSizeEstBytes * numNodes) / 1e6;
		System.out.println("Estimated size for a full tree:" + totalSizeEstMB + " MB (measured in memory ~1.8 GB)");
		
		HealpixDepth12TreeBoolean tree = new HealpixDepth12TreeBoolean();
		
		// Collecting twice makes it less likely that leftover garbage is collected inside the
		// timed loop.
		System.gc(); // clean up before starting 
		System.gc();
		
		int pixIdx;
		int count;
		int testPixIdx;
		Timer timer = new Timer();
		timer.start();		
		for (pixIdx = 0; pixIdx < numPixDepth0to12; pixIdx ++) {
			tree.add(pixIdx);
		}
		timer.stop();
		System.out.println(String.format(
				"Adding through 'add(...)' time building full tree of %,d pixels: %.2f sec (%.0f ns/pixel).", 
				numPixDepth0to12, timer.avg(), 1e9 * timer.avg() / numPixDepth0to12));
		
		timer.reset();		
		timer.start();
		count = 0;
		for (testPixIdx = 0; testPixIdx < numPixDepth0to12; testPixIdx ++) {
			if (tree.contains(testPixIdx)) {
				count++;
			}
		}
		timer.stop();
		System.out.println(String.format(
				"Querying 'contains(...)' full tree found %,d out of %,d pixels: %.2f sec (%.0f ns/query).", count, numPixDepth0to12, timer.avg(), 1e9 * timer.avg() / numPixDepth0to12));
		
		timer.reset();		
		timer.start();
		File modelFile = tree.saveModel(outputDir, fileNamePrefix);
		timer.stop();
		System.out.println("Wrote model to file: " + modelFile.getAbsolutePath());
		
		// Find out file size
		double fileSizeMB = 0;
		try {
			FileInputStream fis = new FileInputStream(modelFile);
			fileSizeMB = fis.getChannel().size() / 1e6;
			fis.close();
		} catch (IOException e) {
			throw new GaiaException("Error while determining model size: " + e, e);
		}
		System.out.println(String.format("Full model takes: %6.1f MB on disk and takes: %5.0f sec to save.", fileSizeMB, timer.avg()));
		
		// The first tree must be collectable before the second is loaded, or two full trees would
		// share the heap.
		tree = null;
		System.gc(); // clean up before loading
		System.gc(); // clean up before loading
		
		timer.reset();
		timer.start();
		HealpixDepth12TreeBoolean tree2 = new HealpixDepth12TreeBoolean(modelFile);
		timer.stop();
		System.out.println(String.format("Full model of   : %6.1f MB takes            : %5.0f sec to load.", fileSizeMB, timer.avg()));
		
		count = 0;
		for (testPixIdx = 0; testPixIdx < numPixDepth0to12; testPixIdx ++) {
			if (tree2.contains(testPixIdx)) {
				count++;
			}
		}
		// The full set must survive the round trip, so every query hits.
		assertEquals("Number of pixels found from query should be " + numPixDepth0to12, numPixDepth0to12, count);
		
		if (removeFiles) {
			modelFile.delete();
			System.out.println("Deleted model file : " + modelFile.getAbsolutePath());
		}
		
		
	}

	@Test
	public void testManipulation() throws GaiaException {

		// Basic set manipulation
		
		HealpixDepth12TreeBoolean tree = new HealpixDepth12TreeBoolean();
		
		// A new tree must report zero pixels.
		assertEquals("Number of pixels for empty tree should be 0", 0, tree.getNumPixInTree());
		
		tree.add(pixIdxsSmall);

		assertEquals("Number of pixels should be " + pixIdxsSmall.length, pixIdxsSmall.length, tree.getNumPixInTree());

		tree.clearTree();
		
		assertEquals("Number of pixels for cleared tree should be 0", 0, tree.getNumPixInTree());

		// Clear again to check that it can be done twice with no problems
		tree.clearTree();

		// After clearing, the tree must accept the same indices again.
		tree.add(pixIdxsSmall);

		int countFound = 0;
		for (int testPixIdx : pixIdxsSmall) {
			if (tree.contains(testPixIdx)) {
				countFound++;
			}
		}
		assertEquals("Number of pixels found from query should be " + pixIdxsSmall.length, pixIdxsSmall.length, countFound);

		int countNotFound = 0;
		// None of the complement may be reported, which guards against false positives from shared
		// tree nodes.
		for (int testPixIdx : pixIdxsSmallComplement) {
			if (! tree.contains(testPixIdx)) {
				countNotFound++;
			}
		}
		assertEquals("Number of pixels not found from query should be " + pixIdxsSmallComplement.length, pixIdxsSmallComplement.length, countNotFound);
		
		tree.clearTree();
		
		tree.add(pixIdxsSmall);
		
		// Each query counts separately, so the 8-entry duplicate list gives 8 hits against a tree
		// of 6 pixels.
		countFound = 0;
		for (int testPixIdx : pixIdxsSmallWithDuplicate) {
			if (tree.contains(testPixIdx)) {
				countFound++;
			}
		}
		assertEquals("Number of pixels found from query should be " + pixIdxsSmallWithDuplicate.length, pixIdxsSmallWithDuplicate.length, countFound);
		
		// While the found queries with the duplicate set will be higher, the actual number of pixels in tree will not:
		assertEquals("Number of pixels found in tree should be " + pixIdxsSmall.length, pixIdxsSmall.length, tree.getNumPixInTree());
		
	}
	
	@Test
	public void testReadWrite() throws GaiaException {
		String outputDir = "data/test/";
		String fileNamePrefix = "HealpixDepth12TreeBooleanTest_" + pixIdxsSmall.length + "pix";

		HealpixDepth12TreeBoolean tree = new HealpixDepth12TreeBoolean();
		// Duplicates are added here. After save and load the count must still be 6, so a repeat
		// must not be stored twice.
		tree.add(pixIdxsSmallWithDuplicate);
				
		File modelFile = tree.saveModel(outputDir, fileNamePrefix); 
		
		HealpixDepth12TreeBoolean tree2 = new HealpixDepth12TreeBoolean(modelFile);
		assertEquals("Number of pixels found in tree should be " + pixIdxsSmall.length, pixIdxsSmall.length, tree2.getNumPixInTree());

		int countFound = 0;
		for (int testPixIdx : pixIdxsSmall) {
			if (tree2.contains(testPixIdx)) {
				countFound++;
			}
		}
		assertEquals("Number of pixels found from query should be " + pixIdxsSmall.length, pixIdxsSmall.length, countFound);
		
		int countNotFound = 0;
		for (int testPixIdx : pixIdxsSmallComplement) {
			if (! tree2.contains(testPixIdx)) {
				countNotFound++;
			}
		}
		assertEquals("Number of pixels not found from query should be " + pixIdxsSmallComplement.length, pixIdxsSmallComplement.length, countNotFound);
		
		System.out.println("Wrote model to file: " + modelFile.getAbsolutePath());
		
		// Set removeFiles to false to keep the written model for inspection.
		if (removeFiles) {
			modelFile.delete();
			System.out.println("Deleted model file : " + modelFile.getAbsolutePath());
		}
	}
}
