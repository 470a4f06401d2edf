/*
 * Registers IntermSource with BaseDmUtils, but none of the seven multiple-star queries can answer.
 * Each one throws UnsupportedOperationException, because, as its message states, the multiInfo
 * flag is not available, so callers must avoid these methods for IntermSource or catch that
 * exception.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.id.dm.IntermSource;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.id.IntermSourceDmUtils;

public class IntermSourceDmUtilsImpl extends BaseDmUtils implements
		IntermSourceDmUtils {

	public IntermSourceDmUtilsImpl() {
		super(IntermSource.class);
	}

	@Override
	public boolean isMultipleStar(IntermSource obj) {
		// The exception is unchecked, so the interface signature need not declare it and callers
		// only meet it at run time, not at compile time.
		throw new UnsupportedOperationException(
				"multiInfo flag not available");
	}

	@Override
	public boolean isMultipleStarFromAGIS(IntermSource obj) {
		throw new UnsupportedOperationException(
				"multiInfo flag not available");
	}

	@Override
	public boolean isMultipleStarFromCU4(IntermSource obj) {
		throw new UnsupportedOperationException(
				"multiInfo flag not available");
	}

	@Override
	public boolean isMultipleStarFromCU5SEA(IntermSource obj) {
		throw new UnsupportedOperationException(
				"multiInfo flag not available");
	}

	@Override
	public boolean isMultipleStarFromIDT(IntermSource obj) {
		throw new UnsupportedOperationException(
				"multiInfo flag not available");
	}

	@Override
	public boolean isMultipleStarFromIDUXM(IntermSource obj) {
		throw new UnsupportedOperationException(
				"multiInfo flag not available");
	}

	@Override
	public boolean isMultipleStarFromODAS(IntermSource obj) {
		throw new UnsupportedOperationException(
				"multiInfo flag not available");
	}

}
