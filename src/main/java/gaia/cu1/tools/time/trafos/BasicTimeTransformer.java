package gaia.cu1.tools.time.trafos;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Transformations between the on-board mission time (OBMT) and the coordinate time scales TCB and
 * TG. All times are nanoseconds elapsed since the given reference epoch (a Julian day number).
 * The implementation is named by the property gaia.cu1.tools.time.trafos.BasicTimeTransformer.
 */
public interface BasicTimeTransformer {

    long obmtToTcb(long nsObmt, double refEpoch) throws GaiaException;

    long tcbToObmt(long nsTcb, double refEpoch) throws GaiaException;

    long obmtToTg(long nsObmt, double refEpoch) throws GaiaException;

    long tgToObmt(long nsTg, double refEpoch) throws GaiaException;
}
