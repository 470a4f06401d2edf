package gaia.cu1.tools.numeric.mask;

import gaia.cu1.tools.numeric.sort.Rearrangeable;

/**
 * <p>
 * 
 * Interface to the class wrapping a boolean array, used to mask for bad data points, but not
 * only. The takes the simple approach that as boolean array with method and operators for
 * for setting it to true (masked) or false (unmasked).
 * </p>
 * 
 * <p>
 * Elements in the mask are divided into <i>invalid</i> if they are tagged as <tt>MASKED</tt>
 * and valid if tagged as <tt>UNMASKED</tt>. This class provides several type
 * of methods to discriminate valid elements from masked ones (e.g. 
 * {@link #getValidId(int)} to access the g-th valid element in the data), {@link #valid()}
 * to get the number of valid values and some operations on vectors that must be performed
 * only on <i>valid</i> elements (e.g. see {@link GMaskUtils#sum(gaia.cu1.tools.numeric.algebra.GVectorNd, GMask)}
 * </p>
 * <p>
 * This interface provides also a limited number of operations to <i>compress</i> the mask
 * itself (e.g. {@link #invertMask()} or {@link #setMask(GMask)}) which do not manipulate several mask 
 * but are mostly self-consistent. 
 * </p>
 * <p>
 * In general, it must be noted that the destructive convention is used when methods on masks
 * are implemented in this interface: if <i>m1</i> is a {@link GMask}, then in general <i>mask.method(args)</i>
 * will mask on <i>m1</i> itself without creating a new instance. This is explicitly stated in 
 * the documentation of each method, together with references to methods which return a 
 * {@link GMask} instance ready for use.
 * </p>
 *  
 * <p>
 *  Methods for this interface example example:
 * <pre>
 * {@code
 * // let us create a first mask
 * GMask m1 = new GMaskImpl(10);
 * 
 * // check its dimensions
 * System.out.printf("Dimensionality = %d, valid elements = %d", 
 *                   m1.dimensionality(),
 *                   m1.valid());
 * 
 * // prints: dimensionality = 10, valid elements = 10
 *
 *
 * // now let us create a second mask
 * GMask m2 = new GMaskImpl(10).flagAll();
 * 
 * // check its dimensions
 * System.out.printf("Dimensionality = %d, valid elements = %d", 
 *                   m2.dimensionality(),
 *                   m2.valid());
 * 
 * // prints: dimensionality = 10, valid elements = 0
 * 
 * // this is completely equivalent to
 * // new GMaskImpl(10).invertMask();
 *
 *
 * // combine the two masks
 * GMask m3 = GMaskUtils.combineMasksAND(m1, m2)
 * 
 * // check its dimensions
 * System.out.printf("Dimensionality = %d, valid elements = %d", 
 *                   m3.dimensionality(),
 *                   m3.valid());
 *                                           
 * // prints: dimensionality = 10, valid elements = 0
 *
 *
 * // unmask the first 5 elements in mask 3
 * m3.unmaskElement(0, 5);
 * 
 * // check its dimensions
 * System.out.printf("Dimensionality = %d, valid elements = %d", 
 *                   m3.dimensionality(),
 *                   m3.valid());
 *
 * // prints: dimensionality = 10, valid elements = 5
 *
 * // now m3 has the first 5 elements unmasked and the other 5 masked
 *
 * 
 * // now check on which elements to work on
 * int[] ids = m3.getValidElementsIds();
 * 
 * System.out.printf("Valid element ids in mask: %s",
 *                    Arrays.toString(ids));
 * // prints: Valid element ids in mask: [0, 1, 2, 3, 4]
 *
 *
 * // remove the first valid element
 * m3.maskElement(ids[0]);
 * 
 * // check elements again
 * 
 * ids = m3.getValidElementsIds();
 * 
 * // and print
 * System.out.printf("Dimensionality = %d, valid elements = %d, valid element ids: %s",
 *                    m3.dimensionality(),
 *                    m3.valid(),
 *                    Arrays.toString(ids));
 * 
 * // prints: dimensionality = 10, valid elements = 4, valid element ids: [1, 2, 3, 4]
 * 
 * }
 * </pre>
 * </p>
 *  
 *  
 * @see GMaskImpl
 * @see GMaskUtils
 * 
 */
