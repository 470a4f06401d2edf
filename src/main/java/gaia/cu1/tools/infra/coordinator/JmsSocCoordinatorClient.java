/*
 * Command-line tool that builds one SocMessage from its arguments and sends it to a named queue
 * through a JmsSocCoordinator on the given broker.
 */
package gaia.cu1.tools.infra.coordinator;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jms.util.JmsUtil;
import gaia.cu1.tools.util.props.PropertyLoader;

public class JmsSocCoordinatorClient {

	private static final String EQ = "=";

	public static void main(String[] args) throws GaiaException {
		new JmsSocCoordinatorClient().run(args);
	}

	public void run(String[] args) throws GaiaException {
		PropertyLoader.load();
		SocMessage message = new SocMessage();
		if (args != null && args.length >= 3) {
			String broker = args[0];
			String queue = args[1];
			int firstParamIndex;
			String messageName = args[2];
			// A third argument containing "=" is read as the first key=value pair, and the name
			// stays "empty".
			if (!messageName.contains(EQ)) {
				message.setName(messageName);
				firstParamIndex = 3;
			} else {
				firstParamIndex = 2;
			}
			for (int i = firstParamIndex; i < args.length; i++) {
				String arg = args[i];
				if (arg.contains(EQ)) {
					// The limit -1 keeps trailing empty parts, so "k=" gives value "" and "k=a=b"
					// gives value "a"; arguments without "=" are skipped.
					String[] p = arg.split(EQ, -1);
					message.setParameter(p[0], p[1]);
				}
			}
			// Must be set before the first send, because the coordinator's lazy init connects to
			// the default broker.
			JmsUtil.setDefaultJmsBroker(broker);
			JmsSocCoordinator coordinator = new JmsSocCoordinator();
			try {
				coordinator.setMessage(queue, message);
			} finally {
				coordinator.stop();
			}
		} else {
			throw new GaiaException("Invalid number of arguments. Usage: <broker_url> <queue_name> <messageName> [key=value]*");
		}
	}

}
