package gaia.cu1.tools.astro.twobody;

import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * Osculating elements of an elliptic two-body orbit: semi-major axis a, eccentricity e,
 * inclination i, longitude of the node, argument of the pericentre and mean anomaly M (angles in
 * rad), with the gravitational parameter GM (1 unless given: then a unit of time is 1/n for
 * a = 1).
 */
public class OsculatingElements {

    private final double gm;
    private final double a;
    private final double e;
    private final double incl;
    private final double node;
    private final double peri;
    private final double meanAnomaly;

    private final Kepler kepler = new Kepler();

    public OsculatingElements(double a, double e, double i, double node, double peri, double meanAnomaly) {
        this(new double[] { a, e, i, node, peri, meanAnomaly }, 1.0);
    }

    /** @param elements {a, e, i, node, pericentre, M} with GM = 1 */
    public OsculatingElements(double[] elements) {
        this(elements, 1.0);
    }

    /** @param elements {a, e, i, node, pericentre, M} */
    public OsculatingElements(double[] elements, double gm) {
        this.gm = gm;
        this.a = elements[0];
        this.e = elements[1];
        this.incl = elements[2];
        this.node = elements[3];
        this.peri = elements[4];
        this.meanAnomaly = elements[5];
    }

    public OsculatingElements(GVector3d pos, GVector3d vel) {
        this(1.0, pos, vel);
    }

    /**
     * Elements of the orbit through the given state.
     * @param gm gravitational parameter
     * @param pos position
     * @param vel velocity
     */
    public OsculatingElements(double gm, GVector3d pos, GVector3d vel) {
        this.gm = gm;
        double r = pos.norm();
        GVector3d h = GVector3d.cross(pos, vel);
        a = 1.0 / (2.0 / r - vel.normSquared() / gm);
        GVector3d ev = GVector3d.cross(vel, h).scale(1.0 / gm).sub(GVector3d.scale(1.0 / r, pos));
        e = ev.norm();
        double hn = h.norm();
        incl = Math.atan2(Math.sqrt(h.getX() * h.getX() + h.getY() * h.getY()), h.getZ());
        node = Anomalies.reduce(Math.atan2(h.getX(), -h.getY()));
        GVector3d n = new GVector3d(Math.cos(node), Math.sin(node), 0.0);
        peri = Anomalies.reduce(Math.atan2(GVector3d.cross(n, ev).dot(h) / hn, n.dot(ev)));
        double E = Math.atan2(pos.dot(vel) / Math.sqrt(gm * a), 1.0 - r / a);
        meanAnomaly = Kepler.meanAnomConstrained(E, e);
    }

    public double getSemiMajorAxis() {
        return a;
    }

    public double getEccentricity() {
        return e;
    }

    public double getInclination() {
        return incl;
    }

    public double getNode() {
        return node;
    }

    public double getPericenter() {
        return peri;
    }

    public double getMeanAnomaly() {
        return meanAnomaly;
    }

    /** @return {position, velocity} */
    public GVector3d[] toCartesian() {
        return toCartesian(meanAnomaly);
    }

    /**
     * State of the orbit at the time t after the pericentre passage (mean anomaly n t).
     * @param t time since the pericentre passage, in the units of GM
     * @return {position, velocity}
     */
    public GVector3d[] advanceTwoBody(double t) {
        return toCartesian(Math.sqrt(gm / (a * a * a)) * t);
    }

    private GVector3d[] toCartesian(double M) {
        double E = kepler.eccAnom(M, e);
        double cosE = Math.cos(E);
        double sinE = Math.sin(E);
        double q = Math.sqrt(1.0 - e * e);
        double vFac = Math.sqrt(gm / a) / (1.0 - e * cosE);
        GVector3d pos = new GVector3d(a * (cosE - e), a * q * sinE, 0.0);
        GVector3d vel = new GVector3d(-vFac * sinE, vFac * q * cosE, 0.0);
        return new GVector3d[] { toEquator(pos), toEquator(vel) };
    }

    /** Rotates from the orbital plane (x to the pericentre) into the reference frame. */
    private GVector3d toEquator(GVector3d v) {
        return v.rotateAroundZ(peri).rotateAroundX(incl).rotateAroundZ(node);
    }
}
