package gaia.cu1.tools.util.examples;

import gaia.cu1.mdb.cu1.integrated.dm.CompleteSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.GaiaRootProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements the {@link GaiaRootProcessor} interface methods to
 * process the IGSL. It shows how the entities in the stream can be accessed.
 * 
 */
public class IgslSubsetProcessor implements GaiaRootProcessor {

    static private Logger logger = LoggerFactory
            .getLogger(IgslSubsetProcessor.class);

    @Override
    public void process(GaiaRoot gaiaRoot) {
        CompleteSource source = (CompleteSource) gaiaRoot;
        // Sources with no G mean or a NaN flux are skipped, since they cannot give a magnitude to
        // test.
        if (source.getGMean() == null)
            return;
        if (Double.isNaN(source.getGMean().getFluxMean()))
            return;

        double gMag = getGMag(source.getGMean().getFluxMean());
        // Only sources with 8 < G < 12 are printed, as one line: G, source id, alpha, delta,
        // muAlphaStar, muDelta.
        if (gMag > 8 && gMag < 12) {
            System.out.println(gMag + " " + source.getSourceId() + " "
                    + source.getAlpha() + " " + source.getDelta() + " "
                    + source.getMuAlphaStar() + " " + source.getMuDelta());
        }
    }

    /**
     * Computes G from the G_MEAN_FLUX_MEAN.
     * 
     * @param fluxMean
     * @return G band
     */
    private double getGMag(double fluxMean) {
        // G = zero point - 2.5 log10(flux), so a flux of 100 gives zero point - 5. A zero flux
        // gives +Infinity and a negative flux gives NaN, and neither passes the range test.
        double gMag = BasicParam.Satellite.MAGNITUDE_ZEROPOINT - 2.5
                * Math.log10(fluxMean);
        return gMag;
    }

    @Override
    public void allGbinFilesProcessed() {
        logger.info("End of processing");
    }

}
