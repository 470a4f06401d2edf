package gaia.cu1.tools.dal.jdbc.serialize;

/**
 * Chooses between the general serializer of a multi-dimensional array and the more compact one
 * for rectangular arrays, whose volume is compared with the compression threshold.
 *
 * @param <E> the array class
 */
public abstract class RectangularArrayDecider<E> extends ConditionalCompressionDecider<E> {

	private final DalFormatSerializer<E> generalSerializer;
	private final DalFormatSerializer<E> rectangularSerializer;

	public RectangularArrayDecider(DalFormatSerializer<E> in_general, DalFormatSerializer<E> in_rectangular, int in_noCompressionVolumeThreshold) {
		super(in_noCompressionVolumeThreshold);
		this.generalSerializer = in_general;
		this.rectangularSerializer = in_rectangular;
	}

	/**
	 * @return the number of elements of a rectangular array, -1 for a ragged one
	 */
	public abstract long getRectangularVolume(E object);

	@Override
	public Serializer<? super E> getSerializer(E object, int compressionLevel) {
		long volume = getRectangularVolume(object);
		if (volume >= 0) {
			return supplySerializer(volume, rectangularSerializer, compressionLevel);
		}
		return supplySerializer(NO_COMPRESSION_MINIMUM, generalSerializer, compressionLevel);
	}

	/**
	 * Register this decider for its array class, and both serializers for their format codes.
	 */
	public void register(TypeMap typeMap) {
		typeMap.registerSerializeType(this);
		typeMap.registerSerializerForFormatCode(generalSerializer.getTypeCode(), generalSerializer);
		typeMap.registerSerializerForFormatCode(rectangularSerializer.getTypeCode(), rectangularSerializer);
	}
}
