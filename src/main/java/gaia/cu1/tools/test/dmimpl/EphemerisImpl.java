package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.Ephemeris;
import gaia.cu1.tools.test.dm.EphemerisBase;

/**
 * Chebyshev-style ephemeris record holding per-axis position and velocity coefficient arrays for
 * one object and time interval.
 */
public class EphemerisImpl extends GaiaRootImpl implements EphemerisBase, Ephemeris {

    private static final long serialVersionUID = -8980986170701013432L;

    /** Object ID */
    private int objectId;

    /** Time */
    private long time;

    /** Number of positional coefficients */
    private short nPosCoef;

    /** Number of velocity coefficients */
    private short nVelCoef;

    /** Positional coefficients x */
    private double x[];

    /** Positional coefficients y */
    private double y[];

    /** Positional coefficients z */
    private double z[];

    /** Velocity coefficients vx */
    private double vx[];

    /** Velocity coefficients vy */
    private double vy[];

    /** Velocity coefficients vz */
    private double vz[];

    /**
     * No arg constructor.
     */
    public EphemerisImpl() {
        // do nothing
    }

    /**
     * 
     * @param objectId
     *            object identifier
     * @param time
     *            The positional coefficients are referred to in the time interval specified by this value.
     * @param x
     *            Positional coefficients for x
     * @param y
     *            Positional coefficients for y
     * @param z
     *            Positional coefficients for z
     * @param vx
     *            Velocity coefficients vx
     * @param vy
     *            Velocity coefficients vy
     * @param vz
     *            Velocity coefficients vz
     */
    public EphemerisImpl(int objectId, long time, double x[], double y[], double z[],
                    double vx[], double vy[], double vz[]) {
        // store the number of positional and velocity coefficients
        setObjectId(objectId);
        setTime(time);
        // The counts are taken from x and vx only. The cast to short truncates lengths above
        // 32767, so 40000 becomes -25536. A null x or vx throws NullPointerException here.
        short Npos = (short) x.length;
        short Nvel = (short) vx.length;
        // These asserts run only with -ea. Without it, arrays of differing lengths are stored
        // unchecked.
        assert ((x.length == y.length) && (y.length == z.length));
        assert ((vx.length == vy.length) && (vy.length == vz.length));

        // The counts must be set here because setX and the other array setters never update
        // nPosCoef or nVelCoef.
        setNCoef(Npos, Nvel);

        // store the positional coefficients
        setX(x);
        // The arrays are stored by reference, so later changes by the caller alter this ephemeris.
        setY(y);
        setZ(z);

        setVx(vx);
        setVy(vy);
        setVz(vz);
    }

    /**
     * A GaiaException from populate is rethrown wrapped in an IllegalArgumentException, so no
     * partly filled object is returned.
     */
    public EphemerisImpl(GaiaTable tab) {
        try {
            populate(tab);
        } catch (GaiaException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @param objectId
     *            the objectId to set
     */
    @Override
    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    /**
     * @return the objectId
     */
    @Override
    public int getObjectId() {
        return objectId;
    }

    /**
     * @param time
     *            the time to set
     */
    @Override
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * @return the time
     */
    @Override
    public long getTime() {
        return time;
    }

    /**
     * Stores the number of position and velocity coefficients.
     * 
     * @param nPosCoef
     *            Number of position coefficients.
     * @param nVelCoef
     *            Number of velocity coefficients.
     */
    @Override
    public void setNCoef(short nPosCoef, short nVelCoef) {
        // These counts are stored independently of the arrays, and nothing here checks them
        // against the array lengths.
        this.nPosCoef = nPosCoef;
        this.nVelCoef = nVelCoef;
    }

    /**
     * Retrieves the number of position coefficients.
     * 
     * @return the number of position coefficients.
     */
    @Override
    public short getNPosCoef() {
        return nPosCoef;
    }

    /**
     * Retrieves the number of velocity coefficients.
     * 
     * @return the number of velocity coefficients.
     */
    @Override
    public short getNVelCoef() {
        return nVelCoef;
    }

    /** @param x the x to set */
    @Override
    public void setX(double[] x) {
        this.x = x;
    }

    /** @param vx the vx to set */
    @Override
    public void setVx(double[] vx) {
        this.vx = vx;
    }

    /** @return the x */
    @Override
    public double[] getX() {
        return x;
    }

    /** @return the vx */
    @Override
    public double[] getVx() {
        return vx;
    }

    /** @param y the y to set */
    @Override
    public void setY(double[] y) {
        this.y = y;
    }

    /** @param vy the vy to set */
    @Override
    public void setVy(double[] vy) {
        this.vy = vy;
    }

    /** @return the y */
    @Override
    public double[] getY() {
        return y;
    }

    /** @return the vy */
    @Override
    public double[] getVy() {
        return vy;
    }

    /** @param z the z to set */
    @Override
    public void setZ(double[] z) {
        this.z = z;
    }

    /** @param vz the vz to set */
    @Override
    public void setVz(double[] vz) {
        this.vz = vz;
    }

    /** @return the z */
    @Override
    public double[] getZ() {
        return z;
    }

    /** @return the vz */
    @Override
    public double[] getVz() {
        return vz;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // All six arrays must be non-null. An instance built with the no-arg constructor and never
        // filled throws NullPointerException here.
        StringBuffer ephemString = new StringBuffer();
        ephemString.append("Ehpemeris objectId=").append(objectId);
        ephemString.append("time=").append(time);
        ephemString.append("nPosCoef=").append(nPosCoef);
        ephemString.append("nVelCoef=").append(nVelCoef);

        for (int i = 0; i < x.length; i++) {
            ephemString.append(" x[").append(i).append("]=").append(x[i]);
        }

        for (int i = 0; i < y.length; i++) {
            ephemString.append(" y[").append(i).append("]=").append(y[i]);
        }

        for (int i = 0; i < z.length; i++) {
            ephemString.append(" z[").append(i).append("]=").append(z[i]);
        }

        for (int i = 0; i < vx.length; i++) {
            ephemString.append(" vx[").append(i).append("]=").append(vx[i]);
        }

        for (int i = 0; i < vy.length; i++) {
            ephemString.append(" vy[").append(i).append("]=").append(vy[i]);
        }
        for (int i = 0; i < vz.length; i++) {
            ephemString.append(" vz[").append(i).append("]=").append(vz[i]);
        }
        return ephemString.toString();
    }
}
