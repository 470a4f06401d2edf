package gaia.cu1.tools.infra.jboss;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.SysUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jboss.remoting.ConnectionValidator;
import org.jboss.remoting.InvokerLocator;
import org.jboss.remoting.InvokerRegistry;
import org.jboss.remoting.serialization.SerializationStreamFactory;
import org.jboss.remoting.serialization.impl.java.JavaSerializationManager;
import org.jboss.remoting.transporter.TransporterClient;
import org.jboss.remoting.transporter.TransporterServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides access to an object using out of process communication with JBoss
 * transporters.
 * <p>
 * This class will create a JBoss server for the supplied type (generics) and
 * invokerUrl (if it is determined that the current process <em>is</em> the
 * server).
 * <p>
 * The server object is created by the supplied {@link ObjectProvider}.
 * <p>
 * If the current process is determined to be a client then the
 * <code>getObject()</code> method will return a proxy to the remote
 * object.
 * <p>
 * The system will try to decide whether or not it is the "server" (ie. it is
 * providing the <i>real</i> object to out-of-process clients) or that it is a
 * "client" by examining the url passed in. The rules are:
 * </p>
 * <ul>
 * <li>If the host name given is a loopback address, then it is the server
 * instance unless a server is already registered for the url, in which case it
 * is a client. The caller may also decide this explicitly through the
 * constructor.</li>
 * <li>If the host name resolves to be THIS host, then it is assumed to be the
 * server instance, otherwise it is the client.</li>
 * </ul>
 * 
 */
public class JbossObjectSource<E> {
    private static final Logger logger = LoggerFactory.getLogger(JbossObjectSource.class);

