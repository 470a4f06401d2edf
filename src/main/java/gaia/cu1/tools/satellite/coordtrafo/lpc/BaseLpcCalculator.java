package gaia.cu1.tools.satellite.coordtrafo.lpc;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.astro.AstroParam;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.coordtrafo.BcrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseLpcCalculator{

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    protected GaiaCoordinateCentral gcc;
    protected FieldAngleCalculator faCalc = null;
    protected AstrometricSource source;

    protected double alpha0;
    protected double delta0;
    protected GVector3d triad[];

    public BaseLpcCalculator() throws GaiaException {
        gcc = GaiaCoordinateCentral.get();
        faCalc = GaiaFactory.getInstance(false, FieldAngleCalculator.class);
    }
    
    /**
     * Sets the source parameters and computes local triad at its position
     */
    @SuppressWarnings("unchecked")
    protected void setSource(AstrometricSource src) throws GaiaException {
        try {
            // The NaN defaults below are written to the object held in source.
            source = GaiaFactory.deepCopy(src);
        } catch (Exception e) {
            throw new GaiaException(e);
        }
        // Missing values become zero so later calculations get finite inputs. A NaN in either
        // proper-motion component sets both to zero.
        if (Double.isNaN(source.getVarpi())) source.setVarpi(0.);
        if (Double.isNaN(source.getMuAlphaStar()) || Double.isNaN(source.getMuDelta())) {
            source.setMuAlphaStar(0.);
            source.setMuDelta(0.);
        }
        if (Double.isNaN(source.getRadialVelocity()))
            source.setRadialVelocity(0.);
        alpha0 = source.getAlpha();
        delta0 = source.getDelta();
        // computeAndD reads this triad and getParallaxFactorsTheta reads source, so setSource must
        // run before either.
        triad = GVector3d.localTriad(alpha0, delta0);
    }

    /**
     * Generates the Al and ac components of an LPC
     * @param obs location and time of event               
     * @return the Al and Ac coordinates of the LPC position
     * @throws GaiaException 
     */
    public double[] computeAndD(final WrsEvent obs) throws GaiaException {
        
        final BcrsEvent bcrsEvent = obs.toSrs().toComrs().toBcrs();
                 
        GVector3d c = bcrsEvent.getDirection();
        // Tangent-plane projection at (alpha0, delta0): the source itself maps to a = d = 0. r0c
        // is zero for a direction 90 degrees from the source.
        double r0c = triad[2].dot(c);
        double a = triad[0].dot(c) / r0c;
        double d = triad[1].dot(c) / r0c;

        double theta = getTheta(bcrsEvent.getTime(), triad);
        double sinTheta = Math.sin(theta);
        double cosTheta = Math.cos(theta);
        
        // Rotates (a, d) by theta into along- and across-scan. theta = 0 gives (d, -a); theta =
        // pi/2 gives (a, d).
        return new double[] { a * sinTheta + d * cosTheta, -a * cosTheta + d * sinTheta };
    }

    /**
     * Computes the scan orientation angle.
     * @param t the GaiaTime at which the attitude is evaluated
     * @param triad  the local triad at the source position
     * @throws GaiaException 
     */
    protected double getTheta(final GaiaTime t, GVector3d triad[]) throws GaiaException {
        Attitude att = gcc.getAttitudeDataServer().getAttitude(t);
        GVector3d z = att.getSrsAxes()[2];
        // The angle comes from the components of the SRS z axis along q and along -p of the local
        // triad.
        return GMath.atan2(triad[1].dot(z), -triad[0].dot(z));
    }
    
    protected double[] getParallaxFactorsTheta(final GaiaTime t) throws GaiaException {
         // compute the source direction at time t
        BarycentricReferenceFrame bcrf = gcc.getBarycentricReferenceFrame();
        // The shared frame is set to t first, so that the proper direction refers to t.
        bcrf.setTime(t);
        ExtendedVector properSrcDir = bcrf.toProperSourceDirection(source, true);

        // set a new direction as the current proper direction
        Attitude att = gcc.getAttitudeDataServer().getAttitude(t);
        // The derivative and angle calls below read the direction and attitude set here.
        faCalc.setProperDirAndAtt(properSrcDir, att.getQuaternion());

        // compute the local plane coordinates parallax factors
        double parFct[] = faCalc.computeDetaDs();
        double parFctAl = parFct[AstroParam.VARPI_IDX];
        parFct = faCalc.computeDzetaDs();
        double parFctAc = parFct[AstroParam.VARPI_IDX];
        // Returns the AL and AC parallax factors converted from radians to mas, followed by the
        // scan position angle from faCalc.
        return new double[] { GMath.radToMas(parFctAl), GMath.radToMas(parFctAc),
                faCalc.computeScanPositionAngle() };
    }
}
