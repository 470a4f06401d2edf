package gaia.cu1.tools.time.trafos;

import gaia.cu1.tools.exception.GaiaInvalidDataException;

/**
 * UTC at Gaia to and from TCB: UTC - TAI - TT - TCG, then TCG to TCB at Gaia's position.
 */
public class AdditionalTimeTransformations {

    private AdditionalTimeTransformations() {
    }

    public static long UTC2TCBAtGaia(long nsUtc, double refEpoch) throws GaiaInvalidDataException {
        long tt = BasicTimeTransformations.TAI2TT(BasicTimeTransformations.UTC2TAI(nsUtc, refEpoch));
        return BasicTimeTransformations.TCG2TCBAtGaia(BasicTimeTransformations.TT2TCG(tt, refEpoch), refEpoch);
    }

    public static long TCB2UTCAtGaia(long nsTcb, double refEpoch) throws GaiaInvalidDataException {
        long tt = BasicTimeTransformations.TCG2TT(BasicTimeTransformations.TCB2TCGAtGaia(nsTcb, refEpoch), refEpoch);
        return BasicTimeTransformations.TAI2UTC(BasicTimeTransformations.TT2TAI(tt), refEpoch);
    }
}
