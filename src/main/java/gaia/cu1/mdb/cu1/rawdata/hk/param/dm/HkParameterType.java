package gaia.cu1.mdb.cu1.rawdata.hk.param.dm;

/**
 * Data model enumeration HkParameterType.
 */
public enum HkParameterType {
	HkBoolean, HkLong, HkDouble
}
