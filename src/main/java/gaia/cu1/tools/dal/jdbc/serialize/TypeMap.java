package gaia.cu1.tools.dal.jdbc.serialize;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The serializers of the types written in the compact DAL format: by Java class for writing and by
 * format code for reading.
 */
public class TypeMap {

	private final HashMap<Class<?>, SerializerSupplier<?>> suppliers = new HashMap<Class<?>, SerializerSupplier<?>>();
	private final HashMap<FormatType, Serializer<?>> deserializers = new HashMap<FormatType, Serializer<?>>();

	/**
	 * Register a supplier for the class it is declared for (its type argument).
	 */
	public synchronized void registerSerializeType(SerializerSupplier<?> supplier) {
		for (Class<?> c = supplier.getClass(); c != null; c = c.getSuperclass()) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType && ((ParameterizedType) t).getActualTypeArguments()[0] instanceof Class) {
				suppliers.put((Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0], supplier);
				return;
			}
		}
		throw new IllegalArgumentException("Cannot tell the type served by " + supplier.getClass().getName());
	}

	/**
	 * Register a serializer, used as it is, for the class.
	 */
	public synchronized <E> void registerSerializeType(Class<E> clazz, final Serializer<? super E> serializer) {
		suppliers.put(clazz, new SerializerSupplier<E>() {
			@Override
			public Serializer<? super E> supplySerializer(long volume, Serializer<E> s, int compressionLevel) {
				return serializer;
			}

			@Override
			public Serializer<? super E> getSerializer(E object, int compressionLevel) {
				return serializer;
			}
		});
	}

	/**
	 * Register the serializer that reads the format code.
	 */
	public synchronized void registerSerializerForFormatCode(FormatType formatType, Serializer<?> serializer) {
		deserializers.put(formatType, serializer);
	}

	/**
	 * @return the serializer for the object, or null if its class is not registered
	 */
	@SuppressWarnings("unchecked")
	public synchronized Serializer<? super Object> getSerializer(Object object, int compressionLevel) {
		SerializerSupplier<Object> supplier = (SerializerSupplier<Object>) suppliers.get(object.getClass());
		return supplier == null ? null : supplier.getSerializer(object, compressionLevel);
	}

	/**
	 * @return the serializer that reads the format code
	 * @throws IllegalArgumentException if none is registered
	 */
	@SuppressWarnings("unchecked")
	public synchronized Serializer<Object> getDeserializer(FormatType formatType) {
		Serializer<Object> serializer = (Serializer<Object>) deserializers.get(formatType);
		if (serializer == null) {
			throw new IllegalArgumentException("No serializer registered for the format " + formatType);
		}
		return serializer;
	}
}
