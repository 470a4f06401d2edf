/*
 * Declares five boolean classification queries on a NewSource record, covering multiplicity,
 * variability, high proper motion, merging and splitting.
 */
package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.id.dm.NewSource;
import gaia.cu1.tools.dmutils.DmUtils;

public interface NewSourceDmUtils extends DmUtils {

	public boolean isMultipleStar(NewSource data);

	public boolean isVariableStar(NewSource data);

	public boolean isHighProperMotionStar(NewSource data);

	public boolean isMergingNewsource(NewSource data);

	public boolean isSplittingNewsource(NewSource data);
}
