package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.ObjectLogAFXP;

/**
 * Window-type queries on an ObjectLogAFXP record. Per-band methods test BP or RP alone. Per their
 * comments, the Xp methods need the condition on both bands. The base interface is bound to this
 * record type.
 */
public interface ObjectLogAfXpDmUtils extends BaseObservationDmUtils<ObjectLogAFXP> {

	/**
	 * Determines if the target has any BP smo window
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasBpSmoWindow(ObjectLogAFXP data);

	/**
	 * Determines if the target has any BP smo that is windows down
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasBpSmoWindowDown(ObjectLogAFXP data);

	/**
	 * Determines if the target has any BP smo that is windows up
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasBpSmoWindowUp(ObjectLogAFXP data);

	/**
	 * Determines if the target has any BP standard window
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasBpStandardWindow(ObjectLogAFXP data);

	/**
	 * Determines if the target has any RP smo window
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasRpSmoWindow(ObjectLogAFXP data);

	/**
	 * Determines if the target has any RP smo that is windows down
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasRpSmoWindowDown(ObjectLogAFXP data);

	/**
	 * Determines if the target has any RP smo that is windows up
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasRpSmoWindowUp(ObjectLogAFXP data);

	/**
	 * Determines if the target has any RP standard window
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasRpStandardWindow(ObjectLogAFXP data);

	/**
	 * Determines if the target is (just spread) smo down on both BP and RP
	 * windows
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasSmoDownXp(ObjectLogAFXP data);

	/**
	 * Determines if the target is (just spread) smo up on both BP and RP windows
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasSmoUpXp(ObjectLogAFXP data);

	/**
	 * Determines if the target is spread smo on both BP and RP windows
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasSmoXp(ObjectLogAFXP data);

	/**
	 * Determines if the target is (just spread) standard on both BP and RP
	 * windows
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasStandardXp(ObjectLogAFXP data);

	/**
	 * Determines if the target is spread smo or spread standard on both BP and RP
	 * windows
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasXp(ObjectLogAFXP data);
}
