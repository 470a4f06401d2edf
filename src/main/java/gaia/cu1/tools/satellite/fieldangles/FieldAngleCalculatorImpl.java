package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;

/**
 * Field angles of a proper direction u for an attitude q: the SRS vector p = q<sup>-1</sup> u q
 * gives phi = atan2(p<sub>y</sub>, p<sub>x</sub>), zeta = asin(p<sub>z</sub>), the field index
 * f = sign(phi) and eta = phi - f &Gamma;/2, with their partial derivatives with respect to the
 * source parameters (through the derivatives of u), global parameters, the quaternion components
 * and the observer velocity [m/s].
 */
public class FieldAngleCalculatorImpl implements FieldAngleCalculator {

	private double baGamma = BasicParam.Satellite.BASICANGLE_DEGREE * BasicParam.Nature.DEGREE_RADIAN;
	private GVector3d u;
	private GVector3d[] uDerivs = new GVector3d[0];
	private GVector3d[] parameterDir = new GVector3d[0];
	private Quaternion q;
	private GVector3d p;
	private double phi, zeta, fieldIndex;

	@Override
	public void setBaGamma(final double baGamma) {
		this.baGamma = baGamma;
	}

	@Override
	public void setProperDirAndAtt(final ExtendedVector properDir, final Quaternion attitude) {
		u = new GVector3d(properDir);
		uDerivs = properDir.getDerivatives() == null ? new GVector3d[0] : properDir.getDerivatives();
		q = new Quaternion(attitude);
		p = new GVector3d(u).rotateFrameByQuaternion(q);
		phi = Math.atan2(p.getY(), p.getX());
		zeta = Math.asin(Math.max(-1.0, Math.min(1.0, p.getZ() / p.norm())));
		fieldIndex = phi >= 0 ? 1.0 : -1.0;
	}

	@Override
	public void setParameterDir(final GVector3d[] parameterDir) {
		this.parameterDir = parameterDir;
	}

	/** Sets the state from eta, zeta, field index f and the attitude; returns the direction. */
	@Override
	public GVector3d getProperDir(final double eta, final double zeta, final double f, final Quaternion attitude) {
		return getProperDir(eta + f * 0.5 * baGamma, zeta, attitude);
	}

	/** Sets the state from phi, zeta and the attitude; returns the proper direction. */
	@Override
	public GVector3d getProperDir(final double phi, final double zeta, final Quaternion attitude) {
		final GVector3d srs = new GVector3d(Math.cos(zeta) * Math.cos(phi), Math.cos(zeta) * Math.sin(phi), Math.sin(zeta));
		setProperDirAndAtt(new ExtendedVector(srs.rotateVectorByQuaternion(attitude)), attitude);
		return new GVector3d(u);
	}

	@Override
	public GVector2d computeProperAlphaDelta() {
		return u.toSphericalCoordinates();
	}

	@Override
	public double getFieldIndex() {
		return fieldIndex;
	}

	@Override
	public double getEta() {
		return phi - fieldIndex * 0.5 * baGamma;
	}

	@Override
	public double getPhi() {
		return phi;
	}

	@Override
	public double getZeta() {
		return zeta;
	}

	/** @return position angle of the scan direction z x u at the source, from north through east */
	@Override
	public double computeScanPositionAngle() {
		final GVector3d z = new GVector3d(0, 0, 1).rotateVectorByQuaternion(q);
		final GVector3d w = GVector3d.cross(z, u);
		final GVector2d ad = computeProperAlphaDelta();
		final GVector3d[] triad = GVector3d.localTriad(ad.getX(), ad.getY());
		return Math.atan2(w.dot(triad[0]), w.dot(triad[1]));
	}

	/** @return [d phi, d zeta] for a change dp of the SRS vector */
	private double[] dAngles(final GVector3d dp) {
		final double rho2 = p.getX() * p.getX() + p.getY() * p.getY();
		return new double[] { (p.getX() * dp.getY() - p.getY() * dp.getX()) / rho2, dp.getZ() / Math.sqrt(rho2) };
	}

	/** @return d(eta, zeta) for the changes du of the proper direction, [direction][k] */
	private double[][] fromDirDerivs(final GVector3d[] du) {
		final double[][] d = new double[2][du.length];
		for (int k = 0; k < du.length; k++) {
			final double[] a = dAngles(new GVector3d(du[k]).rotateFrameByQuaternion(q));
			d[0][k] = a[0];
			d[1][k] = a[1];
		}
		return d;
	}

	@Override
	public double[] computeDetaDs() { return fromDirDerivs(uDerivs)[0]; }

	@Override
	public double[] computeDzetaDs() { return fromDirDerivs(uDerivs)[1]; }

	@Override
	public double[] computeDetaDg() { return fromDirDerivs(parameterDir)[0]; }

	@Override
	public double[] computeDzetaDg() { return fromDirDerivs(parameterDir)[1]; }

	/**
	 * @return d(eta, zeta)/d(q_x, q_y, q_z, q_w), q not necessarily normalised:
	 *         dp = (e<sub>i</sub>* u q + q* u e<sub>i</sub>) / |q|^2 - 2 q<sub>i</sub> p / |q|^2
	 */
	private double[][] dq() {
		final double n2 = q.normSquared();
		final double[] qa = q.getAsArray();
		final Quaternion uq = new Quaternion(u.getX(), u.getY(), u.getZ(), 0.0);
		final double[][] d = new double[2][4];
		for (int i = 0; i < 4; i++) {
			final double[] e = new double[4];
			e[i] = 1.0;
			final Quaternion ei = new Quaternion(e);
			final Quaternion a = new Quaternion(ei).conjugate().mult(uq).mult(q);
			final Quaternion b = new Quaternion(q).conjugate().mult(uq).mult(ei);
			final GVector3d dp = new GVector3d(a.getX() + b.getX(), a.getY() + b.getY(), a.getZ() + b.getZ()).scale(1.0 / n2)
					.scaleAdd(-2.0 * qa[i] / n2, p);
			final double[] ang = dAngles(dp);
			d[0][i] = ang[0];
			d[1][i] = ang[1];
		}
		return d;
	}

	@Override
	public double[] computeDetaDq() { return dq()[0]; }

	@Override
	public double[] computeDzetaDq() { return dq()[1]; }

	/** @return d(eta, zeta)/d(v_x, v_y, v_z) by aberration: du/dv = (I - u u^T) / c */
	private double[][] dv() {
		final GVector3d[] du = new GVector3d[3];
		final double c = BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM;
		for (int k = 0; k < 3; k++) {
			final GVector3d ek = new GVector3d(k == 0 ? 1 : 0, k == 1 ? 1 : 0, k == 2 ? 1 : 0);
			du[k] = ek.scaleAdd(-u.get(k), u).scale(1.0 / c);
		}
		return fromDirDerivs(du);
	}

	@Override
	public double[] computeDetaDv() { return dv()[0]; }

	@Override
	public double[] computeDzetaDv() { return dv()[1]; }
}
