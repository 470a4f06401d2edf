/*
 * Checks that the sorters give ordered output in four cases: whole vectors sorted ascending and
 * descending; sorting with a permutation vector that must map each result back to its original
 * element; insertion sort limited to an index range; and HeapSort's locate methods. setUp fixes
 * the seeds of GVectorNd.random and the local Random before each test, so the random vectors and
 * range bounds repeat from run to run. testSorter picks sorters through a property read by
 * GaiaFactory and compares their toString names. Private helpers decide order by scanning adjacent
 * pairs.
 */
package gaia.cu1.tools.numeric.sort.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.algebra.GVectorNi;
import gaia.cu1.tools.numeric.sort.HeapSort;
import gaia.cu1.tools.numeric.sort.InsertionSort;
import gaia.cu1.tools.numeric.sort.QuickSort;
import gaia.cu1.tools.numeric.sort.Sorter;
import gaia.cu1.tools.util.FileUsageTestCase;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SorterTest extends FileUsageTestCase {

   //
   // DATA MEMBERS
   //
   private static final long SEED = 123L;
   /**
    * Length of every random vector built by the tests, and also the bound for the random range
    * ends.
    */
   private static final int NUMBER_ELEMENTS = 1000;

   private Random random;

   //
   // METHODS
   //

   //
   // Setup and teardown methods
   //
   @Override
   @Before
   public void setUp() {
      // Reseeding before each test gives every test the same random sequence, whatever order JUnit
      // runs them in.
      GVectorNd.setSeed(SorterTest.SEED);
      this.random = new Random(SorterTest.SEED);
   }

   //
   // TEST call methods
   //
   @Test
   public void testSorter() throws GaiaException {

      // The property keyed by the Sorter class name sets which implementation the test expects
      // GaiaFactory.getSorter to return.
      PropertyLoader.setProperty("gaia.cu1.tools.numeric.sort.Sorter", "gaia.cu1.tools.numeric.sort.InsertionSort");
      Sorter sorter = GaiaFactory.getSorter();
      Assert.assertTrue("Insertion sort: ", sorter.toString().equals("InsertionSort"));

      PropertyLoader.setProperty("gaia.cu1.tools.numeric.sort.Sorter", "gaia.cu1.tools.numeric.sort.QuickSort");
      sorter = GaiaFactory.getSorter();
      Assert.assertFalse("Quick sort: ", sorter.toString().equals("QuickSort"));

      PropertyLoader.setProperty("gaia.cu1.tools.numeric.sort.Sorter", "gaia.cu1.tools.numeric.sort.test.HeapSort");
      sorter = GaiaFactory.getSorter();
      Assert.assertFalse("Heap sort: ", sorter.toString().equals("HeapSort"));

      // Direct construction bypasses the property; each default constructor is expected to print
      // its bare class name.
      sorter = new InsertionSort();
      Assert.assertTrue("Insertion sort: ", sorter.toString().equals("InsertionSort"));

      sorter = new QuickSort();
      Assert.assertTrue("Quick sort: ", sorter.toString().equals("QuickSort"));

      sorter = new HeapSort();
      Assert.assertTrue("Heap sort: ", sorter.toString().equals("HeapSort"));
   }

   @Test
   public void testDoSortingGVector() {

      GVectorNd v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);

      // Here true goes with ascending order, as the checkAscendingSorted calls require; the false
      // constructors below pair with checkDescendingSorted.
      Sorter s = new InsertionSort(true);
      s.doSorting(v);
      Assert.assertTrue("Sorted vector: ", SorterTest.checkAscendingSorted(v));

      v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);

      s = new QuickSort(true);
      s.doSorting(v);
      Assert.assertTrue("Sorted vector: ", SorterTest.checkAscendingSorted(v));

      v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);

      s = new HeapSort();
      s.doSorting(v);
      Assert.assertTrue("Sorted vector: ", SorterTest.checkAscendingSorted(v));

      // ----------------------------------------------------------------

      v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);

      s = new InsertionSort(false);
      s.doSorting(v);
      Assert.assertTrue("Sorted vector: ", SorterTest.checkDescendingSorted(v));

      v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);

      s = new QuickSort(false);
      s.doSorting(v);
      Assert.assertTrue("Sorted vector: ", SorterTest.checkDescendingSorted(v));

      v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);

      s = new HeapSort(false);
      s.doSorting(v);
      Assert.assertTrue("Sorted vector: ", SorterTest.checkDescendingSorted(v));
   }

   @Test
   public void testDoSortingGVectorGVector() {

      GVectorNd v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);
      // vCheck is built from v's values before sorting and serves as the reference for the
      // permutation check.
      GVectorNd vCheck = GVectorNd.constructWithCopy(v.getArrayRef());
      // iperm is rebuilt for each sorter, so each run starts from the same permutation vector
      // rather than the previous result.
      GVectorNi iperm = new GVectorNi(SorterTest.NUMBER_ELEMENTS, 0, 1);

      Sorter s = new InsertionSort(false);
      // Afterwards each v[i] must equal vCheck[iperm[i]] within 1e-3, so iperm[i] is the pre-sort
      // index of the element now at i. For example, if the largest value started at index 42, this
      // descending sort leaves it in v[0] with iperm[0] equal to 42.
      s.doSorting(v, iperm);
      for(int i = 0; i < SorterTest.NUMBER_ELEMENTS; i++)
         Assert.assertEquals(" " + i + "-th element: ", v.getElementAsDouble(i),
               vCheck.getElementAsDouble((int)iperm.getElementAsDouble(i)), 1.0e-3);

      v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);
      vCheck = GVectorNd.constructWithCopy(v.getArrayRef());
      iperm = new GVectorNi(SorterTest.NUMBER_ELEMENTS, 0, 1);

      s = new QuickSort(true);
      s.doSorting(v, iperm);
      for(int i = 0; i < SorterTest.NUMBER_ELEMENTS; i++)
         Assert.assertEquals(" " + i + "-th element: ", v.getElementAsDouble(i),
               vCheck.getElementAsDouble((int)iperm.getElementAsDouble(i)), 1.0e-3);

      v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);
      vCheck = GVectorNd.constructWithCopy(v.getArrayRef());
      iperm = new GVectorNi(SorterTest.NUMBER_ELEMENTS, 0, 1);

      s = new HeapSort(true);
      s.doSorting(v, iperm);
      for(int i = 0; i < SorterTest.NUMBER_ELEMENTS; i++)
         Assert.assertEquals(" " + i + "-th element: ", v.getElementAsDouble(i),
               vCheck.getElementAsDouble((int)iperm.getElementAsDouble(i)), 1.0e-3);
   }

   @Test
   public void testDoSortingGVectorIntInt() {
      GVectorNd v = GVectorNd.random(SorterTest.NUMBER_ELEMENTS);

      InsertionSort s = new InsertionSort(true);
      // nextInt(NUMBER_ELEMENTS - 1) yields 0 to 998, so end never reaches 999 and the check after
      // the range always runs.
      int i1 = this.random.nextInt(SorterTest.NUMBER_ELEMENTS - 1);
      int i2 = this.random.nextInt(SorterTest.NUMBER_ELEMENTS - 1);
      int start = Math.min(i1, i2);
      int end = Math.max(i1, i2);

      // Only indices start through end are sorted; the rest of v keeps its random order.
      s.doSorting(v, start, end);
      Assert.assertTrue("Insertion sorted between start and end: ", SorterTest.checkAscendingSorted(v, start, end));
      if(start != 0)
         Assert.assertFalse("Unsorted outside the interval [start, end]: ", SorterTest.checkAscendingSorted(v, 0, start - 1));
      // The check after the range starts at index end itself, which is already sorted, and runs
      // through 999.
      if(end != SorterTest.NUMBER_ELEMENTS - 1)
         Assert.assertFalse("Unsorted outside the interval [start, end]: ",
               SorterTest.checkAscendingSorted(v, end, SorterTest.NUMBER_ELEMENTS - 1));
   }

   private static boolean checkAscendingSorted(GVector<?> v) {
      return SorterTest.checkAscendingSorted(v, 0, v.dimensionality() - 1);
   }

   /**
    * Same adjacent-pair scan as the whole-vector form, limited to [start, end]; a one-element
    * range counts as sorted.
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
    * Mirror of the ascending check over the whole vector: it fails at the first element larger
    * than the one before it, and vectors of zero or one element pass because the loop never runs.
    */
   private static boolean checkDescendingSorted(GVector<?> v) {
      boolean out = true;
      for(int i = 1; i < v.dimensionality(); i++)
         if(v.getElementAsDouble(i) > v.getElementAsDouble(i - 1)) {
            out = false;
            return out;
         }
      return out;
   }

   /**
    * Over the sorted order of arr, left index is the last position whose value is at most x (-1 if
    * none), and right index is the first position whose value is at least x (10 if none). For
    * example, -1 falls between -5 at position 2 and 0 at position 3, so it gives 2 and 3.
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
