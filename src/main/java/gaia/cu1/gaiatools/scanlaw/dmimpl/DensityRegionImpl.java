package gaia.cu1.gaiatools.scanlaw.dmimpl;

import gaia.cu1.gaiatools.scanlaw.dm.DensityRegion;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link DensityRegion}.
 */
public class DensityRegionImpl extends GaiaRootImpl implements DensityRegion {

	private static final long serialVersionUID = 1L;

	private double ra, dec, radius;
	private String regionName;

	public DensityRegionImpl() {
	}

	/**
	 * @param solutionId solution id
	 * @param ra right ascension of the centre
	 * @param dec declination of the centre
	 * @param radius radius
	 * @param regionName name of the region
	 */
	public DensityRegionImpl(final long solutionId, final double ra, final double dec, final double radius,
			final String regionName) {
		setSolutionId(solutionId);
		this.ra = ra;
		this.dec = dec;
		this.radius = radius;
		this.regionName = regionName;
	}

	@Override
	public double getRa() { return ra; }
	@Override
	public void setRa(final double ra) { this.ra = ra; }
	@Override
	public double getDec() { return dec; }
	@Override
	public void setDec(final double dec) { this.dec = dec; }
	@Override
	public double getRadius() { return radius; }
	@Override
	public void setRadius(final double radius) { this.radius = radius; }
	@Override
	public String getRegionName() { return regionName; }
	@Override
	public void setRegionName(final String regionName) { this.regionName = regionName; }
}
