package gaia.cu1.tools.dal;

/**
 * Maps data-model definition classes (interfaces) to their implementing classes and back.
 */
public interface ClassMap {

	/**
	 * @param implClass an implementing class
	 * @return its data-model definition class
	 * @throws ClassNotFoundException if it cannot be found
	 */
	<T> Class<T> getDefinition(Class<? extends T> implClass) throws ClassNotFoundException;

	/**
	 * @param defClass a data-model definition class
	 * @return its implementing class
	 * @throws ClassNotFoundException if none is found
	 */
	Class<?> getImplementation(Class<?> defClass) throws ClassNotFoundException;
}