    /**
     * The "jboss" serialization type is served by Java serialization: the served jboss-serialization
     * (4.2.2.GA) cannot read back a HashMap on Java 17 (HashMap.readObject calls readFields), and
     * every remoting response over a socket carries one, so clients would wait forever for a ping answer.
     */
    static {
        try {
            SerializationStreamFactory.setManagerClassName(SerializationStreamFactory.JBOSS,
                    JavaSerializationManager.class.getName());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final String invokerUrl;
    private final Class<E> clazz;
    private final ObjectProvider<E> serverObjectBuilder;
    private final boolean isServer;

    // default connection timeout of 3 minutes = 180s
    private long connectTimeout = 3 * 60 * 1000;

    /**
     * Read when start() creates the server thread; setUseDaemonThreadForServer refuses changes
     * after that.
     */
    private boolean isServerDaemon = true;

    /**
     * Only affects clients; the server path never pings.
     */
    private boolean doPingServer = true;

    /**
     * Set only after start() completes without an exception, so a failed start leaves getObject()
     * refusing.
     */
    private boolean isStarted = false;
    private TransporterServer server;
    private E object;

    /**
     * Creates a new JBoss source which (if the current process is determined to
     * be the server) will build the "real" object by delegating to the passed
     * in object provider.
     * <p>
     * This constructor assumes that the system will automatically determine
     * whether or not the current process <em>is</em> the server process by
     * looking at the hostname in the invokerUrl
     * 
     * @param clazz
     *            The class of the object which is being provided
     * @param invokerUrl
     *            The url used to create the client or server
     * @param serverObjectBuilder
     *            The builder to use to build the object (if this is defined to
     *            be the server instance)
     * 
     * @throws GaiaException
     *             if the hostname in the invokerUrl cannot be resolved
     */
    public JbossObjectSource(Class<E> clazz, String invokerUrl,
            ObjectProvider<E> serverObjectBuilder) throws GaiaException {
        // The url's host is resolved here, so lookup failures surface as GaiaException at
        // construction rather than in start().
        this(clazz, invokerUrl, isServer(invokerUrl), serverObjectBuilder);
    }

    /**
     * Creates a new JBoss source which (if the current process is determined to
     * be the server) will build the "real" object by delegating to the passed
     * in object provider.
     * 
     * @param clazz
     *            The class of the object which is being provided
     * @param invokerUrl
     *            The url used to create the client or server
     * @param isServerBoolean
     *            Whether or not this object is defined to be the "server"
     *            instance (true) or a "client" instance (false). The server is
     *            the object that creates the "real" object. Clients are given
     *            the proxy object to talk to the object remotely. Which
     *            instance is created is passed in here
     * @param serverObjectBuilder
     *            The builder to use to build the object (if (isServer == true))
     */
    public JbossObjectSource(Class<E> clazz, String invokerUrl,
            boolean isServerBoolean, ObjectProvider<E> serverObjectBuilder) {
        // clazz and serverObjectBuilder are not checked here; the builder is only called by
        // start() on a server, so a client may pass null for it.
        this.clazz = clazz;
        if (invokerUrl == null)
            throw new IllegalArgumentException(
                    "The supplied invokerUrl must not be null");
        this.invokerUrl = invokerUrl;
        this.isServer = isServerBoolean;
        this.serverObjectBuilder = serverObjectBuilder;
    }

    /**
     * Starts the transport with the given parameters. This will either:
     * <ul>
     * <li>create a server-side transporter, if the system determines this is
     * the server instance process</li>
     * <li>it will create a client proxy if the system determines that this is
     * NOT the server instance (ie. is a client).</li>
     * </ul>
     * 
     * @throws GaiaException
     *             If there are any errors starting the connection, or the
     *             parameters are invalid
     */
    public void start() throws GaiaException {
        // The object must be built before deployServerObject(), because ServerStarter publishes
        // whatever is in the object field at that moment.
        if (isServer) {
            this.object = this.serverObjectBuilder.getObject();
            deployServerObject();
        } else {
            object = getClientObject();
        }
        // Reached only when nothing above threw.
        isStarted = true;
    }

    /**
     * Decides whether the supplied url refers to the server instance or a
     * client instance. This method is used to determine whether or not
     * "server-side" or "client-side" code should be executed.
     * 
     * @param invokerUrl
     *            the jboss invoker url
     * @return true if this is the server instance, false if this is a client
     *         instance
     * @throws GaiaException
     *             if there is a problem getting the hostname from the url
     */
    public static boolean isServer(String invokerUrl) throws GaiaException {
        String wbHostName;
        try {
            // A url without a host gives null here, which InetAddress.getByName resolves to the
            // loopback address, so such a url follows the loopback rule below.
            URI url = new URI(invokerUrl);
            wbHostName = url.getHost();
        } catch (URISyntaxException e) {
            throw new GaiaException(
                    "There is a syntax error in the url for the JBoss connection: "
                            + invokerUrl, e);
        }
        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(wbHostName);
        } catch (UnknownHostException e1) {
            throw new GaiaException("Unknown host name in jboss url '"
                    + wbHostName + "'", e1);
        }
        boolean isThisHost;
        try {
            // Evaluated before the loopback branch, so a SocketException here fails even loopback
            // urls whose answer would not need it.
            isThisHost = SysUtils.isThisHost(inetAddress);
        } catch (SocketException e) {
            throw new GaiaException(
                    "Unable to determine whether '"
                            + invokerUrl
                            + "' is the current host or not.",
                    e);
        }
        // A loopback url matches every process on the host, so the registry decides: the first
        // source in this process to find no server invoker registered for the locator becomes the
        // server, later ones become clients.
        if (inetAddress.isLoopbackAddress()) { // invokerUrl has localhost in
            // it, so we need a bit more
            // checking ...
            InvokerLocator tempLocator;
            try {
                tempLocator = new InvokerLocator(invokerUrl);
            } catch (MalformedURLException e) {
                throw new GaiaException(
                        "There is a syntax error in the url for the JBoss connection: "
                                + invokerUrl, e);
            }
            boolean serverRunning = InvokerRegistry
                    .isServerInvokerRegistered(tempLocator);
            if (!serverRunning) {
                logger
                        .info(
                                "Loopback address ({}) supplied - server not yet running -->  so this is a server instance - will create 'real' instance and transport server",
                                inetAddress);
                return true;
            } else {
                logger
                        .info(
                                "Loopback address ({}) supplied - server is already running --> so this is a client instance - will connect to {}",
                                inetAddress, invokerUrl.toString());
                return false;
            }
        }
        String buf = "Hostname from url is '" + wbHostName
                + "', lookup gives '" + inetAddress
                + "', testing if this is this host gives: " + isThisHost;
        if (isThisHost) {
            logger
                    .info(buf
                            + " --> so this is a server instance - will create 'real' instance and transport server");
            return true;
        } else {
            logger
                    .info(
                            buf
                                    + " --> so this is a client instance - will connect to {}",
                            invokerUrl);
            return false;
        }
    }

    /**
     * Creates and returns a client-side proxy for the object, communicating
     * with the JBoss server process.
     * 
     * @return the client-side proxy for the object
     * @throws GaiaException
     *             if there is a problem creating the client proxy
     */
    private E getClientObject() throws GaiaException {
        logger.info("Creating JBoss client for " + clazz.getName()
                + " using url " + invokerUrl);
        InvokerLocator locator;
        try {
            locator = new InvokerLocator(invokerUrl);
        } catch (MalformedURLException ex1) {
            throw new GaiaException(
                    "There is a syntax error in the url for the JBoss connection: "
                            + invokerUrl, ex1);
        }
        E remoteProxy;
        try {
            // Unchecked cast: the proxy is built for clazz, so it is usable as E only if clazz is
            // the interface E.
            remoteProxy = (E) TransporterClient.createTransporterClient(
                    locator, clazz);
        } catch (Exception ex) {
            throw new GaiaException(
                    "Failed to make transporter client using url " + invokerUrl,
                    ex);
        }

        // This ping is the only check here that the server answers; with it off, start() succeeds
        // even if the server is down.
        if (doPingServer) {
            try {
                doPingServer(locator);
            } catch (GaiaException e) {
                logger
                        .debug("Following ping exception, cleaning up client connection to "
                                + invokerUrl);
                // The proxy is destroyed before rethrowing, so a failed start leaves no client
                // connection open and object stays unset.
                TransporterClient.destroyTransporterClient(remoteProxy);
                throw e;
            }
        }
        return remoteProxy;
    }

    /**
     * Checks to see if the remote server can be contacted. This will try for
     * <code>connectTimeout</code> milliseconds.
     * 
     * @param locator
     *            the locator
     * @throws GaiaException
     *             if the timeout is reached (without contacting the server),
     *             the thread is interrupted or an exception occurs while
     *             checking the connection
     */
    private void doPingServer(InvokerLocator locator) throws GaiaException {
        long startTime = System.currentTimeMillis();

        int attemptCount = 0;

        logger
                .debug("Checking connection... timeout for connecting to JBoss server is "
                        + connectTimeout);

        boolean pingSuccess = false;

        // The deadline is tested only before each attempt, so the total wait can exceed
        // connectTimeout by up to one retry delay (at most 10499 ms). With a timeout of 0 or less
        // no attempt is made and the timeout error is thrown.
        while (!pingSuccess
                && (System.currentTimeMillis() < (startTime + connectTimeout))) {
            try {
                // A false result is retried after a delay; an exception is not retried and fails
                // the ping at once.
                pingSuccess = ConnectionValidator.checkConnection(locator,
                        null);
            } catch (Exception e1) {
                logger.warn(
                        "Exception while checking connection to JBoss server at url "
                                + invokerUrl, e1);
                throw new GaiaException(
                        "Exception while checking connection to JBoss server at url "
                                + invokerUrl + ": " + e1.toString(), e1);
            } catch (Throwable e) {
                throw (Error) e;
            }
            if (!pingSuccess) {
                // The delay grows with the number of waits already made; see getRetryTime.
                long wait = getRetryTime(attemptCount, connectTimeout);
                logger
                        .info("Could not ping remote JBoss server.  Maybe it hasn't started yet.  Will try again in "
                                + wait + "ms.");
                try {
                    Thread.sleep(wait);
                    // Counts completed waits, so the success message reports how many retries
                    // preceded the successful ping.
                    attemptCount++;
                } catch (InterruptedException e) {
                    throw new GaiaException(
                            "Interrupted while waiting before connection attempt to JBoss server",
                            e);
                }
            } else if (attemptCount > 0) {
                logger
                        .info("Successfully contacted remote JBoss server after "
                                + attemptCount + " attempt(s)");
            }

        }

        if (!pingSuccess) {
            throw new GaiaException(
                    "Timed out trying to test connection to remote JBoss server at url "
                            + invokerUrl);
        }
    }

    /**
     * Shared method for deciding how long to wait between connection attempts
     * to the server.
     * 
     * @param attemptCount
     *            the number of previous attempts to contact the server
     * @param maxTimeOut
     *            the maximum amount of time to keep trying
     * @return The number of milliseconds to wait before the next attempt to
     *         contact
     */
    private long getRetryTime(int attemptCount, long maxTimeOut) {

        // seed the random offset with a hash of the hostname plus the
        // current time
        long seed = 0;
        // Waits step up with attemptCount: 0-1 wait 1000 ms, 2-3 wait 2000, 4-7 wait 5000, later
        // ones 10000, each plus a random 0-499 ms. For example, attemptCount 3 gives 2000 to 2499
        // ms.
        String hostName = SysUtils.getHostname();
        if (hostName != null) {
            seed = hostName.hashCode();
        }
        seed += System.currentTimeMillis();
        // Seeding with the host name hash plus the current time gives clients on different hosts
        // that start together different offsets, so their retries spread out.
        long randomOffset = (new Random(seed)).nextInt(500);
        long retVal;
        if (attemptCount < 2) {
            retVal = 1000;
        } else if (attemptCount < 4) {
            retVal = 2000;
        } else if (attemptCount < 8) {
            retVal = 5000;
        } else {
            retVal = 10000;
        }
        return retVal + randomOffset;
    }

    /**
     * Deploys the server object created by the provider by creating the
     * server side transporter on a separate thread.
     * 
     * @throws GaiaException
     *             if there is a problem creating or starting the transporter
     */
    private void deployServerObject() throws GaiaException {
        try {
            logger.info("Creating JBoss server for " + clazz.getName()
                    + " using url " + invokerUrl);
            logger.debug("Using " + (isServerDaemon ? "daemon" : "non-daemon")
                    + " thread");
            // Each executor thread is created as daemon or not according to isServerDaemon, read
            // at start() time.
            ExecutorService sv = Executors
                    .newSingleThreadExecutor(new ThreadFactory() {

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r);
                            t.setDaemon(isServerDaemon);
                            return t;
                        }
                    });
            Future<TransporterServer> future = sv.submit(new ServerStarter());
            // The submitted task still runs; the executor's thread ends once it is done.
            sv.shutdown();
            // Blocks until the server is created; a failure inside call() arrives wrapped in an
            // ExecutionException and is wrapped again below like any other exception.
            this.server = future.get();
        } catch (Exception ex) {
            throw new GaiaException(
                    "Exception starting JBoss server using url " + invokerUrl,
                    ex);
        }
    }

    /**
     * Runs on the executor thread and reads the outer object, invokerUrl and clazz fields, so
     * object must already be set when it is submitted.
     */
    private class ServerStarter implements Callable<TransporterServer> {

        @Override
        public TransporterServer call() throws Exception {
            TransporterServer server = TransporterServer
                    .createTransporterServer(invokerUrl, object,
                            clazz.getName());
            return server;

        }

    };

    /**
     * Shuts down the JBoss client connection or server transport.
     * 
     * @throws GaiaException
     *             If anything has gone wrong whilst shutting down
     */
    public void shutdown() throws GaiaException {
        // A client destroys its proxy and clears object, so getObject() returns null afterwards
        // while isStarted stays true. A server stops the transporter but keeps the object.
        if (!isServer) {
            logger.info("Shutting down client connection to " + invokerUrl);
            TransporterClient.destroyTransporterClient(this.object);
            object = null;
        } else {
            logger
                    .info("Shutting down JBoss server transport for url "
                            + invokerUrl);
            server.stop();
        }
    }

    /**
     * Gets the object.
     * <p>
     * If this is defined to be the server instance, then this will return the
     * server-side object. If it is NOT the server-instance (ie. is a client)
     * then the returned object is a proxy whose methods will communicate with
     * the server-side instance.
     * 
     * @return The object instance (note: if this is the client then it will be
     *         actually be a proxy created by JBoss).
     */
    public E getObject() {
        // Precondition: start() must have completed; a failed start leaves this refusing too.
        if (!isStarted) {
            throw new IllegalStateException(
                    "The start() method has not yet been called.  You must call this before calling getObject().");
        }
        return object;
    }

    /**
     * Returns true if this was started as a server instance.
     * 
     * @return true if this was started as a server instance
     */
    public boolean isServer() {
        return isServer;
    }

    /**
     * Gets the timeout (in milliseconds) that this object will use when trying
     * to connect to the remote JBoss server in a client <em>before an exception
     * is thrown</em> (if connection cannot be established). The default for
     * this is 3 minutes hardcoded.
     * 
     * @return the timeout in milliseconds
     */
    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Sets the timeout (in milliseconds) that this object will use when trying
     * to connect to the remote JBoss server in a client <em>before an exception
     * is thrown</em> (if connection cannot be established). The default for
     * this is 3 minutes hardcoded.
     * 
     * @param timeout
     *            The amount of time to wait
     * @param unit
     *            The unit to use (this will be converted to milliseconds)
     */
    public void setConnectTimeout(long timeout, TimeUnit unit) {
        // Stored in milliseconds, e.g. (2, TimeUnit.MINUTES) becomes 120000; the default is
        // 180000. Changing it after start() has no effect on the ping already done.
        this.connectTimeout = unit.toMillis(timeout);
    }

    /**
     * If <code>true</code>, this causes the creation of a client to wait for
     * the server, by repeatedly attempting to contact it until the time-out is
     * reached (which is set using <code>setConnectTimeout</code>).
     * <p>
     * If <code>false</code>, then this will not attempt to contact the server
     * in any way to check that it is running.
     * <p>
     * By default, this parameter is <code>true</code>.
     * 
     * @return whether or not the client will "wait for the server"
     * 
     * @see #setConnectTimeout(long, TimeUnit)
     */
    public boolean isDoPingServer() {
        return doPingServer;
    }

    /**
     * If <code>true</code>, this will cause <code>start()</code> to check the
     * connection to the server, so will cause the current thread to pause for
     * up to <code>connectTimeout</code> milliseconds to ensure that the server
     * is actually running after creating the proxy.
     * <p>
     * If <code>false</code>, then <code>start()</code> will return
     * immediately after creating the proxy for the remote instance
     * (this call will not fail if the server cannot be contacted).
     * <p>
     * By default, this parameter is <code>true</code>.
     * 
     * @param doPingServer
     *            <code>true</code> to enable contacting the server and waiting
     *            for the specified timeout, <code>false</code> to not do this.
     */
    public void setDoPingServer(boolean doPingServer) {
        // Only allowed before start(), because the ping happens inside start().
        if (isStarted) {
            throw new IllegalStateException(
                    "Cannot be called after start() has been called");
        }
        this.doPingServer = doPingServer;
    }

    /**
     * Sets whether to use a daemon thread for the transporter server - note
     * that this can only be called before the {@link #start()} has been called
     * 
     * @param useDaemon
     *            <code>true</code> to use a daemon thread - <code>false</code>
     *            to use a normal thread
     */
    public void setUseDaemonThreadForServer(boolean useDaemon) {
        // Only allowed before start(), because the server thread is created there.
        if (isStarted) {
            throw new IllegalStateException(
                    "Cannot be called after start() has been called");
        }
        isServerDaemon = useDaemon;
    }

}
