package gaia.cu1.tools.satellite.hk.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This class allows to iterate over one or more lists of {@link ParamData}.
 * When more than one list is used, the iterator always fetches the data according
 * to the scet time returned by each {@link ArrayIterator} of the corresponding list.
 */
public class HkIteratorWithArrays implements HkIterator {

	/**
	 * Iterators are kept in list order; that order settles ties in next().
	 */
	private List<ArrayIterator> arrayIteratorList;

	public HkIteratorWithArrays(ArrayIterator ai) {
		arrayIteratorList = new ArrayList<ArrayIterator>();
		arrayIteratorList.add(ai);
	}

	public HkIteratorWithArrays(List<ArrayIterator> list) {
		// The list is kept as passed, so later changes the caller makes to it are seen by this
		// iterator.
		arrayIteratorList = list;
	}
	
	@Override
	public boolean hasNext() {
		for (ArrayIterator iter : arrayIteratorList) {
			if (iter.hasNext()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ParamData next() {
		ArrayIterator selected = null;
		// Strict < means that on equal scet the iterator earlier in the list wins. If every
		// iterator is exhausted, selected stays null and NoSuchElementException is thrown.
		long lowestTime = Long.MAX_VALUE;
		for (ArrayIterator iter : arrayIteratorList) {
			if (iter.hasNext()) {
				// Pick the one with lowest time
				if (iter.getNextScet() < lowestTime) {
					selected = iter;
					lowestTime = iter.getNextScet();
				}
			}
		}
		if (selected != null) {
			return selected.next();
		}
		throw new NoSuchElementException();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public long getNextScet() {
		// Gives Long.MAX_VALUE when every iterator is exhausted.
		long lowestTime = Long.MAX_VALUE;
		for (ArrayIterator iter : arrayIteratorList) {
			if (iter.hasNext()) {
				// Pick the one with lowest time
				if (iter.getNextScet() < lowestTime) {
					lowestTime = iter.getNextScet();
				}
			}
		}
		return lowestTime;
	}

	@Override
	public long size() {
		// Total over all iterators, whether or not they have been consumed.
		long acc = 0;
		for (ArrayIterator iter: arrayIteratorList) {
			acc += iter.size();
		}
		return acc;
	}

	@Override
	public void reset() {
		for (ArrayIterator iter: arrayIteratorList) {
			iter.reset();
		}
	}


}
