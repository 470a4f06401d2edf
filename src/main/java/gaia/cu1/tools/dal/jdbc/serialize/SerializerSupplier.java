package gaia.cu1.tools.dal.jdbc.serialize;

/**
 * Chooses the serializer for an object of one kind, e.g. with or without compression depending
 * on its size.
 *
 * @param <E> the class of the objects
 */
public interface SerializerSupplier<E> {

	/**
	 * @param volume the number of elements of the object, -1 if unknown
	 * @param serializer the serializer of the object
	 * @param compressionLevel 0 (none) to 9
	 * @return the serializer, possibly wrapped to compress
	 */
	Serializer<? super E> supplySerializer(long volume, Serializer<E> serializer, int compressionLevel);

	/**
	 * @return the serializer to use for the object
	 */
	Serializer<? super E> getSerializer(E object, int compressionLevel);
}
