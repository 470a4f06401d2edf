package gaia.cu1.tools.numeric.mask;

import gaia.cu1.tools.numeric.sort.Rearrangeable;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * <p>
 * 
 * Concrete implementation of a class storing and managing the flags
 * of a mask as an array of boolean values.
 * </p>
 * 
 * <p>
 * Masked elements are tagged as <tt>MASKED</tt> while unmasked ones have a <tt>UNMASKED</tt>
 * tag (see {@link GMask} for more details).
 * </p>
 * 
 * <p>
 * This class does not implement safety checks on most of the input parameters for <b>the sake of
 * speed</b>. A prerequisite on input data is that when method <em>execution starts</em>
 * indices of the positions in between should be set between <tt>0</tt> and <tt>d-1</tt> with
 * <tt>d</tt> being the mask <em>dimensionality</em>.
 * </p>
 * 
 * 
 */
public class GMaskImpl implements GMask, Rearrangeable, Serializable, Cloneable {

	/** default serial UID */
	private static final long serialVersionUID = 1L;
	
	/** The array of boolean values defining the mask */
	private final boolean[] mask;

	/** Total number of good elements! */
	private int goodElements;
	
	/** A backup variable to cache flags whenever needed */
	private boolean cache;

	/**
	 * If for some reason the mask must be created later than at the constructor time
	 * protecting the array is allowed using this constructor.
	 */
	protected GMaskImpl() {
		mask = null;
		goodElements = 0;
	}
	
	/**
	 * Creates a mask instance with <i>N</i> elements all flagged as <em>valid</em>.
	 * To make a mask with all elements as <em>invalid</em> use something like:
	 * 
	 * <pre>
	 * {@code
	 * GMask mask = new GMaskImpl(1000);		// creates a valid mask with 1000 elements
	 * 
	 * mask.flagAll();							// now all elements are invalid
	 * mask.resetMask().invertMask();			// same result, but with another call
	 * }
	 * </pre>
	 * 
	 * @param n 	dimensionality of the mask (the length of its array)
	 * 
	 * @throws IllegalArgumentException if the input number of elements is not strictly positive
	 */
	public GMaskImpl(int n) {
		if (n < 1) {
			throw new IllegalArgumentException("Number of elements must be strictly positive");
		}
		mask = new boolean[n];
		// Filling and counting in one place keeps goodElements equal to the number of UNMASKED
		// flags from the start, n of them.
		resetMask();
	}
	
	/**
	 * Constructs a copy of an existing mask. It is both a constructor and a way
	 * to make a copy of a mask.
	 * 
	 * <pre>
	 * {@code
	 *  
	 * GMask mask = new GMaskImpl(1000); 	// create a mask
	 * 
	 * GMask copy = new GMaskImpl(mask);	// now copy is a reference to a mask
	 * 									// with the flags set and dimensions of mask 1000
	 * 
	 * }
	 * </pre>
	 * 
	 * @param another 	another {@link GMask} instance which is used to generate a copy 
	 */
	public GMaskImpl(GMask another) {
		// Sizing from the other mask first means the size check in setMask always passes here.
		this(another.dimensionality());
		setMask(another);
	}

	@Override
	public GMask clone() {
		return new GMaskImpl(this);
	}
	
	@Override
	public int dimensionality() {
		return mask.length;
	}

	@Override
	public int valid() {
		return goodElements;
	}
	
	@Override
	public GMask resetMask() {
		Arrays.fill(mask, UNMASKED);
		goodElements = mask.length;
		return this;
	}

	@Override
	public GMask flagAll() {
		Arrays.fill(mask, MASKED);
		goodElements = 0;
		return this;
	}

	@Override
	public GMask setMask(GMask template) {
		if (template.dimensionality() != dimensionality()) {
			throw new IndexOutOfBoundsException("The template mask must have a different size");
		}
		for (int i = 0; i < template.dimensionality(); i++) {
			mask[i] = template.isMasked(i);
		}
		// The count is taken over from template rather than recounted, so valid() of this mask
		// equals template.valid().
		goodElements = template.valid();
		return this;
	}
	
