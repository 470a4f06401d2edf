package gaia.cu1.tools.util;

import gaia.cu1.gaiatools.wb.dm.SolutionBL;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.GaiaRootAttributeMap;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.SolutionIdTracker;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.data.DataReloader;
import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.numeric.fouriertransform.Fft;
import gaia.cu1.tools.numeric.leastsquares.LeastSquares;
import gaia.cu1.tools.numeric.sort.Sorter;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.configuration.ConfigParamManager;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.satellite.orbit.GaiaEphemeris;
import gaia.cu1.tools.satellite.sws.SwsDataManager;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataPopulator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jboss.serial.io.JBossObjectInputStream;
import org.jboss.serial.io.JBossObjectOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class for obtaining classes that are used commonly around the system such as<br/>
 * Sorter and LeastSquares.
 */
public class DefaultGaiaFactory {

    // A map contains all classes which can be used as a singleton.
    protected ReadWriteLock singletonLock = new ReentrantReadWriteLock();
    /**
     * Keyed by the requested interface, not the implementing class, so each interface has at most
     * one shared instance. As a ConcurrentHashMap it can be read without singletonLock; only
     * creation is serialized by the write lock.
     */
    protected Map<Class<?>, Object> singletons = new ConcurrentHashMap<>();

    // to speed up calling forName
    protected ReadWriteLock classCacheLock = new ReentrantReadWriteLock();
    /**
     * A plain HashMap, so every read and write goes through classCacheLock. Keys are class names
     * from forName.
     */
    protected Map<String, Class<?>> classCache = new HashMap<>();
    /** Implementing classes found in getInstance(String), keyed by property name; same lock. */
    protected Map<String, Class<?>> propClassCache = new HashMap<>();

    protected DefaultStoreFactory storeFactory = null;

    /**
     * the logging instance associated with THIS class
     */
    protected final Logger logger = LoggerFactory.getLogger(DefaultGaiaFactory.class);

    /** use class cache */
    protected boolean useClassCache = true;

    /** Creates a new instance of DefaultGaiaFactory */
    public DefaultGaiaFactory() {
        this.storeFactory = new DefaultStoreFactory();
        // Reads the cache switch from a property named after the runtime class, so a subclass
        // reads its own switch, and starts with an empty cache.
        reinitClassCache();
    }

    /**
     * Gets an implementing class instance of Fft. A default fast fourier transform implementation is used.
     * 
     * @return fft
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public Fft getFft() throws GaiaException {
        return getInstance(Fft.class);
    }

    /**
     * Gets an implementing class instance of Sorter. A default sorter implementation is used.
     * 
     * @return sorter
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public Sorter getSorter() throws GaiaException {
        return getInstance(Sorter.class);
    }

    /**
     * Gets an implementing class instance of LeastSquares. A default Least-Squares implementation is used.
     * 
     * @return least-squares
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public LeastSquares getLeastSquares() throws GaiaException {
        return getInstance(LeastSquares.class);
    }

    /**
     * Gets an implementing class instance of SolutionIdGenerator.
     * 
     * @return utility to create and populate a SolutionId for solutions.
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public SolutionIdGenerator getSolutionIdUtil() throws GaiaException {
        return getInstance(SolutionIdGenerator.class);
    }

    /**
     * Get an instance of the solution factory, creating one if necessary. If there is a non-null solution id attribute
     * on an object, then the factory generates a solution for the object. Otherwise, the populate method does nothing.
     * 
     * @return object that will generate solutions on request.
     * @throws GaiaException
     *             deferred from implementing class
     */
    public SolutionIdFactory getSolutionIdFactory() throws GaiaException {
        return getInstance(SolutionIdFactory.class);
    }

