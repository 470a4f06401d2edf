/*
 * Every static method here resolves its delegate through factory() on each call and forwards its
 * arguments unchanged, so a change of the system property takes effect on the very next call, for
 * lookups and clear calls alike. factory() and setFactory share two volatile fields: the delegate,
 * and the property value it was chosen under. A call compares the current property with that
 * recorded value and returns the delegate without locking when they match; otherwise it builds a
 * new delegate under the class lock. setFactory must record the property as it stands, or the
 * factory it installs could be replaced on the first lookup.
 */
package gaia.cu1.tools.util;

import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.GaiaRootAttributeMap;
import gaia.cu1.tools.dal.SolutionIdTracker;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.numeric.fouriertransform.Fft;
import gaia.cu1.tools.numeric.leastsquares.LeastSquares;
import gaia.cu1.tools.numeric.sort.Sorter;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.configuration.ConfigParamManager;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.satellite.orbit.GaiaEphemeris;
import gaia.cu1.tools.satellite.sws.SwsDataManager;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataPopulator;

import java.io.IOException;

/**
 * Static front of the factory used all over the system. Every call is handed to one
 * {@link DefaultGaiaFactory}: the one given with {@link #setFactory(DefaultGaiaFactory)}, or one of
 * the class named by the system property <code>gaia.cu1.tools.util.GaiaFactory</code> (default
 * DefaultGaiaFactory), made anew whenever that property changes.
 */
public final class GaiaFactory {

    /** the system property naming the factory class */
    public static final String FACTORY_PROPERTY = GaiaFactory.class.getName();

    /**
     * Volatile so that the unlocked read in factory() sees a delegate another thread assigned
     * under the lock; null means none is chosen yet, and the next lookup creates one.
     */
    private static volatile DefaultGaiaFactory factory = null;

    /** the value of the property when the factory was chosen */
    private static volatile String factoryProperty = null;

    /**
     * Never instantiated; the class holds only static members.
     */
    private GaiaFactory() {
    }

    /**
     * Replace the factory all calls are handed to; it stays in use until the property
     * <code>gaia.cu1.tools.util.GaiaFactory</code> is changed.
     * 
     * @param f the new factory; null goes back to the one named by the property
     */
    public static synchronized void setFactory(final DefaultGaiaFactory f) {
        // Given null, the next lookup finds no delegate and creates one from the property.
        factory = f;
        // Recording the property now makes the fast path of factory() accept f. With the property
        // unset, both sides are null and f is returned; once the property is set to another value,
        // say a subclass name, that class replaces f.
        factoryProperty = System.getProperty(FACTORY_PROPERTY);
    }

    /**
     * @return the factory in use, made anew when the property has changed since it was chosen
     */
    static DefaultGaiaFactory factory() {
        // The volatile field is copied once so that the null check and the return use the same
        // delegate, even if another thread swaps it meanwhile.
        DefaultGaiaFactory f = factory;
        // The property is read once per call; the locked branch compares against this same value,
        // not a fresh read.
        String name = System.getProperty(FACTORY_PROPERTY);
        // Null-safe equality: unset matches unset, and otherwise the raw, untrimmed text must
        // equal the recorded one.
        if (f != null && (name == null ? factoryProperty == null : name.equals(factoryProperty))) {
            return f;
        }
        // Double-checked: another thread may have created the delegate between the fast check and
        // taking the lock, so the test is repeated on the fields as they are now.
        synchronized (GaiaFactory.class) {
            if (factory == null || (name == null ? factoryProperty != null : !name.equals(factoryProperty))) {
                // An unset property means DefaultGaiaFactory; blanks are trimmed only here, e.g. "
                // a.B " loads class a.B, while " a.B " is the value recorded for later
                // comparisons.
                String cls = name == null ? DefaultGaiaFactory.class.getName() : name.trim();
                try {
                    // Needs a public no-argument constructor; Class.forName uses GaiaFactory's own
                    // class loader, and the cast fails for any class that is not a
                    // DefaultGaiaFactory.
                    factory = (DefaultGaiaFactory) Class.forName(cls).newInstance();
                } catch (ReflectiveOperationException | ClassCastException e) {
                    // A missing class, an unusable constructor or a wrong type all end as an
                    // unchecked GaiaFailure; both fields are left as they were, so the next call
                    // tries again.
                    throw new GaiaFailure("Cannot create the factory " + cls + " named by " + FACTORY_PROPERTY, e);
                }
                // Recorded only after creation succeeded, so from now on the fast path returns the
                // new delegate.
                factoryProperty = name;
            }
            return factory;
        }
    }

    /**
     * Like every getter below, this asks whichever delegate is current at the moment of the call;
     * a GaiaException comes from that delegate.
     */
    public static Fft getFft() throws GaiaException {
        return factory().getFft();
    }

    public static Sorter getSorter() throws GaiaException {
        return factory().getSorter();
    }

    public static LeastSquares getLeastSquares() throws GaiaException {
        return factory().getLeastSquares();
    }

    public static SolutionIdGenerator getSolutionIdUtil() throws GaiaException {
        return factory().getSolutionIdUtil();
    }

    public static SolutionIdFactory getSolutionIdFactory() throws GaiaException {
        return factory().getSolutionIdFactory();
    }

    public static CdbDataManager getCdbDataManager() throws GaiaException {
        return factory().getCdbDataManager();
    }

    public static SwsDataManager getSwsDataManager() throws GaiaException {
        return factory().getSwsDataManager();
    }

    public static ConfigParamManager getConfigParamManager() throws GaiaException {
        return factory().getConfigParamManager();
    }