public interface GMask extends Rearrangeable, Cloneable {

	/** Easy definition of a masked element */
	static final boolean MASKED = true;
	
	/** Easy definition of an unmasked element */
	static final boolean UNMASKED = false;
	
	/**
	 * Generates a clone of this class.
	 *  
	 * @return a copy of this object
	 */
	GMask clone();
	
	/**
	 * Gets the number of valid (e.g. unmasked) elements in the mask
	 * 
	 * @return the number of valid values in the mask
	 */
	int valid();
	
	/**
	 * Reset all the elements of this mask, e.g. <i>unmask</i> everything. It is a
	 * destructive method in the sense that no other instance is involved in the operation
	 * but all elements are <tt>UNMASKED</tt>. Only methods without arguments implement
	 * this approach. 
	 * 
	 * @return a reference to the mask just reset 
	 */
	GMask resetMask();

	/**
	 * Flags all the elements in the mask, e.g. <i>mask</i> everything. It is destructive
	 * on this mask (no instances are created or returned). 
	 * 
	 * @return a reference to the mask itself
	 */
	GMask flagAll();
	
	/**
	 * Set this mask to the values of another mask. It is destructive on this mask: elements
	 * of the input mask are copied into this (same size) mask. Its use is made to {@link GMaskUtils}
	 * methods.
	 * 
	 * @param mask 	the input mask containing the element flags to be copied to this mask
	 * @return a reference to the mask itself
	 * 			
	 * @throws IndexOutOfBoundsException if the input mask and this mask have not the same dimensionality
	 */
	GMask setMask(GMask mask);
	
	/**
	 * Invert the mask (unmasked for the masked ones and vice versa). It is destructive on this mask
	 * (no instances are created or returned). To check how to use <i>invertMask()</i> in combination
	 * with {@link #invertMaskCopy()} please check the code documentation of <i>invertMaskCopy()</i>.
	 * 
	 * @return a reference to the mask itself with exchanged flags
	 */
	GMask invertMask();
	
	/**
	 * Gets an inverted copy of the mask without modifying this mask. It can be used
	 * in the case a mask which is in inverse or complement with a given mask is needed. To
	 * set this mask with inverted flags please use {@link #invertMask()}.
	 * 
	 * <pre>
	 * {@code
	 * int s = 10;
	 * int[] m = {0, 1, 2, 3, 4};
	 * 
	 * GMask mask = new GMaskImpl(s);		// new mask instance with all elements unmasked
	 * mask.maskElement(m);					// mask previous list of elements
	 * 
	 * // now we would like to only use those elements that are not masked
	 * // the easiest way is to invert the mask and use it
	 * 
	 * GMask copy = mask.invertMaskCopy();	// here copy has the right elements
	 * 
	 * // this operation is destructive on mask!
	 * // note that changing one element will not affect copy
	 * 
	 * mask.invertMask();					// now we have invert the mask
	 * mask.maskElement(m[0]);				// and mask the first element in array 
	 * 
	 * mask.isMasked(m[0]);					// now this returns true
	 * copy.isMasked(m[0]);					// now this returns false
	 * }
	 * </pre>
	 * 
	 * @return a copy of the mask with inverted flags
	 */
	GMask invertMaskCopy();
	