    /**
     * Gets an implementing class instance of CdbDataManager which used to access data from CDB. A default
     * implementation is used.
     * 
     * @return CDB data manager class instance
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public CdbDataManager getCdbDataManager() throws GaiaException {
        return this.getInstance(CdbDataManager.class);
    }

    /**
     * Gets an implementing class instance of SwsDataManager which used to access data from SWS. A default
     * implementation is used.
     * 
     * @return SWS data manager class instance
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public SwsDataManager getSwsDataManager() throws GaiaException {
        return this.getInstance(SwsDataManager.class);
    }

    /**
     * Gets an implementing class instance of ConfigParamManager which used to access tree of configuration parameters
     * from DB. A default implementation is used.
     * 
     * @return Configuration parameter manager class instance
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public ConfigParamManager getConfigParamManager() throws GaiaException {
        return this.getInstance(ConfigParamManager.class);
    }

    /**
     * Gets an implementing class instance of InputDataPopulator.
     * 
     * @return objects which can populate a standalone python unit test with data from database.
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public InputDataPopulator getInputDataPopulator() throws GaiaException {
        return getInstance(InputDataPopulator.class);
    }

    /**
     * To decide which ArgumentParser should be used to parse command-line args
     * 
     * @return ArgumentParser
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public ArgumentParser getArgumentParser() throws GaiaException {
        return getInstance(ArgumentParser.class);
    }

    /**
     * Gets an implementing class instance of GaiaRootAttributeMap
     * 
     * 
     * @return attribute map
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public GaiaRootAttributeMap getGaiaRootAttributeMap() throws GaiaException {
        return getInstance(GaiaRootAttributeMap.class);
    }

    /**
     * Gets an implementing class instance of Store.
     * 
     * @return an implementing class instance of Store
     */
    public Store getStore() throws GaiaException {
        return storeFactory.getStore();
    }

    /**
     * Create or return existing Store instance.
     * 
     * @param asSingleton
     * @return Store implementation
     */
    public Store getStore(boolean asSingleton) throws GaiaException {
        return storeFactory.getStore(asSingleton);
    }

    /**
     * Create or return existing Store instance for the specified datatype.
     * 
     * @param dataType
     *            the specific datatype
     * @return Store implementation
     */
    public Store getStore(Class<?> dataType) throws RuntimeException {
        return storeFactory.getStore(dataType);
    }

    /**
     * Gets an implementing class instance of JdbcStore.
     * 
     * @return an implementing class instance of JdbcStore
     */
    public JdbcStore getJdbcStore() throws RuntimeException {
        return storeFactory.getJdbcStore();
    }

    /**
     * Retrieve the DefaultStoreFactory used to generate various persistence stores.
     * 
     * @return DefaultStoreFactory
     */
    public DefaultStoreFactory getStoreFactory() {
        return storeFactory;
    }

    /**
     * Gets an implementing class instance of JdbcStore.
     * 
     * 
     * @param url
     * @param driver
     * @param username
     * @param password
     * @return JdbcStore
     */
    public JdbcStore getJdbcStore(String url, String driver, String username, String password) throws RuntimeException {
        return storeFactory.getJdbcStore(url, driver, username, password);
    }

    /**
     * 
     * @param url
     * @param driver
     * @param username
     * @param password
     * @param asSingleton
     * @return JdbcStore
     */
    public JdbcStore getJdbcStore(String url, String driver, String username, String password, boolean asSingleton)
            throws RuntimeException {
        return storeFactory.getJdbcStore(url, driver, username, password, asSingleton);
    }

    /**
     * Gets an implementing class instance of Plotter.
     * 
     * @return an implementing class instance of Plotter
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public Plotter getGraphicsPlotter() throws GaiaException {
        return getInstance(Plotter.class);
    }

    /**
     * Get the solution ID tracker for the application. It is used to track changing solution IDs in a GaiaRoot so that
     * downstream subclasses can merge varying input solutions correctly.
     * 
     * @return the application's solution id tracker
     */
    public SolutionIdTracker getSolutionIdTracker() throws GaiaException {
        return getInstance(SolutionIdTracker.class);
    }

    /**
     * Gets an implementing class instance of Whiteboard.
     * 
     * @return Whiteboard the whiteboard
     * @throws GaiaException
     *             inherited from implementing classes
     */
    public Whiteboard getWhiteboard() throws GaiaException {
        return getInstance(Whiteboard.class);
    }

    /**
     * Gets an implementing class instance of ClassMap.
     * 
     * @return ClassMap
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public ClassMap getClassMap() throws GaiaException {
        return getInstance(ClassMap.class);
    }

    /**
     * Get access to the ephemeris information for the Gaia satellite.
     * 
     * @return gaia ephemeris
     */
    public GaiaEphemeris getGaiaEphemeris() throws GaiaException {
        // The provider must return a GaiaEphemeris for Body.GAIA; any other type fails here with
        // ClassCastException.
        return (GaiaEphemeris) getEphemerisProvider().getEphemeris(Body.GAIA);

    }

