/*
 * Turns a GaiaTable of housekeeping values into DM objects through an ObjectFactory built for the
 * class matching the given HkParameterType. It then either wraps each object as a ParamData
 * carrying the parameter's name or hands each one to a DbBuffer. getDmClass gives the same
 * type-to-class mapping on its own. The caller's type must match the rows in the table, since the
 * factory is chosen from the type alone.
 */
package gaia.cu1.tools.satellite.hk.utils;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkBooleanParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterType;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.reader.DbBuffer;

/**
 * Utility routines for HK DM classes.
 * 
 */
public class ParamUtils {

	/**
	 * Returns one ParamData per object the factory yields, in the same order; only the name is
	 * read from pInfo. A type outside the three cases leaves the result null.
	 */
	public static ParamData[] castValues(HkParameterInfo pInfo, HkParameterType type, GaiaTable gt)
			throws GaiaException {
		ParamData[] pairs = null;
		String name = pInfo.getName();

		switch (type) {

		case HkBoolean:
			ObjectFactory<HkBooleanParameterValue> factory1 = new ObjectFactory<>(HkBooleanParameterValue.class);
			HkBooleanParameterValue[] bools = factory1.getObjects(gt);
			int size = bools.length;
			pairs = new ParamData[size];
			for (int i = 0; i < size; i++) {
				pairs[i] = new ParamData(name, bools[i]);
			}
			break;

		case HkLong:
			ObjectFactory<HkLongParameterValue> factory2 = new ObjectFactory<>(HkLongParameterValue.class);
			HkLongParameterValue[] longs = factory2.getObjects(gt);
			// size is declared in the HkBoolean case; this case reuses it because all cases of a
			// switch share one block scope.
			size = longs.length;
			pairs = new ParamData[size];
			for (int i = 0; i < size; i++) {
				pairs[i] = new ParamData(name, longs[i]);
			}
			break;

		case HkDouble:
			ObjectFactory<HkDoubleParameterValue> factory3 = new ObjectFactory<>(HkDoubleParameterValue.class);
			HkDoubleParameterValue[] doubles = factory3.getObjects(gt);
			size = doubles.length;
			pairs = new ParamData[size];
			for (int i = 0; i < size; i++) {
				pairs[i] = new ParamData(name, doubles[i]);
			}
			break;
		}
		return pairs;
	}

	/**
	 * Adds each decoded value to the buffer in table order, through the add method for its type. A
	 * type outside the three cases adds nothing and raises no error.
	 */
	public static void castValues(HkParameterType type, GaiaTable gt, DbBuffer buffer) throws GaiaException {
		switch (type) {
		case HkBoolean:
			ObjectFactory<HkBooleanParameterValue> factory1 = new ObjectFactory<>(HkBooleanParameterValue.class);
			HkBooleanParameterValue[] bools = factory1.getObjects(gt);
			for (HkBooleanParameterValue hkbool : bools) {
				buffer.addHkBooleanParameter(hkbool);
			}
			break;
		case HkLong:
			ObjectFactory<HkLongParameterValue> factory2 = new ObjectFactory<>(HkLongParameterValue.class);
			HkLongParameterValue[] longs = factory2.getObjects(gt);
			for (HkLongParameterValue hklong : longs) {
				buffer.addHkLongParameter(hklong);
			}
			break;
		case HkDouble:
			ObjectFactory<HkDoubleParameterValue> factory3 = new ObjectFactory<>(HkDoubleParameterValue.class);
			HkDoubleParameterValue[] doubles = factory3.getObjects(gt);
			for (HkDoubleParameterValue hkdouble : doubles) {
				buffer.addHkDoubleParameter(hkdouble);
			}
			break;
		}
	}

	public static Class<?> getDmClass(HkParameterType type) throws GaiaException {
		switch (type) {
		case HkBoolean:
			return HkBooleanParameterValue.class;
		case HkLong:
			return HkLongParameterValue.class;
		case HkDouble:
			return HkDoubleParameterValue.class;
		}
		// Reached for any type other than the three mapped above, so callers get a checked
		// exception rather than a null class.
		throw new GaiaException("Unexpected HkParameterType: " + type);
	}
}