	/**
	 * Gets the index corresponding to the g-th valid elements in the mask. If the mask
	 * is completely unmasked then for example <tt>getValidId(g)=g</tt>.
	 * In the case of a mask which has some masked elements, let be <em>n</em> the total 
	 * number of valid element and <em>maxID</em> the element corresponding to the 
	 * last valid element.<br>
	 * In the case <em>g</em> is greater than <em>n</em> the method throws an exception.
	 * <pre>
	 * {@code
	 * int s = 10;
	 * int[] m = {0, 1, 2, 3, 4};
	 * 
	 * GMask mask = new GMaskImpl(s);		// new mask instance with all elements unmasked
	 * mask.maskElement(m);					// mask previous list of elements
	 * 
	 * for (int element : m) {				// consistency check
	 * 		mask.isMasked(element);			// returns true
	 * }
	 * mask.valid();						// returns 5, as there are only 5 valid elements left 
	 * 
	 * 
	 * mask.getValidId(0);					// returns 5 in this case
	 * mask.getValidId(1);					// returns 6 in this case 
	 * mask.getValidId(2);					// and so on...
	 * mask.getValidId(3);					// until 
	 * mask.getValidId(4);					// getValidId(n) = maxId 
	 * mask.getValidId(dimensionality-1);	// fails if dimensionality > n
	 * }
	 * </pre>
	 * 
	 * @param g 	index of the valid element in the mask (e.g. first, second, third, etc ...) 
	 * @return the index of the g-th valid element in the mask
	 * 
	 * @throws java.security.InvalidParameterException	if g is greater than the number of valid elements
	 * @throws IndexOutOfBoundsException	if there is no g-th valid element 
	 */
	int getValidId(int g);
	
	/**
	 * Checks if the element in position <em>idx</em> of this input mask is <i>masked</i>
	 * 
	 * @param idx		index of the element to check
	 * @return true if the element is masked (bad), false if unmasked (valid)
	 * 
	 * @see #getValidId(int)
	 * @see #maskElement(int)
	 * @see #unmaskElement(int)
	 */
	boolean isMasked(int idx);
	
	/**
	 * Flags as <tt>masked</tt> (<em>bad</em>) the element in position <tt>idx</tt>
	 * 
	 * @param idx 		index of the element to mask
	 * @return a reference to the mask itself
	 */
	GMask maskElement(int idx);

	/**
	 * Flags as masked (<em>bad</em>) the elements in between the indices 
	 * <tt>idx1</tt> (included) and <tt>idx2</tt> (excluded). 
	 * 
	 * @param idx1		index of the first element to mask
	 * @param idx2		index following the last element to mask
	 * @return a reference to the mask itself
	 * 
	 * @throws IndexOutOfBoundsException	 if any of the indices is out of bounds
	 */
	GMask maskElement(int idx1, int idx2);
	
	/**
	 * Flags as masked (<em>bad</em>) elements in the input array.
	 * 
	 * @param idx		array containing indices of the elements to be masked 
	 * @return a reference to the mask itself
	 */
	GMask maskElement(int[] idx);
	
	/**
	 * Flags as <tt>unmasked</tt> (<em>good</em>) the element in position <tt>idx</tt>
	 * 
	 * @param idx		element to set as good in the mask
	 * @return a reference to the mask itself
	 */
	GMask unmaskElement(int idx);

	/**
	 * Flags as <tt>unmasked</tt> (<em>good</em>) elements in the mask between indices
	 * <tt>idx1</tt> (included) and <tt>idx2</tt> (excluded). 
	 * 
	 * @param idx1 		index of the first element to unmask
	 * @param idx2 		index following the last element to unmask
	 * @return a reference to the mask itself
	 * 
	 * @throws IndexOutOfBoundsException	 if any of the indices is out of bounds
	 */
	GMask unmaskElement(int idx1, int idx2);
	
	/**
	 * Flag as unmasked (<em>good</em>) elements in the input array.
	 * 
	 * @param idx	array containing indices of the elements to be unmasked 
	 * @return a reference to the mask itself
	 */
	GMask unmaskElement(int[] idx);
	
	/**
	 * Gets an array of the indices of all the <i>valid</i> elements of this
	 * mask, e.g. the position of all elements which are not masked
	 * 
	 * @return an array of the indices of valid elements
	 */
	int[] getValidElementsIds();
	
}
