package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoAstro;
import gaia.cu1.tools.dmutils.DmUtils;

/**
 * Gate accessors on a GateInfoAstro record, one pair per AF window from AF1 to AF9. The release
 * checks are named get but return boolean.
 */
public interface GateInfoAstroDmUtils extends DmUtils {

	/**
	 * Determines if there was a gate release inside the AF1 window
	 * 
	 * @param data
	 * @return
	 */
	public boolean getAf1GateRelease(GateInfoAstro data);

	/**
	 * Sample mask for AF1 as a byte array. AF2 to AF9 each have a matching getter.
	 */
	public byte[] getAf1GateSampleMask(GateInfoAstro data);

	/**
	 * Determines if there was a gate release inside the AF2 window
	 * 
	 * @param data
	 * @return
	 */
	public boolean getAf2GateRelease(GateInfoAstro data);

	public byte[] getAf2GateSampleMask(GateInfoAstro data);

	/**
	 * Determines if there was a gate release inside the AF3 window
	 * 
	 * @param data
	 * @return
	 */
	public boolean getAf3GateRelease(GateInfoAstro data);

	public byte[] getAf3GateSampleMask(GateInfoAstro data);

	/**
	 * Determines if there was a gate release inside the AF4 window
	 * 
	 * @param data
	 * @return
	 */
	public boolean getAf4GateRelease(GateInfoAstro data);

	public byte[] getAf4GateSampleMask(GateInfoAstro data);

	/**
	 * Determines if there was a gate release inside the AF5 window
	 * 
	 * @param data
	 * @return
	 */
	public boolean getAf5GateRelease(GateInfoAstro data);

	public byte[] getAf5GateSampleMask(GateInfoAstro data);

	/**
	 * Determines if there was a gate release inside the AF6 window
	 * 
	 * @param data
	 * @return
	 */
	public boolean getAf6GateRelease(GateInfoAstro data);

	public byte[] getAf6GateSampleMask(GateInfoAstro data);

	/**
	 * Determines if there was a gate release inside the AF7 window
	 * 
	 * @param data
	 * @return
	 */
	public boolean getAf7GateRelease(GateInfoAstro data);

	public byte[] getAf7GateSampleMask(GateInfoAstro data);

	/**
	 * Determines if there was a gate release inside the AF8 window
	 * 
	 * @param data
	 * @return
	 */
	public boolean getAf8GateRelease(GateInfoAstro data);

	public byte[] getAf8GateSampleMask(GateInfoAstro data);

	/**
	 * Determines if there was a gate release inside the AF9 window
	 * 
	 * @param data
	 * @return
	 */
	public boolean getAf9GateRelease(GateInfoAstro data);

	public byte[] getAf9GateSampleMask(GateInfoAstro data);

	/**
	 * Indexed form of the per-window mask getters, selected by transitIndex. No indexed form of
	 * the release checks is declared.
	 */
	public byte[] getAfGateSampleMask(GateInfoAstro data, int transitIndex);
}
