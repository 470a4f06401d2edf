package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Random;

/**
 * Extension of EtaZetaZeroFthetaImpl to create transits in which
 * TDI lines are straight (but transits not aligned with instrument grid)
 * but also allow CCD positions to be altered to highlight discrepancies using methods
 * that calculate along and across scan separately. 
 */
public class EtaZetaZeroFthetaTransImpl extends EtaZetaZeroFthetaImpl {

   /**
    * Initialize a new instance using the default telescope focal length. 
    */
    public EtaZetaZeroFthetaTransImpl( ) {
        // The superclass constructor already built the tables through the overridden
        // getCcdPositions().
        super();
        // Rebuilds the tables. The fixed seed reproduces the same offsets.
        setFocalLength(BasicParam.Satellite.TELESCOPE_FOCALLENGTH);
    }        

    @Override
    protected double[][][] getCcdPositions() {
        //The property gives the maximum AL and AC offsets in units of 1 pixel
        String prop = this.getClass().getName() + ".deltaAlAc";
        // Needs at least two numeric entries, AL first, then AC. Unparseable text throws
        // NumberFormatException.
        String[] deltaAlAcS = PropertyLoader.getArray(prop);
        // Reordered to AC, AL to match getCcdPositions(): index 0 = X, 1 = Y.
        double[] deltaAcAl = new double[]{
         Double.valueOf(deltaAlAcS[1])*0.001*BasicParam.Satellite.CCD_PIXELAREA_AC,
         Double.valueOf(deltaAlAcS[0])*0.001*BasicParam.Satellite.CCD_PIXELAREA_AL};
        // Fixed seed, so every run and every call draws the same offsets.
        Random rng = new Random(0);
        //--
        double[][][] ccdPos = super.getCcdPositions();
        for (int i=0;i < ccdPos.length;i++) {
            double delta = deltaAcAl[i];
            for (int j=0;j < ccdPos[i].length;j++) {
                for (int k=0;k < ccdPos[i][j].length;k++) {
                    // Uniform offset in [-delta, delta).
                    ccdPos[i][j][k] += delta*(2.0*rng.nextDouble()-1.0);
                }
            }
        }
        return ccdPos;
    }
}
