package gaia.cu1.tools.time.trafos;

import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * Test model: OBMT is TCB (or TG, taken alike) minus a fixed reference. Never for production.
 */
public class LinearModelTransformations extends AbstractTimeTransformations {

    /** Property holding the TCB (ns) at OBMT zero. */
    public static final String REF_TCB_PROPERTY = LinearModelTransformations.class.getName() + ".reftcb";

    private long refTcb;

    /** Reads the reference from {@link #REF_TCB_PROPERTY} (0 when not set). */
    public LinearModelTransformations() {
        String ref = PropertyLoader.getProperty(REF_TCB_PROPERTY);
        refTcb = ref == null ? 0L : Long.parseLong(ref.trim());
    }

    public LinearModelTransformations(long refTcb) {
        this.refTcb = refTcb;
    }

    public long getRefTcb() {
        return refTcb;
    }

    public void setRefTcb(long refTcb) {
        this.refTcb = refTcb;
    }

    @Override
    public long obmtToTcb(long nsObmt, double refEpoch) {
        return refTcb + nsObmt;
    }

    @Override
    public long tcbToObmt(long nsTcb, double refEpoch) {
        return nsTcb - refTcb;
    }

    @Override
    public long obmtToTg(long nsObmt, double refEpoch) {
        return refTcb + nsObmt;
    }

    @Override
    public long tgToObmt(long nsTg, double refEpoch) {
        return nsTg - refTcb;
    }
}