    /**
     * Get an AttitudeDataServer.
     * 
     * @return the attitude data server.
     */
    @SuppressWarnings("unchecked")
    public AttitudeDataServer<? extends AttitudeDataServer> getAttitudeDataServer() throws GaiaException {
        return getInstance(AttitudeDataServer.class);
    }

    /**
     * Get the GAIA source id utility
     * 
     * @return GAIA source id utility
     */
    public SourceIdUtil getSourceIdUtil() throws GaiaException {
        return getInstance(SourceIdUtil.class);
    }

    /**
     * Get the GaiaSolution DAO
     * 
     * @return SolutionBL
     * @throws GaiaException
     */
    public SolutionBL getSolutionBL() throws GaiaException {
        // Always a fresh instance: passing false bypasses both the singleton map and the
        // useSingletons property.
        return getInstance(false, SolutionBL.class);
    }

    /**
     * Get a barycentric reference frame.
     * 
     * @return barycentric reference frame.
     */
    public BarycentricReferenceFrame getBarycentricReferenceFrame() throws GaiaException {
        // Always a fresh instance, whatever the useSingletons property says.
        return getInstance(false, BarycentricReferenceFrame.class);
    }

    /**
     * @param asSingleton
     * @param interfaceRef
     * @param args
     * @return Tclass
     * @throws GaiaException
     */
    @SuppressWarnings("unchecked")
    public <T> T getInstanceWithArgs(final boolean asSingleton, final Class<T> interfaceRef, final Object... args)
            throws GaiaException {

        // Types come from the runtime classes of the values, so the constructor must declare
        // exactly those classes. A boxed Integer gives Integer.class, never int, and a null
        // argument fails with NullPointerException.
        Class<?>[] argTypes = this.getArgTypesForArgs(args);

        return getInstanceWithArgs(asSingleton, interfaceRef, args, argTypes);

    }

    /**
     * Use or create a singleton
     * 
     * @param args
     * @return
     * @throws GaiaException
     */
    @SuppressWarnings("unchecked")
    public <T> T getInstanceWithArgs(final boolean asSingleton, final Class<T> interfaceRef, final Object[] args,
            final Class<?>[] types) throws GaiaException {

        // Singletons are keyed by interface only, so once one exists, later calls return it and
        // their args are ignored.
        if (asSingleton) {

            // First check if the singleton already exits without creating a
            // write lock.
            // Under the heavy use in SWS implementation of this method, this is
            // faster than accessing the lock every time.
            T obj = (T) singletons.get(interfaceRef);

            // The unlocked read covers the common case because the map is concurrent; a null only
            // means the lock must be taken.
            if (obj == null) {

                // create a write lock and look again to see if the singleton is
                // created
                // by another thread. If the object is not yet created, create
                // one, for all waiting threads.
                singletonLock.writeLock().lock();
                try {

                    // Re-read under the write lock. Another thread may have created and stored the
                    // instance after the unlocked read, and creating again would give two
                    // different singletons.
                    obj = (T) singletons.get(interfaceRef);
                    if (obj == null) {

                        Class<? extends T> implClass = getImplementingClass(interfaceRef);

                        // Built while holding the lock, so a slow constructor blocks singleton
                        // creation for every other interface too. If it throws, nothing is stored
                        // and the next call tries again.
                        obj = createObject(implClass, types, args);

                        // Stored only after construction succeeds, so other threads never find an
                        // entry for a failed creation.
                        singletons.put(interfaceRef, obj);

                    }
                } finally {
                    singletonLock.writeLock().unlock();
                }
            }

            return obj;

        } else {
            // Creates a new object on every call and never touches the singleton map.
            Class<? extends T> implClass = getImplementingClass(interfaceRef);

            return createObject(implClass, types, args);

        }
    }

    /**
     * @param asSingleton
     * @param interfaceRef
     * @param args
     * @return a never-null object implementing interfaceRef
     * @throws GaiaException
     */
    @SuppressWarnings("unchecked")
    public <T> T getInstanceInferredWithArgs(final boolean asSingleton, final Class<?> interfaceRef,
            final Object... args) throws GaiaException {
        // The result type is inferred from the call site. The cast is unchecked, so a mismatch
        // shows up as ClassCastException at the caller.
        return (T) getInstanceWithArgs(asSingleton, interfaceRef, args);

    }

