/*
 * Base class that each packet class here extends. It holds the main header and synchro word common
 * to all of them, and builds a fresh random main header when asked to fill itself with random
 * values.
 */
package gaia.cu1.gaiatools.tmmodel.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link PacketRoot}.
 */
public class PacketRootImpl extends GaiaRootImpl implements PacketRoot {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setMainHeader or fillWithRandomValues runs.
	 */
	private MainHeader mainHeader;

	private int synchroWord;

	public PacketRootImpl() {
	}

	@Override
	public MainHeader getMainHeader() {
		return mainHeader;
	}

	@Override
	public void setMainHeader(MainHeader mainHeader) {
		this.mainHeader = mainHeader;
	}

	@Override
	public int getSynchroWord() {
		return synchroWord;
	}

	@Override
	public void setSynchroWord(int synchroWord) {
		this.synchroWord = synchroWord;
	}

	/** Fills the fields, the main header included, with random values. */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// A new MainHeaderImpl replaces any header set earlier, so a header object a caller still
		// holds is left unchanged.
		mainHeader = new MainHeaderImpl();
		mainHeader.fillWithRandomValues();
	}
}
