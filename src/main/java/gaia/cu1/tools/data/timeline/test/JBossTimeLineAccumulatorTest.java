/*
 * Runs the shared TimeLineAccumulatorTester scenario with the timeline server reached over a JBoss
 * remoting socket. Once per class, setup installs WaitingServerSocketInvoker, sets system
 * properties that enable the accumulator and point it at port 9011 on this host, and reads the URL
 * back through JBossTimeLineClientFromProperties. It then starts a JbossObjectSource serving the
 * tester's static DummyTimelineServer. Each test delegates setupDb, test and tearDown to the
 * tester, and the server is shut down once after all tests.
 */
package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.tools.data.timeline.JBossTimeLineClientFromProperties;
import gaia.cu1.tools.data.timeline.TimeLineAccumulator;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.infra.jboss.ObjectProvider;
import gaia.cu1.tools.infra.jboss.test.WaitingServerSocketInvoker;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.SysUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBossTimeLineAccumulatorTest extends GaiaJunit4TestCase {
	private TimeLineAccumulatorTester tester = new TimeLineAccumulatorTester();
	private final static Logger logger = LoggerFactory.getLogger(JBossTimeLineAccumulatorTest.class);

	private static JbossObjectSource<TimeLineAccumulator> server;

	@BeforeClass
	public static void setup() throws Exception {
		WaitingServerSocketInvoker.install();

		// These properties must be set before getTimeLineServerUrl reads them below.
		System.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.enabled", "true");
		System.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.url",
				"socket://" + SysUtils.getHostname() + ":9011/?serializationtype=jboss&force_remote=true");

		String url = JBossTimeLineClientFromProperties.getTimeLineServerUrl();

		// The provider hands out the tester's single static dummy server, so remote calls land in
		// the same instance whose getReceived the tester checks.
		server = new JbossObjectSource<>(TimeLineAccumulator.class, url, true, new ObjectProvider<TimeLineAccumulator>() {

			@Override
			public TimeLineAccumulator getObject() throws GaiaException {
				return TimeLineAccumulatorTester.getDummyServer();
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() throws GaiaException {
		// The null check covers setup failing before server was assigned.
		if (server != null)
			server.shutdown();
	}

	@Before
	public void setupDb() throws GaiaException {
		tester.setupDb();
	}

	@After
	public void tearDown() throws GaiaDataAccessException {
		tester.tearDown();
	}

	@Test
	public void test() throws GaiaException, InterruptedException {
		tester.test();
	}

}
