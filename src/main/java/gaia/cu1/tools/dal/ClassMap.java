package gaia.cu1.tools.dal;

/**
 * Maps data-model definition classes (interfaces) to their implementing classes and back.
 */
public interface ClassMap {

	/**
	 * @param implClass an implementing class
	 * @return its data-model definition class
	 */
	Class<?> getDefinition(Class<?> implClass);

	/**
	 * @param defClass a data-model definition class
	 * @return its implementing class, or null if none is found
	 */
	Class<?> getImplementation(Class<?> defClass);
}