    /**
     * 
     * @param <T>
     * @param asSingleton
     * @param interfaceRef
     * @return Tclass
     * @throws GaiaException
     */
    public <T> T getInstance(final boolean asSingleton, final Class<T> interfaceRef) throws GaiaException {
        // A null argument array gives an empty type array, which selects the public no-argument
        // constructor.
        return getInstanceWithArgs(asSingleton, interfaceRef, (Object[]) null);
    }

    /**
     * Get an instance of class interfaceName, either a singleton created or a new instance without args.
     * 
     * @param interfaceRef
     *            The class for the object
     * @return Tclass
     * @throws GaiaException
     */
    public <T> T getInstance(final Class<T> interfaceRef) throws GaiaException {

        // Once a singleton exists it is returned even if the useSingletons property has since been
        // set to false. clear(Class) or clearAll() is needed before the property takes effect.
        if (singletons.get(interfaceRef) == null) {

            // check to see if we want a single instance
            Boolean useSingleton = true;
            // For Sorter the key is gaia.util.GaiaFactory.Sorter.useSingletons. Simple names are
            // used, so two interfaces with the same simple name in different packages share one
            // switch.
            String prop = PropertyLoader.getProperty("gaia.util.GaiaFactory." + interfaceRef.getSimpleName()
                    + ".useSingletons");

            // Only values longer than four characters are parsed. "false" turns singletons off,
            // while "true" or any shorter value keeps the default of true.
            if (prop != null && prop.length() > 4) {
                useSingleton = Boolean.parseBoolean(prop);
            }

            return getInstanceWithArgs(useSingleton, interfaceRef, (Object[]) null);

        } else {
            return (T) singletons.get(interfaceRef);
        }
    }

    /**
     * Get an instance of class interfaceName, either a singleton created or a new instance without args.
     * 
     * @param <T>
     * @param interfaceRef
     *            The class for the object
     * @param args
     *            arguments passed by the implementing constructor
     * @return Tclass
     * @throws GaiaException
     */
    public <T> T getInstanceWithArgs(final Class<T> interfaceRef, final Object... args) throws GaiaException {

        // check to see if we want a single instance
        boolean useSingleton = true;
        String key = "gaia.util.GaiaFactory." + interfaceRef.getSimpleName() + ".useSingletons";
        String prop = PropertyLoader.getProperty(key);
        // Here any value longer than one character is parsed. "no" gives false and disables
        // singletons, while a one-character value keeps the default.
        if (prop != null && prop.length() > 1) {
            useSingleton = Boolean.parseBoolean(prop);
        }

        // Once the singleton exists, the args of later calls are ignored.
        return getInstanceWithArgs(useSingleton, interfaceRef, args);
    }

    /**
     * Get an instance of class interfaceName
     * 
     * @param <T>
     * @param ifName
     *            The class for the object
     * @param args
     *            arguments passed by the implementing constructor
     * @return Tclass
     * @throws GaiaException
     */
    public <T> T getInstanceWithArgs(final String ifName, final Object... args) throws GaiaException {

        // The caller's T is not checked against the loaded class. This overload always creates a
        // new instance and never consults the singleton map.
        Class<T> interfaceClass = (Class<T>) forName(ifName);

        Class<? extends T> implementingClass = getImplementingClass(interfaceClass);

        Class<?>[] argTypes = getArgTypesForArgs(args);

        T obj = createObject(implementingClass, argTypes, args);

        return obj;
    }

    /**
     * Resolves the implementation from the property named by the interface's fully qualified name,
     * whose value is a class name. Without that property, only interfaces whose name contains
     * ".dm." fall back to ObjectFactory; all others raise GaiaException. The named class is not
     * checked against the interface here.
     */
    private <T> Class<? extends T> getImplementingClass(final Class<T> interfaceClass) throws GaiaException {

        // check to see if the property is defined
        String implClassName = PropertyLoader.getProperty(interfaceClass.getName());

        if (null == implClassName) {

            // no property defined - attempt to use a dm interface
            String ifName = interfaceClass.getName();
            // if there is no property defined and no dm then error
            if (ifName.contains(".dm.")) {
                final Class<?> ifc = forName(ifName);
                return ObjectFactory.getImplementingClass(ifc);
            }
            throw new GaiaException(" The property '" + ifName + "' has not been set in the system properties.");

        }
        // return the class defined
        return (Class<? extends T>) forName(implClassName);
    }

