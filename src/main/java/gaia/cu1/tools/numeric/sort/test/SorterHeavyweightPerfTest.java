/*
 * Prints a table of how long insertion, quick and heap sort take on random vectors of six sizes,
 * from 100 to 50000 elements, and on nearly sorted versions of them. For random input, each sorter
 * gets a fresh clone of the same random vector, so all three sort identical data. The nearly
 * sorted runs reuse one vector and overwrite index 50 before each sort. One Timer is reset between
 * runs, and its averages go into one formatted row per size.
 */
package gaia.cu1.tools.numeric.sort.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.sort.HeapSort;
import gaia.cu1.tools.numeric.sort.InsertionSort;
import gaia.cu1.tools.numeric.sort.QuickSort;
import gaia.cu1.tools.numeric.sort.Sorter;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.Timer;

import java.util.Random;

import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SorterHeavyweightPerfTest extends FileUsageTestCase {
   private static Logger logger = LoggerFactory.getLogger(SorterHeavyweightPerfTest.class);

   /**
    * Empty override; it gives the class one test that runs and passes, since testPerformances is
    * ignored.
    */
   @Override
   @Test
   public void testDummy() throws Exception {}

   /**
    * It asserts nothing and only logs timings, so it runs only when the ignore is removed by hand.
    */
   @Ignore("Not a real test. Only prints our performances informations")
   @Test
   public void testPerformances() throws GaiaException {
      logger.info("testPerformances");
      logger.info("");

      int size[] = { 100, 500, 1000, 5000, 10000, 50000 };

      logger.info("                       Random                       Almost sorted");
      logger.info("");
      // These column widths must match the row format at the end of the loop: a 7-wide size, then
      // two groups of three 9-wide timings.
      logger.info(String.format("%7s   %9s %9s %9s   %9s %9s %9s\n", "N", "Insert", "Quick", "Heap", "Insert", "Quick", "Heap"));
      logger.info("");
      for(int i : size) {

         int numberElements = i;

         GVectorNd randomElements = GVectorNd.random(numberElements);

         // ----------------
         // INSERTION SORT
         // ----------------
         GVectorNd v = randomElements.clone();
         Sorter s = new InsertionSort(true);
         Timer t = new Timer();
         t.start();
         s.doSorting(v);
         t.stop();
         double insertRandom = t.avg();

         // -----------
         // QUICK SORT
         // -----------
         v = randomElements.clone();
         s = new QuickSort(true);
         // Reset before each run so that avg reports only the sort that follows.
         t.reset();
         t.start();
         s.doSorting(v);
         t.stop();
         double quickRandom = t.avg();

         // ---------
         // HEAP SORT
         // ---------
         v = randomElements.clone();
         s = new HeapSort();
         t.reset();
         t.start();
         s.doSorting(v);
         t.stop();
         double heapRandom = t.avg();

         // -----------------------
         // ALMOST SORTED SEQUENCE
         // -----------------------

         // before each sort the element with index = 50 is replaced
         // by a randomly generated value

         // .. sort 1
         Random r = new Random();
         // One value d is drawn per size and written at index 50 before each of the three sorts;
         // index 50 always exists because the smallest size is 100.
         double d = r.nextDouble();
         v = randomElements.clone();
         // The quicksort here is not timed; it only builds the sorted base that the one replaced
         // element then disturbs.
         new QuickSort(true).doSorting(v); // start from a sorted sequence
         v.setElementFromDouble(50, d); // set new value
         s = new InsertionSort(true);
         t.reset();
         t.start();
         s.doSorting(v);
         t.stop();
         double insertAlmostSorted = t.avg();

         // .. sort 2
         v.setElementFromDouble(50, d); // set new value
         s = new QuickSort(true);
         t.reset();
         t.start();
         s.doSorting(v);
         t.stop();
         double quickAlmostSorted = t.avg();

         // .. sort 3
         v.setElementFromDouble(50, d); // set new value
         s = new HeapSort();
         t.reset();
         t.start();
         s.doSorting(v);
         t.stop();
         double heapAlmostSorted = t.avg();

         // Times are printed with four decimals, and the size is right-aligned in 7 characters, so
         // a size of 1000 starts the row with three spaces.
         logger.info(String.format("%7d   %9.4f %9.4f %9.4f   %9.4f %9.4f %9.4f\n", numberElements, insertRandom,
               quickRandom, heapRandom, insertAlmostSorted, quickAlmostSorted, heapAlmostSorted));
      }
   }

}
