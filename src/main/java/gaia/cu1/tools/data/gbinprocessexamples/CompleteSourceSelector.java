/*
 * Selects bright records from a stream of GaiaRoot objects and saves them to one GBIN file.
 * process is called once per record: it computes a G magnitude from the mean flux and keeps
 * records of magnitude 12 or brighter in a shared list. allGbinFilesProcessed then logs the count
 * and writes the whole list to CompleteSource_lt_Mag_12.gbin in the working directory.
 */
package gaia.cu1.tools.data.gbinprocessexamples;

import gaia.cu1.mdb.cu1.integrated.dm.CompleteSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.GaiaRootProcessor;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Example showing how to process a set of GBIN files with a
 * {@link GaiaRootProcessor}.
 * 
 */
public class CompleteSourceSelector implements GaiaRootProcessor {

    private ArrayList<GaiaRoot> brightTrueSrc;
    private static Logger logger = LoggerFactory.getLogger(CompleteSourceSelector.class);

    public CompleteSourceSelector() {
        this.brightTrueSrc = new ArrayList<GaiaRoot>();

    }

    public void process(GaiaRoot g) {
        double gMag;
        try {
            // Input that is not a CompleteSource, or has no G mean, throws and is only printed.
            // Zero flux gives +Infinity and negative flux gives NaN, and both fail the check
            // below.
            gMag =
                    BasicParam.Satellite.MAGNITUDE_ZEROPOINT
                            - 2.5 * Math.log10(((CompleteSource) g).getGMean().getFluxMean());
            if (gMag <= 12.0) {
                synchronized (this.brightTrueSrc) {
                    this.brightTrueSrc.add(g);
                    if (this.brightTrueSrc.size() % 1000 == 0) {
                        logger.info("brightTrueSrc size " + this.brightTrueSrc.size());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void allGbinFilesProcessed() {
        logger.info("End of processing, brightTrueSrc size " + this.brightTrueSrc.size());
        try {
            (GbinFactory.getGbinWriter()).writeToFile(new File("CompleteSource_lt_Mag_12.gbin"),
                    this.brightTrueSrc, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
