/*
 * Message carried between coordinator queues, holding all of its values as strings in one map
 * whose keys are lower-cased. Typed getters parse the stored strings and fall back to defaults
 * when a key is absent: 0 for solution id and xm number, Long.MIN_VALUE and Long.MAX_VALUE for the
 * range ends, "empty" for the name.
 */
package gaia.cu1.tools.infra.coordinator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SocMessage implements Serializable {

	private static final String NAME = "name";
	private static final String RANGE_END = "rangeEnd";
	private static final String RANGE_BEGIN = "rangeBegin";
	private static final String DATA_TYPE = "dataType";
	private static final String SOLUTION_ID = "solutionId";
	private static final String XM_NUMBER = "xmNumber";
	private static final String EMPTY = "empty";
	private static final long serialVersionUID = 1L;

	/**
	 * Keys are stored lower-cased, so "rangeBegin" is kept as "rangebegin" and lookups ignore
	 * case; values may be null.
	 */
	Map<String, String> parameterMap = new HashMap<String, String>();

	/**
	 * Every constructor sets the name, so the name key is always present in the map.
	 */
	public SocMessage() {
		setName(EMPTY);
	}

	public SocMessage(String name) {
		setName(name);
	}

	public SocMessage(String name, String dataType, long rangeBegin, long rangeEnd, long solutionId, long xmNumber) {
		setName(name);
		setDataType(dataType);
		setRangeBegin(rangeBegin);
		setRangeEnd(rangeEnd);
		setSolutionId(solutionId);
		setXmNumber(xmNumber);
	}

	public void setParameter(String key, String value) {
		parameterMap.put(key.toLowerCase(), value);
	}

	public String getParameter(String key) {
		// A key set with a null value and an absent key both return null.
		return parameterMap.get(key.toLowerCase());
	}

	public Set<String> getParameterList() {
		// Returns the map's key set with the lower-cased keys, not a copy.
		return parameterMap.keySet();
	}

	public long getSolutionId() {
		long solutionId = 0;
		String s = this.getParameter(SOLUTION_ID);
		if (s != null) {
			// A stored value that is not a whole number makes Long.parseLong throw
			// NumberFormatException.
			solutionId = Long.parseLong(s);
		}
		return solutionId;
	}

	public void setSolutionId(long solutionId) {
		this.setParameter(SOLUTION_ID, solutionId + "");
	}

	public long getXmNumber() {
		long xmNumber = 0;
		String s = this.getParameter(XM_NUMBER);
		if (s != null) {
			xmNumber = Long.parseLong(s);
		}
		return xmNumber;
	}

	public void setXmNumber(long xmNumber) {
		this.setParameter(XM_NUMBER, xmNumber + "");
	}

	public String getName() {
		String name = getParameter(NAME);
		// Also covers setName(null), which stores a null value under the name key.
		if (name == null) {
			name = EMPTY;
		}
		return name;
	}

	public void setName(String name) {
		setParameter(NAME, name);
	}

	public String getDataType() {
		return getParameter(DATA_TYPE);
	}

	public void setDataType(String dataType) {
		setParameter(DATA_TYPE, dataType);
	}

	public long getRangeBegin() {
		// With no begin set the range is open below, e.g. a message with only rangeEnd 100 covers
		// Long.MIN_VALUE to 100.
		long rangeBegin = Long.MIN_VALUE;
		String s = this.getParameter(RANGE_BEGIN);
		if (s != null) {
			rangeBegin = Long.parseLong(s);
		}
		return rangeBegin;
	}

	public void setRangeBegin(long rangeBegin) {
		this.setParameter(RANGE_BEGIN, rangeBegin + "");
	}

	public long getRangeEnd() {
		long rangeEnd = Long.MAX_VALUE;
		String s = this.getParameter(RANGE_END);
		if (s != null) {
			rangeEnd = Long.parseLong(s);
		}
		return rangeEnd;
	}

	public void setRangeEnd(long rangeEnd) {
		this.setParameter(RANGE_END, rangeEnd + "");
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("[");
		// The name is written first and the other keys follow in HashMap order, e.g. name "run"
		// and solutionid 5 print as "[name:run, solutionid:5]".
		for (String key : parameterMap.keySet()) {
			if (key.equals(NAME.toLowerCase())) {
				b.append(key + ":" + parameterMap.get(key));
				break;
			}
		}
		for (String key : parameterMap.keySet()) {
			if (!key.equals(NAME.toLowerCase())) {
				b.append(", " + key + ":" + parameterMap.get(key));
			}
		}
		b.append("]");
		return b.toString();
	}

}