	@Override
	public GMask invertMask() {
		for (int i = 0; i < mask.length; i++) {
			if (mask[i] == MASKED) {
				mask[i] = UNMASKED;
			} else {
				mask[i] = MASKED;
			}
		}
		// Every flag flips, so the valid count becomes its complement: 10 elements with 3 valid
		// give 7 valid.
		goodElements = mask.length - goodElements;
		return this;
	}
	
	@Override
	public GMask invertMaskCopy() {
		GMaskImpl copy = new GMaskImpl(this);
		copy.invertMask();
		return copy;
	}
	
	@Override
	public int getValidId(int n) {
		// n equal to valid() passes this check and, since there is no such valid element, ends in
		// the IndexOutOfBoundsException below.
		if (n > goodElements) {
			throw new InvalidParameterException("Total number of valid elements is smaller");
		}
		// Starting at -1 makes the first unmasked element count as 0, so flags [M, U, M, U] give
		// getValidId(1) = 3.
		int ok = -1;
		for (int i = 0; i < mask.length; i++) {
			if (mask[i] == UNMASKED)
				ok++;
			if (ok == n) {
				return i;
			}
		}
		throw new IndexOutOfBoundsException("Element not found");
	}
	
	@Override
	public boolean isMasked(int idx) {
		return mask[idx];
	}

	@Override
	public GMask maskElement(int idx) {
		// The count changes only when the flag actually flips, so masking an element twice removes
		// it from valid() once.
		if (mask[idx] == UNMASKED) {
			mask[idx] = MASKED;
			goodElements--;
		}
		return this;
	}

	@Override
	public GMask maskElement(int start, int end) {
		// Only the outer bounds are checked; start >= end runs no iterations and leaves the mask
		// unchanged.
		if (start < 0 || end > mask.length) {
			throw new IndexOutOfBoundsException("Indices out of bound");
		} else {
			for (int i = start; i < end; i++) {
				if (mask[i] == UNMASKED) {
					mask[i] = MASKED;
					goodElements--;
				}
			}
			return this;
		}
	}

	@Override
	public GMask maskElement(int[] ids) {
		for (int element : ids) {
			maskElement(element);
		}
		return this;
	}

	@Override
	public GMask unmaskElement(int idx) {
		if (mask[idx] == MASKED) {
			mask[idx] = UNMASKED;
			goodElements++;
		}
		return this;
	}

	@Override
	public GMask unmaskElement(int start, int end) {
		if (start < 0 || end > mask.length) {
			throw new IndexOutOfBoundsException("Indices out of bound");
		} else {
			for (int i = start; i < end; i++) {
				if (mask[i] == MASKED) {
					mask[i] = UNMASKED;
					goodElements++;
				}
			}
			return this;
		}
	}
	
	@Override
	public GMask unmaskElement(int[] ids) {
		for (int element : ids) {
			unmaskElement(element);
		}
		return this;
	}
	
	@Override
	public int[] getValidElementsIds() {
		// The array is sized from goodElements, so it relies on that count matching the UNMASKED
		// flags.
		int[] out = new int[goodElements];
		int id = 0;
		for (int i = 0; i < mask.length; i++) {
			if (mask[i] == UNMASKED) {
				out[id++] = i;
			}
		}
		return out;
	}

	@Override
	public GMaskImpl swap(int i, int j) {
		boolean tmp = mask[i];
		mask[i] = mask[j];
		mask[j] = tmp;
		return this;
	}

	@Override
	public void cacheElement(int i) {
		// A single slot: each call replaces the value later written back by setElementFromCache.
		cache = mask[i];
	}

	@Override
	public void copyElementTo(int targetElement, int sourceElement) {
		mask[targetElement] = mask[sourceElement];
	}

	@Override
	public void setElementFromCache(int i) throws IllegalStateException {
		mask[i] = cache;
	}
}
