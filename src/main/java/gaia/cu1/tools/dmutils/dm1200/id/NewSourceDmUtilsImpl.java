/*
 * Answers classification questions about a NewSource by testing its flags field through
 * checkBitMask, with mask 1 for splitting, 2 for merging, 4 for variable, 8 for multiple and 16
 * for high proper motion. Each query tests its own mask, so several can be true for the same
 * record.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.id.dm.NewSource;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.id.NewSourceDmUtils;

public class NewSourceDmUtilsImpl extends BaseDmUtils implements
		NewSourceDmUtils {

	public NewSourceDmUtilsImpl() {
		super(NewSource.class);
	}

	@Override
	public boolean isMultipleStar(NewSource obj) {
		byte MULTIPLE = 8;
		return checkBitMask(obj.getFlags(), MULTIPLE);
	}

	@Override
	public boolean isVariableStar(NewSource obj) {
		byte VARIABLE = 4;
		return checkBitMask(obj.getFlags(), VARIABLE);
	}

	@Override
	public boolean isHighProperMotionStar(NewSource obj) {
		byte HIGH_PROPER_MOTION = 16;
		return checkBitMask(obj.getFlags(), HIGH_PROPER_MOTION);
	}

	@Override
	public boolean isMergingNewsource(NewSource obj) {
		byte NEW_SORUCE_BY_MERGING = 2;
		return checkBitMask(obj.getFlags(), NEW_SORUCE_BY_MERGING);
	}

	@Override
	public boolean isSplittingNewsource(NewSource obj) {
		byte NEW_SORUCE_BY_SPLITTING = 1;
		return checkBitMask(obj.getFlags(), NEW_SORUCE_BY_SPLITTING);
	}
}
