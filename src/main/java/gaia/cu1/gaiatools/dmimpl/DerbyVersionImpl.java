package gaia.cu1.gaiatools.dmimpl;

import gaia.cu1.gaiatools.dm.DerbyVersion;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link DerbyVersion}.
 */
public class DerbyVersionImpl extends GaiaRootImpl implements DerbyVersion {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long id;

	private String version;

	/**
	 * No-arg constructor.
	 */
	public DerbyVersionImpl() {
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}
}