    public static InputDataPopulator getInputDataPopulator() throws GaiaException {
        return factory().getInputDataPopulator();
    }

    public static ArgumentParser getArgumentParser() throws GaiaException {
        return factory().getArgumentParser();
    }

    public static GaiaRootAttributeMap getGaiaRootAttributeMap() throws GaiaException {
        return factory().getGaiaRootAttributeMap();
    }

    public static Store getStore() throws GaiaException {
        return factory().getStore();
    }

    /**
     * The overloads taking a data type or connection details declare only unchecked exceptions, so
     * callers need no try block for them.
     */
    public static Store getStore(Class<?> dataType) throws RuntimeException {
        return factory().getStore(dataType);
    }

    public static JdbcStore getJdbcStore() throws RuntimeException {
        return factory().getJdbcStore();
    }

    /**
     * A JdbcStore on the database described by the properties <code>prefix.url</code>,
     * <code>prefix.driver</code>, <code>prefix.username</code> and <code>prefix.password</code>.
     * 
     * @param propertyPrefix the property prefix
     * @return the store
     * @throws GaiaException when url or driver is not set
     */
    public static JdbcStore getJdbcStore(String propertyPrefix) throws GaiaException {
        // Unlike the other getJdbcStore overloads, this goes through the store factory, with the
        // connection data first read from the prefixed properties by JdbcUtils.
        return factory().getStoreFactory().getJdbcStore(JdbcUtils.connectionInformationFromProperties(propertyPrefix));
    }

    public static JdbcStore getJdbcStore(String url, String driver, String username, String password)
            throws RuntimeException {
        return factory().getJdbcStore(url, driver, username, password);
    }

    public static DefaultStoreFactory getStoreFactory() {
        return factory().getStoreFactory();
    }

    public static Plotter getGraphicsPlotter() throws GaiaException {
        return factory().getGraphicsPlotter();
    }

    public static SolutionIdTracker getSolutionIdTracker() throws GaiaException {
        return factory().getSolutionIdTracker();
    }

    public static Whiteboard getWhiteboard() throws GaiaException {
        return factory().getWhiteboard();
    }

    public static ClassMap getClassMap() throws GaiaException {
        return factory().getClassMap();
    }

    public static GaiaEphemeris getGaiaEphemeris() throws GaiaException {
        return factory().getGaiaEphemeris();
    }

    public static AttitudeDataServer<? extends Attitude> getAttitudeDataServer() throws GaiaException {
        return (AttitudeDataServer<?>) factory().getAttitudeDataServer();
    }

    public static SourceIdUtil getSourceIdUtil() throws GaiaException {
        return factory().getSourceIdUtil();
    }

    public static BarycentricReferenceFrame getBarycentricReferenceFrame() throws GaiaException {
        return factory().getBarycentricReferenceFrame();
    }

    public static AstroCalDataServer getAstroCalDataServer() throws GaiaException {
        return factory().getAstroCalDataServer();
    }

    public static EphemerisProvider getEphemerisProvider() throws GaiaException {
        return factory().getEphemerisProvider();
    }

    public static GenericDataProvider getGenericDataProvider() throws GaiaException {
        return factory().getGenericDataProvider();
    }

    public static EtaZetaZero getEtaZetaZero() throws GaiaException {
        return factory().getEtaZetaZero();
    }

    /**
     * T is inferred at the call site; whether a singleton is reused and how the arguments are
     * matched is left wholly to the delegate.
     */
    public static <T> T getInstanceWithArgs(boolean asSingleton, Class<T> interfaceRef, Object... args)
            throws GaiaException {
        return factory().getInstanceWithArgs(asSingleton, interfaceRef, args);
    }

    public static <T> T getInstanceWithArgs(boolean asSingleton, Class<T> interfaceRef, Object[] args,
            Class<?>[] types) throws GaiaException {
        return factory().getInstanceWithArgs(asSingleton, interfaceRef, args, types);
    }

    public static <T> T getInstanceInferredWithArgs(boolean asSingleton, Class<?> interfaceRef, Object... args)
            throws GaiaException {
        return factory().getInstanceInferredWithArgs(asSingleton, interfaceRef, args);
    }

    public static <T> T getInstance(boolean asSingleton, Class<T> interfaceRef) throws GaiaException {
        return factory().getInstance(asSingleton, interfaceRef);
    }

    public static <T> T getInstance(Class<T> interfaceRef) throws GaiaException {
        return factory().getInstance(interfaceRef);
    }

    public static <T> T getInstanceWithArgs(Class<T> interfaceRef, Object... args) throws GaiaException {
        return factory().getInstanceWithArgs(interfaceRef, args);
    }

    public static <T> T getInstanceWithArgs(String ifName, Object... args) throws GaiaException {
        return factory().getInstanceWithArgs(ifName, args);
    }

    public static <T> T getInstance(String propName) throws GaiaException {
        return factory().getInstance(propName);
    }

    /**
     * Like the other clear methods, this acts on the delegate factory() returns, which is a
     * freshly made one if the property changed since the last call.
     */
    public static void clearAll() {
        factory().clearAll();
    }

    public static void clearStores() {
        factory().clearStores();
    }

    public static void clear(Class<?> definition) {
        factory().clear(definition);
    }

    public static <T> T createObject(String className) {
        return factory().createObject(className);
    }

    public static boolean isGenericClass(String className) {
        return factory().isGenericClass(className);
    }

    public static <T> T shallowCopy(T obj) throws InstantiationException, IllegalAccessException {
        return factory().shallowCopy(obj);
    }

    public static <T> T deepCopy(T obj) throws IOException, ClassNotFoundException {
        return factory().deepCopy(obj);
    }
}
