package gaia.cu1.tools.infra.jboss;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a {@link JbossObjectSource} using properties to configure it.
 * <p>
 * Unless the "isServer" property is given, this uses
 * {@link JbossObjectSource#isServer(String)} to decide whether or not the
 * current process is the server or a client.
 * 
 */
public class JbossSourceFromProperties {

    private static final Logger logger = LoggerFactory
            .getLogger(JbossSourceFromProperties.class);

    /**
     * Constructs the jboss object source using the properties with the
     * specified prefix.
     * 
     * @param <E>
     *            The type of the interface being implemented using JBoss
     *            transports
     * 
     * @param interfaceClass
     *            the interface to use for both the client object and the server
     *            object
     * 
     * @param propertyKeyPrefix
     *            the property prefix (eg. "myclass.jboss." to get all
     *            propertyKeys for the object starting with "myclass.jboss.").
     * 
     * @return the complete object source to use (client-side in client, or
     *         server-side on the server host)
     * @throws GaiaException
     *             if there is a problem
     */
    public static <E> JbossObjectSource<E> createJbossSourceFromProperties(
            Class<E> interfaceClass, String propertyKeyPrefix)
            throws GaiaException {
        // With prefix "myclass.jboss." the keys read are myclass.jboss.url, serverObject,
        // isServer, connectTimeout, useDaemonThreadForServer and doPingServer; only url and
        // serverObject are required.
        String invokerUrl = PropertyLoader.getProperty(propertyKeyPrefix
                + "url");

        if (invokerUrl == null) {
            throw new GaiaException(
                    "The JBoss url for the JbossDmWhiteboard has not been specified in the properties in the key "
                            + propertyKeyPrefix + "url");
        }

        logger.debug("Configuring JbossObjectSource using url: " + invokerUrl
                + " as specified in property " + propertyKeyPrefix + "url");

        final String key = propertyKeyPrefix + "serverObject";

        String value = PropertyLoader.getProperty(key);
        logger
                .debug("Configuring server object builder to build (if server) '"
                        + value
                        + "' as specified in property "
                        + key);
        // Required for clients too, since this check runs before the server or client decision.
        if (value == null) {
            throw new IllegalArgumentException(
                    "No serverObject has been specified in the property " + key);
        }
        // The builder is given the property key, not its value; GaiaFactory resolves that key only
        // when start() runs on the server.
        ObjectProvider<E> serverObjectBuilder = new FactoryBuilder<E>(key);

        Boolean forceServer = null;
        // Presence is tested with getProperty before the typed getter, so an absent key keeps the
        // source's default.
        if (PropertyLoader.getProperty(propertyKeyPrefix + "isServer") != null) {
            forceServer = PropertyLoader.getPropertyAsBoolean(propertyKeyPrefix
                    + "isServer");
            logger.debug("Configuring isServer = " + forceServer
                    + " as specified in property " + propertyKeyPrefix
                    + "isServer");
        }

        JbossObjectSource<E> jbossObjectSource;
        // Without isServer the constructor resolves the url's host, which can throw GaiaException;
        // an explicit value skips that lookup.
        if (forceServer == null) {
            jbossObjectSource = new JbossObjectSource<E>(interfaceClass,
                    invokerUrl, serverObjectBuilder);
        } else {
            jbossObjectSource = new JbossObjectSource<E>(interfaceClass,
                    invokerUrl, forceServer.booleanValue(), serverObjectBuilder);
        }

        if (PropertyLoader.getProperty(propertyKeyPrefix + "connectTimeout") != null) {
            // Interpreted as milliseconds.
            long overideTimeout = PropertyLoader
                    .getPropertyAsLong(propertyKeyPrefix + "connectTimeout");
            jbossObjectSource.setConnectTimeout(overideTimeout,
                    TimeUnit.MILLISECONDS);
        }

        if (PropertyLoader.getProperty(propertyKeyPrefix
                + "useDaemonThreadForServer") != null) {
            boolean useDaemonThreadForServer = PropertyLoader
                    .getPropertyAsBoolean(propertyKeyPrefix
                            + "useDaemonThreadForServer");
            jbossObjectSource.setUseDaemonThreadForServer(useDaemonThreadForServer);
        }

        // These setters must run before start(); the returned source is not yet started, so they
        // are accepted.
        if (PropertyLoader.getProperty(propertyKeyPrefix + "doPingServer") != null) {
            boolean doPingServer = PropertyLoader.getPropertyAsBoolean(propertyKeyPrefix
                    + "doPingServer");
            jbossObjectSource.setDoPingServer(doPingServer);
        }

        return jbossObjectSource;
    }

    /**
     * This implementation uses a {@link GaiaFactory} whose key is specified by
     * the property named by its passed in key.
     * 
     */
    public static class FactoryBuilder<E> implements ObjectProvider<E> {

        private final String key;

        public FactoryBuilder(String gaiaFactoryKey) {
            this.key = gaiaFactoryKey;
        }

        @Override
        public E getObject() throws GaiaException {
            try {
                E realObject = GaiaFactory.getInstance(key);
                return realObject;
            } catch (GaiaException e) {
                // The property value is read only for the error message.
                String value = PropertyLoader.getProperty(key);
                throw new GaiaException(
                        "Failed to instantiate server instance for Jboss object as specified by property key "
                                + key + " (with value '" + value + "')", e);
            }
        }

    };
}