    /**
     * forName utility using class cache (if enabled)
     * 
     * @param cls name of class
     * @return Class
     * @throws GaiaException 
     */
    protected Class<?> forName(String cls) throws GaiaException {
        Class<?> theClass = null;
        try {
            if (useClassCache) {
                classCacheLock.readLock().lock();
                try {
                    theClass = classCache.get(cls);
                } finally {
                    classCacheLock.readLock().unlock();
                }
                // Second check under the write lock, because another thread may have loaded and
                // stored the class after the read lock was released.
                if (null == theClass) {
                    classCacheLock.writeLock().lock();
                    try {
                        theClass = classCache.get(cls);
                        if (null == theClass) {
                            theClass = Class.forName(cls);
                            classCache.put(cls, theClass);
                        }
                    } finally {
                        classCacheLock.writeLock().unlock();
                    }
                }
            } else {
                theClass = Class.forName(cls);
            }
            return theClass;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            throw new GaiaException("Class not found: [" + cls + "]", e);
        }
    }

    /**
     * Get an instance of the class referred to by the property. A new instance will be created not a singleton.
     * 
     * @param <T>
     * 
     * 
     * @param propName
     *            name of the property identifying the class of interest
     * @return an instance of the specific class
     * @throws GaiaException
     */
    @SuppressWarnings("unchecked")
    public <T> T getInstance(final String propName) throws GaiaException {
        T obj = null;
        Class theClass = null;
        if (useClassCache) {
            classCacheLock.readLock().lock();
            try {
                // A hit here is keyed by the property name, which only the ".dm." path below
                // stores. When the property names a class, the property is read on every call, and
                // the class itself is cached under its class name by forName.
                theClass = propClassCache.get(propName);
            } finally {
                classCacheLock.readLock().unlock();
            }
        }
        String className = "";
        if (null == theClass) {
            // look up the class and then instantiate it
            className = PropertyLoader.getProperty(propName);
            if (null == className) {
                // no implementing class defined in the properties
                // try to locate a DM interface using the properties name
                Class ifc = null;
                if (propName.contains(".dm.")) {
                    try {
                        ifc = forName(propName);
                    } catch (Exception e1) {
                        throw new GaiaException("Failed to create interface " + propName + " defined in "
                                + PropertyLoader.whereDefined(propName) + " before trying to instantiate implmentation",
                                e1);
                    }
                } else {
                    // if there is no property defined and no dm then error
                    throw new GaiaException(" The property '" + propName
                            + "' has not been set in the system properties.");
                }
                // For a ".dm." property the property name itself is the interface name.
                theClass = ObjectFactory.getImplementingClass(ifc);
                className = theClass.getCanonicalName();
                classCacheLock.writeLock().lock();
                try {
                    propClassCache.put(propName, theClass);
                } finally {
                    classCacheLock.writeLock().unlock();
                }
            } else {
                theClass = forName(className);
            }
        }

        className = theClass.getCanonicalName();
        try {
            // Needs an accessible no-argument constructor. Any exception, including one thrown by
            // the constructor, is wrapped together with the place the property was defined.
            obj = (T) theClass.newInstance();
        } catch (Exception e) {
            throw new GaiaException("Failed to instantiate '" + className + "' from property " + propName
                    + " defined in " + PropertyLoader.whereDefined(propName), e);
        }
        return obj;
    }

    /**
     * Clear any previously created singleton instances. Next time an instance is asked for, a new instance will be
     * created.
     */
    public void clearAll() {
        // Keys are collected first and removed after the loop. DataReloader singletons stay in the
        // map and are reloaded in place, so holders of the existing reference see the fresh data.
        ArrayList<Class> toRemove = new ArrayList<Class>();
        for (Class cls : singletons.keySet()) {
            Object sing = singletons.get(cls);
            if (sing instanceof DataReloader) {
                try {
                    ((DataReloader) sing).reloadData();
                } catch (GaiaException e) {
                    // A failing reload stops here, before any removal, RMIUtils.clear() or
                    // class-cache reset.
                    throw new RuntimeException(e);
                }
            } else {
                toRemove.add(cls);
            }
        }
        for (Class cls : toRemove)
            singletons.remove(cls);
        RMIUtils.clear();

        // also in case system properties have changed,
        // recreate the class cache.
        reinitClassCache();
    }

