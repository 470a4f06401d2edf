package gaia.cu1.tools.dm;

/**
 * A data-model object made of other data-model objects.
 */
public interface ContainsGaiaRoot {

	/**
	 * @return the data-model classes contained
	 */
	Class<?>[] getClassReferences();

	/**
	 * Builds the object from its contained objects.
	 * @param gaiaRoot the contained objects, in the order of {@link #getClassReferences()}
	 */
	void populate(Object[] gaiaRoot);
}
