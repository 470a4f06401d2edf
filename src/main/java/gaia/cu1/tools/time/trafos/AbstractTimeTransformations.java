package gaia.cu1.tools.time.trafos;

import gaia.cu1.tools.data.DataReloadedEvent;
import gaia.cu1.tools.data.DataReloader;
import gaia.cu1.tools.data.DataReloaderObservable;
import gaia.cu1.tools.data.DataReloaderObserver;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

/**
 * Base of the OBMT transformations. The TCB/TG conversion is the same for all of them.
 */
public abstract class AbstractTimeTransformations implements BasicTimeTransformer, DataReloader {

    /** Property naming the implementation; LowAccuracyTimeTransformations when not set. */
    public static final String TRAFO_PROPERTY = BasicTimeTransformer.class.getName();

    private final DataReloaderObservable observable = new DataReloaderObservable();

    /**
     * The transformer of the current GaiaFactory (a singleton until the factory is cleared or
     * replaced).
     * @return the configured transformer
     * @throws GaiaException if it cannot be created
     */
    public static AbstractTimeTransformations getTimeTrafo() throws GaiaException {
        if (PropertyLoader.getProperty(TRAFO_PROPERTY) == null) {
            PropertyLoader.setProperty(TRAFO_PROPERTY, LowAccuracyTimeTransformations.class.getName());
        }
        return (AbstractTimeTransformations) GaiaFactory.getInstance(BasicTimeTransformer.class);
    }

    /** TCB to TG, see {@link BasicTimeTransformations#TCB2TG(long, double)}. */
    public long tcbToTg(long nsTcb, double refEpoch) throws GaiaException {
        return BasicTimeTransformations.TCB2TG(nsTcb, refEpoch);
    }

    /** TG to TCB, see {@link BasicTimeTransformations#TG2TCB(long, double)}. */
    public long tgToTcb(long nsTg, double refEpoch) throws GaiaException {
        return BasicTimeTransformations.TG2TCB(nsTg, refEpoch);
    }

    @Override
    public void reloadData() throws GaiaException {
        observable.dataReloaded(new DataReloadedEvent());
    }

    @Override
    public boolean registerObserver(DataReloaderObserver obs) {
        return observable.registerObserver(obs);
    }

    @Override
    public boolean unregisterObserver(DataReloaderObserver obs) {
        return observable.unregisterObserver(obs);
    }
}
