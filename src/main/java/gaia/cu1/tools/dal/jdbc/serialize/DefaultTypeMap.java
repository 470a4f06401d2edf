package gaia.cu1.tools.dal.jdbc.serialize;

import gaia.cu1.tools.time.GaiaTime;

public class DefaultTypeMap
{	
	private final static TypeMap defaultMap = buildDefaultTypeMap();
	
	private static TypeMap buildDefaultTypeMap()
	{
		TypeMap map = new TypeMap();
		setup1DDefaultTypes(map);
		setup2DDefaultTypes(map);
		setup3DDefaultTypes(map);
		setup4DDefaultTypes(map);
		setupOtherTypes(map);

		return map;
	}

	/**
	 * gives access to the default <code>TypeMap</code> with all 
	 * standard types and serializers registered. Be careful
	 * with this if it is possible to modify it via a JdbcReaderFactory
	 * or a JdbcDataStoreFactory, as besides the fact that it is accessible
	 * to all <code>Modifications</code>, modifying it would affect
	 * all other users of the map too. (though of course you could check for
	 * the existence of a format or datatype before registering, but that
	 * doesn't really solve the problem anyway). It would be preferable to
	 * copy the map if you think you will need to modify it later.
	 * 
	 * @return the default TypeMap
	 */
	public static TypeMap defaultTypeMap()
	{
		return defaultMap;
	}
	
	public static void setupOtherTypes(TypeMap map)
	{
		map.registerSerializeType(GaiaTime.class, DefaultSerializers.GAIATIME_SERIALIZER);
		map.registerSerializerForFormatCode(FormatType.GaiaTime, DefaultSerializers.GAIATIME_SERIALIZER);
	}
	
	public static void setup1DDefaultTypes(TypeMap map)
	{
		new Array1DDecider.Int1DArrayDecider().register(map);
		new Array1DDecider.Long1DArrayDecider().register(map);
		new Array1DDecider.Float1DArrayDecider().register(map);
		new Array1DDecider.Double1DArrayDecider().register(map);
		new Array1DDecider.Short1DArrayDecider().register(map);
		new Array1DDecider.Byte1DArrayDecider().register(map);
		new Array1DDecider.Char1DArrayDecider().register(map);
		new Array1DDecider.Boolean1DArrayDecider().register(map);
		new Array1DDecider.String1DArrayDecider().register(map);
	}
	
	public static void setup2DDefaultTypes(TypeMap map)
	{
		new Array2DDecider.Int2DArrayDecider().register(map);
		new Array2DDecider.Long2DArrayDecider().register(map);
		new Array2DDecider.Float2DArrayDecider().register(map);
		new Array2DDecider.Double2DArrayDecider().register(map);
		new Array2DDecider.Short2DArrayDecider().register(map);
		new Array2DDecider.Byte2DArrayDecider().register(map);
		new Array2DDecider.Char2DArrayDecider().register(map);
		new Array2DDecider.Boolean2DArrayDecider().register(map);
		new Array2DDecider.String2DArrayDecider().register(map);
	}
	
	public static void setup3DDefaultTypes(TypeMap map)
	{
		new Array3DDecider.Int3DArrayDecider().register(map);
		new Array3DDecider.Long3DArrayDecider().register(map);
		new Array3DDecider.Float3DArrayDecider().register(map);
		new Array3DDecider.Double3DArrayDecider().register(map);
		new Array3DDecider.Short3DArrayDecider().register(map);
		new Array3DDecider.Byte3DArrayDecider().register(map);
		new Array3DDecider.Char3DArrayDecider().register(map);
		new Array3DDecider.Boolean3DArrayDecider().register(map);
		new Array3DDecider.String3DArrayDecider().register(map);
	}
	
	public static void setup4DDefaultTypes(TypeMap map)
	{
		new Array4DDecider.Int4DArrayDecider().register(map);
		new Array4DDecider.Long4DArrayDecider().register(map);
		new Array4DDecider.Float4DArrayDecider().register(map);
		new Array4DDecider.Double4DArrayDecider().register(map);
		new Array4DDecider.Short4DArrayDecider().register(map);
		new Array4DDecider.Byte4DArrayDecider().register(map);
		new Array4DDecider.Char4DArrayDecider().register(map);
		new Array4DDecider.Boolean4DArrayDecider().register(map);
		new Array4DDecider.String4DArrayDecider().register(map);
	}
}
