/*
 * Reads and writes fields of a BamElementary record. The AC coordinate, CCD row and field of view
 * are decoded from the record's BAM id by BamIdParser. The algorithm and the info status are
 * stored as plain codes on the record. The algorithm is kept as an enum ordinal, so getAlgorithm
 * and setAlgorithm round-trip through the declaration order of BamAlgorithm. The info field holds
 * one code at a time: 0 for valid, and 1, 2 or 3 for the three invalid reasons. Each setter
 * therefore replaces any earlier status, and each is-check tests for exactly one code.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.idt.interm.dm.BamElementary;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.id.BamElementaryDmUtils;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.BamIdParser;

public class BamElementaryDmUtilsImpl extends BaseDmUtils
		implements BamElementaryDmUtils {

	/**
	 * Constructor
	 */
	public BamElementaryDmUtilsImpl() {
		super(BamElementary.class);
	}

	@Override
	public short getAcCoord(BamElementary elem) {
		return BamIdParser.getAcCoord(elem.getBamId());
	}

	@Override
	public BamAlgorithm getAlgorithm(BamElementary elem) {
		// The stored value indexes BamAlgorithm.values() directly, so a value outside 0 to
		// values().length - 1 throws ArrayIndexOutOfBoundsException instead of mapping to a
		// default.
		return BamAlgorithm.values()[(int) elem.getAlgorithm()];
	}

	@Override
	public byte getCcdRow(BamElementary elem) {
		return BamIdParser.getCcdRow(elem.getBamId());
	}

	@Override
	public CCD_ROW getCcdRowEnum(BamElementary elem) {
		return BamIdParser.getCcdRowEnum(elem.getBamId());
	}

	@Override
	public FOV getFovEnum(BamElementary elem) {
		return BamIdParser.getFovEnum(elem.getBamId());
	}

	@Override
	public byte getFovId(BamElementary elem) {
		return BamIdParser.getFov(elem.getBamId());
	}

	@Override
	public boolean isInfoValid(BamElementary elem) {
		byte VALID = 0;
		return (elem.getBamInfo() == VALID);
	}

	@Override
	public boolean isNotInfoValid(BamElementary elem) {
		byte VALID = 0;
		return (elem.getBamInfo() != VALID);
	}

	@Override
	public void setAlgorithm(BamElementary elem, BamAlgorithm algo) {
		elem.setAlgorithm(algo.ordinal());
	}

	@Override
	public void setInfoInvalidFringeImage(BamElementary elem) {
		byte FRINGE_INVALID = 1;
		elem.setBamInfo(FRINGE_INVALID);
	}

	@Override
	public void setInfoInvalidFringePosition(BamElementary elem) {
		byte POSITION_INVALID = 2;
		elem.setBamInfo(POSITION_INVALID);
	}

	@Override
	public void setInfoInvalidSampleSize(BamElementary elem) {
		byte SAMPLE_INVALID = 3;
		elem.setBamInfo(SAMPLE_INVALID);
	}

	@Override
	public void setInfoValid(BamElementary elem) {
		byte VALID = 0;
		elem.setBamInfo(VALID);
	}

	@Override
	public boolean isInvalidFringeImage(BamElementary elem) {
		byte FRINGE_INVALID = 1;
		return (elem.getBamInfo() == FRINGE_INVALID);
	}

	@Override
	public boolean isInvalidFringePosition(BamElementary elem) {
		byte POSITION_INVALID = 2;
		return (elem.getBamInfo() == POSITION_INVALID);
	}

	@Override
	public boolean isInvalidSampleSize(BamElementary elem) {
		byte SAMPLE_INVALID = 3;
		return elem.getBamInfo() == SAMPLE_INVALID;
	}

}
