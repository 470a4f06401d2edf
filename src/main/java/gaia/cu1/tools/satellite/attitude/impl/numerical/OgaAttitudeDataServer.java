package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Collection;

/**
 * Constructs an attitude object at a given OBMT time coordinate based on spline
 * fitted attitude dm data. The attitude DM objects to be loaded, is specified using
 * the {@code PROP} property. More specifically, the attitude type should be the FQCN name
 * of a subclass of {@link BSplineFittedAttitudeData}.
 * 
 * To construct this type of attitude, set up the appropriate property in the properties
 * file used, and construct this server by invoking the no-argument constructor.
 * 
 */
public class OgaAttitudeDataServer extends BSplineAttitudeDataServer {

    /**
     * The value must be the fully qualified name of a BSplineFittedAttitudeData subclass.
     */
    static final String PROP = "gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeServer.attitude";
    private Class<? extends BSplineFittedAttitudeData> attitudeDmClass;
    private BSplineFittedAttitudeData attitudeData;

    public OgaAttitudeDataServer() throws GaiaException {

        // load data
        String ogaClass = PropertyLoader.getProperty(PROP);
        // Both a missing and an empty property are rejected before any class lookup.
        if (ogaClass == null || ogaClass.isEmpty()) {
            throw new GaiaException(PROP + " is undefined - cannot construct + "
                    + this.getClass().getSimpleName());
        }

        // Get access to the class with our type of interest
        attitudeDmClass = null;
        try {
            // asSubclass throws for a class that is not a BSplineFittedAttitudeData subclass. That
            // case and an unknown class name give the same GaiaException, which reports only the
            // name.
            attitudeDmClass = Class.forName(ogaClass).asSubclass(BSplineFittedAttitudeData.class);
        } catch (Exception e) {
            throw new GaiaException("Failed to get class " + ogaClass);
        }
        // load data and construct
        loadAndConstruct(attitudeDmClass);
    }

    /**
     * The constructor. Pass the {@link BSplineFittedAttitudeData} the server should decompose.
     * 
     * @param splineAttitudeData The BSplineFittedAttitudeData to be processed by the server.
     * @throws GaiaException If the input is corrupt in some way.
     */
    public OgaAttitudeDataServer(BSplineFittedAttitudeData splineAttitudeData)
            throws GaiaException {
        super(splineAttitudeData);
        try {
            // Records the class that the class map gives for the data's runtime class, not the
            // runtime class itself. Callers compare this value with == against the configured
            // attitude classes.
            attitudeDmClass = GaiaFactory.getClassMap().getDefinition(splineAttitudeData.getClass());
            attitudeData = splineAttitudeData;
        } catch (Exception e) {
            throw new GaiaException(e);
        }
    }

    /**
     * Loads the attitude dm object of the given class and
     * initialise spline calculator.
     * 
     * @param attCls The attitude dm class to load.
     * 
     * @throws GaiaException if loading has failed
     */
    private void loadAndConstruct(Class<? extends BSplineFittedAttitudeData> attCls)
            throws GaiaException {

        // cache
        attitudeDmClass = attCls;

        // load data and do sanity
        Collection<? extends BSplineFittedAttitudeData> attData = GaiaFactory.getGenericDataProvider().loadData(attCls);
        // An empty result is an error. When several datasets load, only the first one from the
        // iterator is used and the rest are ignored.
        if (attData.isEmpty()) {
            throw new GaiaException("Loading of attitude data failed");
        }

        // take the first loaded dataset
        attitudeData = attData.iterator().next();
        initialize(attitudeData);
    }

    public Class<? extends BSplineFittedAttitudeData> getDmAttitudeType() {
        return attitudeDmClass;
    }

    public BSplineFittedAttitudeData getAttitudeData() {
        return attitudeData;
    }
}
