/*
 * Times sorting of a histogram data file and of random data, using the Java library sort,
 * HeapSort's static array sort and the Sorter implementations on GVectorNd, and checks that the
 * vector results are in ascending order. Each sort works in place, so loadData rereads the file
 * before every timed run and each sorter starts from the unsorted values. The random test fills
 * four identical arrays for the same reason. A last test checks HeapSort's locate methods on a
 * small array through its sorted index.
 */
package gaia.cu1.tools.numeric.sort.test;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.sort.HeapSort;
import gaia.cu1.tools.numeric.sort.InsertionSort;
import gaia.cu1.tools.numeric.sort.QuickSort;
import gaia.cu1.tools.numeric.sort.Sorter;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.Timer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SorterPerfTest extends FileUsageTestCase {

   private static Logger logger = LoggerFactory.getLogger(SorterPerfTest.class);

   @Test
   public void testPerformanceHisto() throws GaiaException {
      logger.info("testPerformanceHisto");
      logger.info("");

      // Scanner.nextDouble parses with the default locale, so fixing it to UK makes values written
      // with a '.' decimal point parse.
      Locale.setDefault(Locale.UK); // required to read double values from file
      // histodata.txt

      // Java-APIs
      double histoData[] = null;
      try {
         histoData = this.loadData();
      } catch(Exception e) {
         logger.error(e.getMessage(), e);
         // Any load failure is logged and rethrown as GaiaDataAccessException, which fails the
         // test.
         throw new GaiaDataAccessException(e);
      }

      Timer t = new Timer();
      t.reset();
      t.start();
      Arrays.sort(histoData);
      t.stop();
      logger.info("Java Arrays sorts a " + histoData.length + "-element array in " + t.avg() + " sec");

      // HEAP
      try {
         // Arrays.sort left histoData sorted, so the file is read again to time HeapSort on the
         // original order.
         histoData = this.loadData();
      } catch(Exception e) {
         logger.error(e.getMessage(), e);
         throw new GaiaDataAccessException(e);
      }
      t.reset();
      t.start();
      HeapSort.heapSort(histoData);
      t.stop();
      logger.info("HeapSort sorts a " + histoData.length + "-element array in " + t.avg() + " sec");
      logger.info("");

      // 1-D GVector
      //  - insertion sort
      try {
         histoData = this.loadData();
      } catch(Exception e) {
         logger.error(e.getMessage(), e);
         throw new GaiaDataAccessException(e);
      }
      GVectorNd v = new GVectorNd(histoData);

      Sorter s = new InsertionSort(true);
      t.reset();
      t.start();
      s.doSorting(v);
      t.stop();
      logger.info(s.toString() + " sorts a " + v.dimensionality() + "-element vector in " + t.avg() + " sec");

      // Check if the sequence is sorted
      boolean sorted = checkAscendingSorted(v);
      // Only the vector sorts are checked for order; the two array sorts above are timed but not
      // verified.
      Assert.assertTrue("Sorted vector: ", sorted);

      // heap sort
      try {
         histoData = this.loadData();
      } catch(Exception e) {
         logger.error(e.getMessage(), e);
         throw new GaiaDataAccessException(e);
      }
      v = new GVectorNd(histoData);
      s = new HeapSort();
      t.reset();
      t.start();
      s.doSorting(v);
      t.stop();
      logger.info(s.toString() + " sorts a " + v.dimensionality() + "-element vector in " + t.avg() + " sec");

      // Check if the sequence is sorted
      sorted = checkAscendingSorted(v);
      Assert.assertTrue("Sorted vector: ", sorted);

      logger.info("");
      logger.info("");
   }

   @Test
   public void testPerformanceHistoRandom() throws GaiaException {
      logger.info("testPerformanceHistoRandom");
      logger.info("");

      // Histos comparison
      // =================

      // 1-D arrays/vector generation
      int n = 200000, i;
      // Each index of the four arrays gets the same random value, so every sorter below sorts the
      // same sequence on its own copy.
      double histoData1[] = new double[n], histoData2[] = new double[n], histoData3[] = new double[n], histoData4[] = new double[n];
      Random rg = new Random();
      for(i = 0; i < n; i++)
         histoData1[i] = histoData2[i] = histoData3[i] = histoData4[i] = rg.nextDouble();

      // Java-APIs
      Timer t = new Timer();
      t.reset();
      t.start();
      Arrays.sort(histoData1);
      t.stop();
      logger.info("Java Arrays sorts a " + n + "-element array in " + t.avg() + " sec");
      logger.info("");

      // 1-D GVector
      GVectorNd v = new GVectorNd(histoData2);
      Sorter s = new InsertionSort(true);
      v = new GVectorNd(histoData3);
      s = new QuickSort(true);
      t.reset();
      t.start();
      s.doSorting(v);
      t.stop();
      logger.info(s.toString() + " sorts a " + (n) + "-element vector in " + t.avg() + " sec");

      v = new GVectorNd(histoData4);
      s = new HeapSort();
      t.reset();
      t.start();
      s.doSorting(v);
      t.stop();
      logger.info(s.toString() + " sorts a " + (n) + "-element vector in " + t.avg() + " sec");

      logger.info("");
   }

   /**
    * Reads whitespace-separated doubles from histodata.txt into an array whose length is fixed at
    * 151333 whatever the file holds. If the file has fewer values, the remaining slots stay 0.0
    * and are sorted along with the data.
    */
   private double[] loadData() throws Exception {
      File f = new File(this.getInputDataFileName("histodata.txt"));
      FileInputStream fis = new FileInputStream(f);
      try {
         // The Scanner reads the File directly; the nested finally blocks close the scanner first
         // and then the stream.
         Scanner s = new Scanner(f);
         try {
            int n = 151333, i = 0;
            double arr[] = new double[n];
            while(s.hasNext()) {
               arr[i] = s.nextDouble();
               i++;
            }
            return arr;
         } finally {
            s.close();
         }
      } finally {
         fis.close();
      }
   }

   private static boolean checkAscendingSorted(GVector<?> v) {
      // The whole vector is checked, from index 0 to dimensionality - 1.
      return checkAscendingSorted(v, 0, v.dimensionality() - 1);
   }

   /**
    * Compares each adjacent pair in [start, end] and returns false at the first drop; for example
    * 1, 3, 2 fails at i = 2 because 2 < 3. Equal neighbours pass, and start == end returns true at
    * once. For an empty vector end is -1, so the loop never runs and the result is true.
    */
   private static boolean checkAscendingSorted(GVector<?> v, int start, int end) {
      if(start == end)
         return true;

      boolean out = true;
      for(int i = start + 1; i <= end; i++)
         if(v.getElementAsDouble(i) < v.getElementAsDouble(i - 1)) {
            out = false;
            return out;
         }
      return out;
   }

   /**
    * In sorted order arr reads -51, -5, -5, 0, 3, 7, 12, 12, 17, 73, and the expected results are
    * positions in that order, not indices into arr. Left index is the last position whose value is
    * at most x, or -1 if there is none: 45 gives 8 (17) and 12 gives 7. Right index is the first
    * position whose value is at least x, or the length 10 if there is none: 45 gives 9 (73), 12
    * gives 6 and 200 gives 10.
    */
   @Test
   public void testLocateIndex() {
      double arr[] = { 3, -5, 7, 73, -51, -5, 17, 12, 0, 12 };
      int ind[] = HeapSort.heapSortIndex(arr);
      int index = HeapSort.locateLeftIndex(arr, 45, ind);
      Assert.assertEquals("(1)", 8, index);
      index = HeapSort.locateLeftIndex(arr, -200, ind);
      Assert.assertEquals("(2)", -1, index);
      index = HeapSort.locateLeftIndex(arr, 12, ind);
      Assert.assertEquals("(3)", 7, index);
      index = HeapSort.locateLeftIndex(arr, -1, ind);
      Assert.assertEquals("(4)", 2, index);
      index = HeapSort.locateLeftIndex(arr, 17, ind);
      Assert.assertEquals("(5)", 8, index);
      index = HeapSort.locateRightIndex(arr, 45, ind);
      Assert.assertEquals("(6)", 9, index);
      index = HeapSort.locateRightIndex(arr, -200, ind);
      Assert.assertEquals("(7)", 0, index);
      index = HeapSort.locateRightIndex(arr, 12, ind);
      Assert.assertEquals("(8)", 6, index);
      index = HeapSort.locateRightIndex(arr, -1, ind);
      Assert.assertEquals("(9)", 3, index);
      index = HeapSort.locateRightIndex(arr, 17, ind);
      Assert.assertEquals("(10)", 8, index);
      index = HeapSort.locateRightIndex(arr, 200, ind);
      Assert.assertEquals("(11)", 10, index);
   }
}
