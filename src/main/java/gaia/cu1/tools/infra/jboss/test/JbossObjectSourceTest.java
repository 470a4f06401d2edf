/*
 * JUnit tests that drive JbossObjectSource through server and client roles over socket URLs built
 * from a template. The tests check connection, shutdown, timeout, ping and URL-validation
 * behaviour. Ports come from properties loaded once before any test, and each test sets a system
 * property first and sleeps 500 ms afterwards. The usual sequence is construct, optionally call
 * setters, start, getObject, then shutdown. Nearly every test reuses portTest1, so a test that
 * leaves its server running can break the tests that follow it.
 */
package gaia.cu1.tools.infra.jboss.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.infra.jboss.ObjectProvider;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In this class the tests terminate and there is no tidying up of the left over connections. 
 *
 */
public class JbossObjectSourceTest extends GaiaJunit4TestCase {

	public static String urlTemplate = "socket://{host}:{port}/?serializationtype=jboss" +
					"&maxPoolSize=500&backlog=500&idleTimeout=10000";

    /**
     * portTest2 is used only by testNoPinging, where no server listens on it; every other test
     * that connects uses portTest1.
     */
    private static String portTest1, portTest2;

    /**
     * Uses the local hostname, so testServerTestConstructor's host check would treat a URL built
     * here as a server URL.
     */
    private String getUrl(String port) {
		return getUrl(SysUtils.getHostname(), port);
	}

	/**
	 * String.replace substitutes every occurrence of each placeholder, host first, then port.
	 */
	private String getUrl(String hostname, String port) {
		String url = urlTemplate;
        url = url.replace("{host}", hostname);
        url = url.replace("{port}", port);
		return url;
	}

	/**
	 * Runs once before all tests, reading properties keyed by this class's full name plus
	 * ".portTest1" or ".portTest2".
	 */
	@BeforeClass
	public static void setProps() throws GaiaConfigurationException {
        portTest1 = PropertyLoader.getProperty(
        		JbossObjectSourceTest.class.getName() + ".portTest1");
        portTest2 = PropertyLoader.getProperty(
        		JbossObjectSourceTest.class.getName() + ".portTest2");
	}

    @Before
    public void before() throws GaiaConfigurationException {
    	// just setup the system property which says which interface is to be used
    	System.setProperty(JbossTester.class.getName(), JbossTesterImpl.class.getName());
    }

	@After
	public void after() throws InterruptedException, GaiaException {
		// Allow connections to finish. A long sleep is okay here in tests.
		Thread.sleep(500);
	}
	
