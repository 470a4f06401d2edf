package gaia.cu1.tools.satellite.hk.utils;

import java.util.NoSuchElementException;

/**
 * A class that returns iterator over HkGroup that have at least one parameter different.
 */
public class ChangeHkGroupIterator implements ResettableIterator<HkGroup> {
	
	/**
	 * stored is the last emitted group, with gaps filled from earlier groups. Each new group is
	 * compared against it and merged with it.
	 */
	private ResettableIterator<HkGroup> originalIterator;
	private HkGroup next = null;
	private HkGroup stored = null;

	public ChangeHkGroupIterator(ResettableIterator<HkGroup> iterator) {
		originalIterator = iterator;
	}

	private HkGroup findNextChangeRecord() {
		while (originalIterator.hasNext()) {
			HkGroup record = originalIterator.next();
			if (isDifferent(record)) {
				return combine(record);
			}
		}
		return null;
	}
	
	/**
	 * Are there different values between the stored HkGroup and the given one ?
	 */
	private boolean isDifferent(HkGroup record) {
		if (stored == null) {
			return true;
		}
		ParamData[] data = record.getData();
		ParamData[] origData = stored.getData();
		// The loop runs over the new record's length, so stored must be at least that long. A null
		// in the new record never counts as a change; a value where stored has null always does.
		for (int i = 0; i < data.length; i++) {
			ParamData param = data[i];
			ParamData origParam = origData[i];
			if (param != null) {
				if (origParam == null) {
					return true;
				}
				if (!param.isSameValue(origParam)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Combine the givens HkGroup with the stored one. Return a new HkGroup.
	 */
	private HkGroup combine(HkGroup record) {
		if (stored == null) {
			return new HkGroup(record.getData(), record.getScet());
		}
		
		ParamData[] data = record.getData();
		ParamData[] origData = stored.getData();

		ParamData[] combined = new ParamData[data.length];
		for (int i = 0; i < data.length; i++) {
			ParamData param = data[i];
			ParamData origParam = origData[i];
			// Missing values carry over the last known ones. For example, stored {a1, b1} and
			// record {null, b2} give {a1, b2}.
			combined[i] = param != null ? param : origParam;
		}

		return new HkGroup(combined, record.getScet());
	}

	public boolean hasNext() {
		if (next == null) {
			next = findNextChangeRecord();
			if (next != null) {
				// stored is updated here rather than in next, and a pending group is never looked
				// up twice, so repeated hasNext calls skip nothing.
				stored = next;
			}
		}
		return (next != null);
	}

	public HkGroup next() {
		try {
			if (!hasNext())
				throw new NoSuchElementException();
			else
				return next;
		} finally {
			// next is cleared after the return value is taken, so each call consumes exactly one
			// group.
			next = null;
		}
	}

	/**
	 * @throws UnsupportedOperationException
	 *             remove is not implemented
	 */
	public void remove() {
		throw new UnsupportedOperationException("Not implemented");
	}

	public void reset() {
		originalIterator.reset();
		// With stored cleared, the first group after a reset is always emitted in full.
		stored = null;
		next = null;
	}
}