    /**
     * Also called from clearAll, so changed system properties can switch caching on or off at run
     * time.
     */
    private void reinitClassCache() {
        // and also re-initialise the class cache.
        // class caching is activated using a System Property
        String cacheProp = this.getClass().getName() + ".useClassCache"; // default to class name enabling either
        // DefaultGaiaFactory or DefaultStoreFactory to be used
        this.useClassCache = PropertyLoader.getPropertyAsBoolean(cacheProp);
        // clear existing classcache
        classCacheLock.writeLock().lock();
        try {
            classCache.clear();
            propClassCache.clear();
        } finally {
            classCacheLock.writeLock().unlock();
        }

    }
    
    public void clearStores(){
        storeFactory.clearStores();
    }
    
    /**
     * Clear the singleton referred to by definition.
     * 
     * @param definition
     *            The name of the class
     */
    public void clear(final Class<?> definition) {
        Object sing = singletons.get(definition);

        // Same rule as clearAll: a DataReloader stays registered and is reloaded, and anything
        // else is dropped so the next request builds a new instance. An interface with no
        // singleton is left as it is.
        if (sing instanceof DataReloader) {
            try {
                ((DataReloader) sing).reloadData();
            } catch (GaiaException e) {
                throw new RuntimeException(e);
            }
        } else {
            singletons.remove(definition);
        }
    }

    /**
     * Create an instance of a class with no arguments
     * 
     * @param className
     *            name of the class
     * @return Object a never-null object.
     */
    public <T> T createObject(final String className) {
        try {
            Class<?> c = this.forName(className);
            // Needs an accessible no-argument constructor. Lookup and instantiation failures both
            // become RuntimeException.
            return (T) c.newInstance();
        } catch (GaiaException e) {
            throw new RuntimeException(e.getMessage(), e);
        } catch (final InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Error when instantiating the class " + className, e);
        }
    }

    /**
     * Create an instance of the class referred to by class cls, with argument types and values described in the
     * signature.
     * 
     * @param <T>
     * @param cls
     *            class specification
     * @param constructorArgTypes
     *            types of arguments
     * @param constructorArgValues
     *            values of arguments
     * @return A never-null instance of the class
     * @throws GaiaException
     */
    @SuppressWarnings("unchecked")
    public <T> T createObject(final Class<T> cls, final Class<?>[] constructorArgTypes,
            final Object[] constructorArgValues) throws GaiaException {

        Constructor<T> c = null;

        try {
            // getConstructor finds public constructors only and matches parameter types exactly,
            // with no widening or unboxing. A null type array counts as empty.
            c = cls.getConstructor(constructorArgTypes);
        } catch (final SecurityException e) {
            throw new GaiaException("Access denied when trying to obtain the constructor of class " + cls.getName(), e);
        } catch (final NoSuchMethodException e) {
            String typesMsg = "Looking for types: " + Arrays.toString(constructorArgTypes) + "in class "
                    + cls.getName();
            logger.info(typesMsg);
            String msg = "Wrong argument types for constructor of class " + cls.getName() + "\n" + typesMsg;

            // A hint for the failed lookup. Argument types are always taken from boxed runtime
            // classes, so a constructor with primitive parameters can never be matched.
            if (this.hasConstructorWithPrimitiveArgs(cls)) {
                msg += "\nPossible cause: Constructors should not declare arguments of primitive types. See Mantis 14275.";
            }
            throw new GaiaException(msg, e);
        }

        try {
            // InvocationTargetException wraps whatever the constructor threw; the original is its
            // cause. A null value array is accepted for a no-argument constructor.
            return c.newInstance(constructorArgValues);
        } catch (final InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new GaiaException("Error when invoking the constructor for class " + cls.getName(), e);
        }

    }