	@Test
	public void simpleTest() throws GaiaException {
		// Passing true makes this instance the server, so getObject and test() work without any
		// separate client.
		JbossObjectSource<JbossTester> jbd = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), true, 
				new ServerObjectSupplier());
		jbd.start();
		jbd.getObject().test();
		
		jbd.shutdown();
	}

	@Test
	public void simpleTestNonDaemon() throws GaiaException {
		JbossObjectSource<JbossTester> jbd = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), true,
				new ServerObjectSupplier());
		// Same flow as simpleTest, but the daemon-thread setting is changed before start is
		// called.
		jbd.setUseDaemonThreadForServer(false);
		jbd.start();
		jbd.getObject().test();

		jbd.shutdown();
	}

	@Test
	public void testShutdownAndStartAgain() throws GaiaException {
		// The second server binds the same URL as the first, so this checks that shutdown releases
		// the port for reuse.
		JbossObjectSource<JbossTester> jbd = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), true, 
				new ServerObjectSupplier());
		jbd.start();
		jbd.getObject().test();
		jbd.shutdown();

		jbd = new JbossObjectSource<JbossTester>(JbossTester.class,
				getUrl(portTest1), true, new ServerObjectSupplier());
		jbd.start();
		jbd.getObject().test();
		jbd.shutdown();
	}

	@Test
	public void testServerClient() throws GaiaException {
		// The server is started before the client so that the client's start finds something
		// listening on the port.
		JbossObjectSource<JbossTester> jbd = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), true,
				new ServerObjectSupplier());
		jbd.start();

		JbossObjectSource<JbossTester> jbd2 = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), false,
				new ServerObjectSupplier());
		jbd2.start();

		jbd.getObject().test();
		jbd2.getObject().test();

		jbd.shutdown();
		jbd2.shutdown();
	}

	/**
	 * After the server shuts down, the client's proxy call fails; a java.lang.reflect.Proxy wraps
	 * checked exceptions that test() does not declare in UndeclaredThrowableException, so the
	 * jbd2.shutdown at the end is never reached.
	 */
	@Test(expected = UndeclaredThrowableException.class)
	public void testShutdownCausesException() throws GaiaException {
		JbossObjectSource<JbossTester> jbd = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), true,
				new ServerObjectSupplier());
		jbd.start();

		JbossObjectSource<JbossTester> jbd2 = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), false,
				new ServerObjectSupplier());
		jbd2.start();

		jbd.getObject().test();
		jbd2.getObject().test();

		jbd.shutdown();
		// the next one should fail
		jbd2.getObject().test();
		jbd2.shutdown();
	}

	/**
	 * start on the second server must throw GaiaException; the finally block still shuts down the
	 * first server so portTest1 is free for later tests, and the exception still propagates.
	 */
	@Test(expected = GaiaException.class)
	public void testTwoServersOnSameUrlNotPossible() throws GaiaException {
		JbossObjectSource<JbossTester> jbd1 = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), true,
				new ServerObjectSupplier());
		jbd1.start();

		JbossObjectSource<JbossTester> jbd2 = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), true,
				new ServerObjectSupplier());
		try {
			jbd2.start();
		} finally {
			jbd1.shutdown();
		}
	}

	@Test
	public void testPingingWorks() throws GaiaException, InterruptedException {
		
		// An AtomicBoolean makes the client thread's write visible to the main thread's assertion.
		final AtomicBoolean success = new AtomicBoolean(false);
		
		// CountDownLatch to ensure that the client thread is finished before 
		// the test finishes
		final CountDownLatch cdl = new CountDownLatch(1);

		// put client in one thread
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The client starts about five seconds before any server exists, so this
					// passes only if the client's start keeps trying until the server appears.
					JbossObjectSource<JbossTester> jbd1 = new JbossObjectSource<JbossTester>(
							JbossTester.class, getUrl(portTest1), false,
							new ServerObjectSupplier());
					jbd1.start();
					jbd1.getObject().test();
					// set success to true - this thread is the only one using this object
					success.set(true);
					jbd1.shutdown();
				} catch (Exception e) {
					// just print out the stack trace in case this test is failing 
					e.printStackTrace();
				}
				// Placed after the catch so the latch is released even when the client fails with
				// an Exception, letting the main thread stop waiting early.
				cdl.countDown();
			}
		};
		new Thread(runnable).start();

		// delay the startup of the server....
		Thread.sleep(5 * 1000);

		// put server in main thread
		JbossObjectSource<JbossTester> jbd1 = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), true,	new ServerObjectSupplier());
		jbd1.start();
		
		// wait for client thread to finish
		cdl.await(10, TimeUnit.SECONDS);

		// The await's result is ignored, so a client still running after ten seconds shows up only
		// as a false success flag.
		jbd1.shutdown();

		Assert.assertTrue(success.get());
	}

	@Test
	public void testUrlNotSetGivesException() throws GaiaException {

		try {
			// A null URL is rejected by the constructor itself with IllegalArgumentException,
			// before start is ever called.
			new JbossObjectSource<JbossTester>(
					JbossTester.class, null, true, new ServerObjectSupplier());
			Assert.fail("Exception should be thrown");
		} catch (IllegalArgumentException ex) {
			Assert.assertTrue("Message incorrect: " + ex.getMessage(), ex.getMessage()
					.contains("The supplied invokerUrl must not be null"));
		}
	}

	@Test
	public void testConnectionTimeout() throws GaiaException {

		JbossObjectSource<JbossTester> jbd1 = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), false,
				new ServerObjectSupplier());
		// The getter reports milliseconds: 1 second becomes 1000.
		jbd1.setConnectTimeout(1, TimeUnit.SECONDS);
		long val = jbd1.getConnectTimeout();
		Assert.assertEquals("Timeout return from getter not as expected", 1000, val);

		// No server is running on portTest1 here, so start must fail with the timeout message
		// after an elapsed time strictly between 1000 and 3000 ms.
		long startTime = System.currentTimeMillis();
		try {
			jbd1.start();
			Assert.fail("Connection should have timed out");
		} catch (GaiaException ex) {
			Assert.assertTrue("Message not as expected: " + ex.getMessage(), ex.getMessage()
					.contains("Timed out trying to test connection"));
			long timeoutTime = System.currentTimeMillis() - startTime;
			Assert.assertTrue("Time to timeout outside expected range - it was " + timeoutTime
					+ " and should have been between 1000 and 3000",
					timeoutTime > 1000 && timeoutTime < 3000);
		}
	}

	@Test
	public void testNoPinging() throws GaiaException {
		// try with ping not done
		JbossObjectSource<JbossTester> jbd1 = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest2), false,
				new ServerObjectSupplier());
		Assert.assertTrue("Default is expected to ping server", jbd1.isDoPingServer());

		// With pinging off, start succeeds on portTest2 even though no server listens there, so
		// the connection test in start is what needs a reachable server.
		jbd1.setDoPingServer(false);
		Assert.assertFalse("Pinging should have been set to false", jbd1.isDoPingServer());
		
		jbd1.start();
		jbd1.shutdown();
	}

	@Test
	public void testIsServerMethod() throws GaiaException {
		// The static isServer reports whether the URL's host is this machine: the local hostname
		// gives true and another host gives false.
		String portUrl = urlTemplate.replace("{port}", portTest1);

		// try with the local hostname
		String thisHost = SysUtils.getHostname();
		String url = portUrl.replace("{host}", thisHost);
		Assert.assertTrue("isServer should return true for url " + url, 
				JbossObjectSource.isServer(url));

		// try with another hostname which does not match the current host
		url = portUrl.replace("{host}", "otherhost.example");
		Assert.assertFalse("isServer should return false for url " + url, 
				JbossObjectSource.isServer(url));
	}

	@Test
	public void testIsServerBadUrl() throws GaiaException {
		// The host "||foofoo" makes the URL unparsable, and isServer reports that as a
		// GaiaException carrying the syntax-error message.
		String url = urlTemplate.replace("{port}", portTest1).replace("{host}", "||foofoo");

		try {
			JbossObjectSource.isServer(url);
			Assert.fail("Exception should happen");
		} catch (GaiaException ex) {
			Assert.assertTrue("Unexpected exception message: " + ex.getMessage(), ex.getMessage()
					.contains("There is a syntax error in the url for the JBoss connection"));
		}
	}

	@Test
	public void testServerTestConstructor() throws GaiaException {
		// The constructor without a runAsServer flag picks its role from the URL's host, and
		// isServer reports that role.
		String portUrl = urlTemplate.replace("{port}", portTest1);

		// try with the local hostname
		String thisHost = SysUtils.getHostname();
		String url = portUrl.replace("{host}", thisHost);
		JbossObjectSource<JbossTester> jbd1 = new JbossObjectSource<JbossTester>(
				JbossTester.class, url, new ServerObjectSupplier());
		Assert.assertTrue("Expected to be a server", jbd1.isServer());

		// try with another hostname which does not match the current host
		url = portUrl.replace("{host}", "otherhost.example");
		jbd1 = new JbossObjectSource<JbossTester>(
				JbossTester.class, url, new ServerObjectSupplier());
		Assert.assertFalse("Expected to be a client", jbd1.isServer());
	}

	@Test(expected = IllegalStateException.class)
	public void testStartNotCalled() {
		// getObject called before start must throw IllegalStateException.
		JbossObjectSource<JbossTester> jbd1 = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl(portTest1), false,
				new ServerObjectSupplier());
		jbd1.getObject();
	}
	
	@Test
	public void testBadInvokerUrlForClient() throws GaiaException {

		// the syntax of the invoker url is incorrect
		String badUrl = "socket:|//{host}:{port}/?serializationtype=jboss";
		// The "socket:|//" prefix is malformed, yet construction succeeds; the syntax error only
		// appears when start is called.
		badUrl = badUrl.replace("{host}", SysUtils.getHostname()).replace("{port}", portTest1);
		JbossObjectSource<JbossTester> jbd1 = new JbossObjectSource<JbossTester>(
				JbossTester.class, badUrl, false, new ServerObjectSupplier());
		try {
			jbd1.start();
			Assert.fail("Should have given bad invoker url exception");
		} catch (GaiaException ex) {
			Assert.assertTrue("Unexpected exception message: " + ex.getMessage(), ex.getMessage()
					.contains("There is a syntax error in the url for the JBoss connection"));
		}
	}

	@Test
	public void testIncorrectInvokerUrlForClient() throws GaiaException {

		// the host of the invoker url does not exist
		String badUrl = "socket://{host}:{port}/?serializationtype=jboss";
		// The host "foofoo" is syntactically valid but does not resolve, so start fails with the
		// transporter-client message instead of the syntax one.
		badUrl = badUrl.replace("{host}", "foofoo").replace("{port}", portTest1);
		JbossObjectSource<JbossTester> jbd1 = new JbossObjectSource<JbossTester>(
				JbossTester.class, badUrl, false, new ServerObjectSupplier());
		try {
			jbd1.start();
			Assert.fail("Should have given bad invoker url exception");
		} catch (GaiaException ex) {
			Assert.assertTrue("Unexpected exception message: " + ex.getMessage(), ex.getMessage()
					.contains("Failed to make transporter client using url"));
		}
	}

	@Test
	public void testLocalHost() throws GaiaException {
		// Two instances on the same localhost URL both start, which, given
		// testTwoServersOnSameUrlNotPossible, requires that they do not both act as server.
		JbossObjectSource<JbossTester> jbd = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl("localhost", portTest1), 
				new ServerObjectSupplier());
		jbd.start();
		jbd.getObject().test();

		JbossObjectSource<JbossTester> jbd2 = new JbossObjectSource<JbossTester>(
				JbossTester.class, getUrl("localhost", portTest1), 
				new ServerObjectSupplier());
		jbd2.start();

		jbd.getObject().test();
		jbd2.getObject().test();

		jbd.shutdown();
		jbd2.shutdown();
	}
	

	/**
	 * This is the remote interface served and proxied in every test here.
	 */
	public interface JbossTester {
		int test();
	}

	public static class JbossTesterImpl implements JbossTester {

		@Override
		public int test() {
			// The returned value is never checked by callers; only whether the call succeeds
			// matters.
			return 0;
		}
	}
	
	public static class ServerObjectSupplier implements ObjectProvider<JbossTester> {

		@Override
		public JbossTester getObject() {
			// A new implementation is returned on each call.
			return new JbossTesterImpl();
		}
	}
	
}
