/*
 * Holds one housekeeping parameter sample: its name, spid, SCET, OBMT in 50 ns ticks, a type tag
 * and the value. Each constructor sets the tag from the kind of value it receives and fills only
 * the matching one of the three value fields. The typed getters check the tag and throw
 * IllegalArgumentException on a mismatch. getValueAsString, isSameValue and toString choose the
 * field by the tag. Samples order by SCET alone.
 */
package gaia.cu1.tools.satellite.hk.utils;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkBooleanParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkDoubleParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkLongParameterValue;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterType;

public class ParamData implements Comparable<ParamData> {
	private String name;
	private long spid;
	private long scet;
	private long obmt50;
	private HkParameterType type;

	/**
	 * Only the field matching type is meaningful; the other two keep their defaults of 0, 0 or
	 * false.
	 */
	private double doubleValue;
	private long longValue;
	private boolean booleanValue;

	public ParamData(String label, HkBooleanParameterValue value) {
		name = label;
		spid = value.getSpid();
		scet = value.getScetTime();
		obmt50 = value.getTime();
		type = HkParameterType.HkBoolean;
		booleanValue = value.getValue();
	}

	public ParamData(String label, HkLongParameterValue value) {
		name = label;
		spid = value.getSpid();
		scet = value.getScetTime();
		obmt50 = value.getTime();
		type = HkParameterType.HkLong;
		longValue = value.getValue();
	}

	public ParamData(String label, HkDoubleParameterValue value) {
		name = label;
		spid = value.getSpid();
		scet = value.getScetTime();
		obmt50 = value.getTime();
		type = HkParameterType.HkDouble;
		doubleValue = value.getValue();
	}

	public ParamData(String label, long spid, long scet, long obmt50, long value) {
		name = label;
		this.spid = spid;
		this.scet = scet;
		this.obmt50 = obmt50;
		type = HkParameterType.HkLong;
		longValue = value;
	}

	public ParamData(String label, long spid, long scet, long obmt50, double value) {
		name = label;
		this.spid = spid;
		this.scet = scet;
		this.obmt50 = obmt50;
		type = HkParameterType.HkDouble;
		doubleValue = value;
	}

	/* Getters */
	public String getName() {
		return name;
	}

	public long getSpid() {
		return spid;
	}

	public long getScet() {
		return scet;
	}

	public long getObmt50() {
		return obmt50;
	}

	/**
	 * Scales the 50 ns tick count to nanoseconds, e.g. 3 ticks give 150; tick counts above
	 * Long.MAX_VALUE / 50 wrap around.
	 */
	public long getObmt() {
		return obmt50 * 50L;
	}

	public HkParameterType getType() {
		return type;
	}

	public boolean getBooleanValue() {
		if (type == HkParameterType.HkBoolean) {
			return booleanValue;
		} else {
			throw new IllegalArgumentException(name + " is not a boolean: " + type);
		}
	}

	public long getLongValue() {
		if (type == HkParameterType.HkLong) {
			return longValue;
		} else {
			throw new IllegalArgumentException(name + " is not a long: " + type);
		}
	}

	public double getDoubleValue() {
		if (type == HkParameterType.HkDouble) {
			return doubleValue;
		} else {
			throw new IllegalArgumentException(name + " is not a double: " + type);
		}
	}

	public String getValueAsString() {
		switch (type) {
		case HkBoolean:
			return Boolean.toString(booleanValue);
		case HkLong:
			return Long.toString(longValue);
		case HkDouble:
			return Double.toString(doubleValue);
		default:
			return "undefined";
		}
	}

	/**
	 * Compares only type and value, not name or time. Doubles use ==, so NaN never matches NaN and
	 * 0.0 matches -0.0. A null other throws NullPointerException at the type check.
	 */
	public boolean isSameValue(ParamData other) {
		if (other == this)
			return true;

		if (other.type != this.type) {
			return false;
		}

		switch (this.type) {
		case HkBoolean:
			return other.booleanValue == this.booleanValue;
		case HkLong:
			return other.longValue == this.longValue;
		case HkDouble:
			return other.doubleValue == this.doubleValue;
		}

		// Reached only when type is an HkParameterType constant other than the three handled
		// above.
		throw new IllegalArgumentException("null type?");
	}

	/**
	 * Orders by the sign of the SCET difference, e.g. 10 against 25 gives -15 and so -1. Samples
	 * with equal SCET compare as 0 whatever their name.
	 */
	public int compareTo(ParamData o) {
		long diff = this.scet - o.scet;

		if (diff < 0)
			return -1;
		if (diff > 0)
			return 1;

		return 0;
	}

	public String toString() {
		String svalue = getValueAsString();

		return String.format("%s [%d]: scet[us] = %16d, obmt[50ns] = %18d, value = %s", name, spid, scet, obmt50,
				svalue);
	}
}
