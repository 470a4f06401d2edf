/*
 * Extends the ephemeris base with per-axis position and velocity arrays, each with a setter and a
 * getter for X, Y and Z.
 */
package gaia.cu1.tools.test.dm;

public interface Ephemeris extends EphemerisBase {

	public void setX(double[] x);
	public void setVx(double[] vx);
	public double[] getX();
	public double[] getVx();
	
	public void setY(double[] y);
	public void setVy(double[] vy);
	public double[] getY();
	public double[] getVy();

	public void setZ(double[] z);
	public void setVz(double[] vz);
	public double[] getZ();
	public double[] getVz();
	
	
}