    /**
     * @param cls
     * @return true iff cls has a public constructor with at least one primitive argument.
     */
    private boolean hasConstructorWithPrimitiveArgs(Class<?> cls) {
        // public constructors will suffice
        for (Constructor<?> ctor : cls.getConstructors()) {
            for (Class<?> argType : ctor.getParameterTypes()) {
                if (argType.isPrimitive()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determine whether className is generic.
     * 
     * @param className
     *            class to test
     * @return true if class is parameterized, else false
     */
    public boolean isGenericClass(String className) {
        try {
            Class<?> cls = forName(className);
            return cls.getTypeParameters().length > 0;
        } catch (GaiaException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Create a shallow copy of obj
     * 
     * @param obj
     *            An object to be copied
     * @return the copy
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public <T> T shallowCopy(final T obj) throws InstantiationException, IllegalAccessException {

        // Requires an accessible no-argument constructor on the runtime class. Final fields keep
        // whatever that constructor set.
        final Object copyObj = obj.getClass().newInstance();
        Class currClass = obj.getClass();
        // Walks up to and including Object, so inherited private fields are copied too. Referenced
        // objects are shared between original and copy, not cloned.
        do {

            final Field[] fieldList = currClass.getDeclaredFields();

            for (final Field f : fieldList) {
                // never copy final fields of the source object
                if (!Modifier.isFinal(f.getModifiers())) {
                    // Needed to reach private fields. Static non-final fields are written as well,
                    // with their own current value.
                    f.setAccessible(true);
                    f.set(copyObj, f.get(obj));
                }
            }
            currClass = currClass.getSuperclass();
        } while (currClass != null);

        return (T) copyObj;
    }

    /**
     * Create a deep copy of given object. Implementors need to make sure that the original object and the copied one do
     * not contain common references. Note: If the object is deeply immutable, prefer marking it as a Copyable and
     * returning itself from Copyable.deepCopy().
     * 
     * @param obj
     * @return a deep copy
     */
    public <T> T deepCopy(T obj) throws IOException, ClassNotFoundException {
        // Copyable objects make their own copy; deeply immutable ones may return themselves.
        if (obj instanceof Copyable) {
            return (T) ((Copyable) obj).deepCopy();
        }

        JBossObjectOutputStream oos = null;
        JBossObjectInputStream ois = null;
        T copyObj = null;
        try {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new JBossObjectOutputStream(bos);
            // Everything reachable from obj must be serializable by JBoss serialization. The copy
            // is rebuilt from the bytes, so it holds no references to the original graph.
            oos.writeObject(obj);
            oos.flush();
            final ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ois = new JBossObjectInputStream(bin);
            copyObj = (T) ois.readObject();
        } finally {
            // Both streams are closed in finally, even when reading back fails.
            if (oos != null) {
                oos.close();
            }
            if (ois != null) {
                ois.close();
            }
        }
        return copyObj;
    }

    /**
     * Gets an implementing class instance of AstroCalDataServer. A default implementation is used.
     * 
     * @return AstroCalDataServer class instance
     * @throws GaiaException
     *             if any errors occur when creating the instance
     */
    public AstroCalDataServer getAstroCalDataServer() throws GaiaException {
        return getInstance(AstroCalDataServer.class);
    }

    private Class<?>[] getArgTypesForArgs(final Object... args) {

        // The (Object[]) null calls arrive here as null, which gives an empty type array.
        int argLength = args == null ? 0 : args.length;

        Class<?>[] argTypeArray = new Class<?>[argLength];

        for (int i = 0; i < argLength; i++) {

            // Runtime class of each value, so a null element throws NullPointerException.
            argTypeArray[i] = args[i].getClass();
        }

        return argTypeArray;

    }

    /**
     *get instance of EphemerisProvider
     *@return ephemeris provider
     */

    public EphemerisProvider getEphemerisProvider() throws GaiaException {
        return getInstance(EphemerisProvider.class);
    }

    /**
     *get instance of GenericDataProvider
     *@return generic data provider
     */

    public GenericDataProvider getGenericDataProvider() throws GaiaException {
        return getInstance(GenericDataProvider.class);
    }

    /**
     * Get an EtaZetaZero instance.
     * 
     * @return EtaZetaZero
     * @throws GaiaException
     */
    public EtaZetaZero getEtaZetaZero() throws GaiaException {
        return getInstance(EtaZetaZero.class);
    }
}
