package gaia.cu1.tools.infra.processControl.test;

import gaia.cu1.tools.infra.jms.terminals.JmsSupportMessageListener;
import gaia.cu1.tools.infra.jms.terminals.ReplySender;
import gaia.cu1.tools.infra.jms.test.TestCaseWithJms;
import gaia.cu1.tools.infra.processControl.ProcessAccessPoint;
import gaia.cu1.tools.infra.processControl.ProcessLauncher;
import gaia.cu1.tools.infra.processControl.configuration.ConfigurationRequest;
import gaia.cu1.tools.infra.processControl.configuration.ProcessConfiguration;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Test;

/**
 * The launcher fetches the configuration of its process from a configuration server over JMS,
 * installs it, then runs the main method of the class it is given with the remaining arguments.
 */
public class ProcessLauncherTest extends TestCaseWithJms {

	private static String ran = null;

	public static void main(String[] args) {
		ran = PropertyLoader.getProperty("launcher.test.greeting") + " " + args[0] + " "
				+ ProcessAccessPoint.getInstance().getPipelineName();
	}

	@Test
	public void testLaunch() throws Exception {
		jms.setMessageListener("PIPE-CONFIGURATION", new JmsSupportMessageListener<ConfigurationRequest, ProcessConfiguration>() {
			@Override
			public void onMessage(ConfigurationRequest msg, ReplySender<ProcessConfiguration> replySender) {
				ProcessConfiguration conf = new ProcessConfiguration();
				conf.addProperty("launcher.test.greeting", "configured");
				replySender.send(conf);
			}
		});
		ProcessLauncher.main(new String[] { "PIPE", "SYS", "proc1", connectionString, getClass().getName(), "run" });
		Assert.assertEquals("configured run PIPE", ran);
	}
}
