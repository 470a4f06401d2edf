package gaia.cu1.tools.infra.jboss.test;

import java.util.Map;

import org.jboss.remoting.InvokerLocator;
import org.jboss.remoting.InvokerRegistry;
import org.jboss.remoting.ServerInvoker;
import org.jboss.remoting.transport.socket.SocketServerInvoker;
import org.jboss.remoting.transport.socket.TransportServerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket server invoker which, on cleanup, waits for the accept threads to finish so that
 * a following server startup does not find threads still blocked in accept.
 * <p>
 * To get this server invoker used for the "socket" transport, call {@link #install()}.
 *
 */
public class WaitingServerSocketInvoker extends SocketServerInvoker {

	private static final Logger logger = LoggerFactory.getLogger(WaitingServerSocketInvoker.class);

	public WaitingServerSocketInvoker(InvokerLocator locator, Map configuration) {
		super(locator, configuration);
	}

	/* (non-Javadoc)
	 * @see org.jboss.remoting.transport.socket.SocketServerInvoker#cleanup()
	 */
	@Override
	protected void cleanup() {
		// Must run first: it stops the accept threads, which the joins below would otherwise wait
		// on forever.
		super.cleanup();
		logger.info("Making sure accept threads have finished");
		// no timeout is used, so just wait until each of the accept threads
		// has finished, i.e. they won't be waiting to be interrupted anymore
		for (int i = 0; i < acceptThreads.length; i++) {
			try {
				acceptThreads[i].join();
			} catch (InterruptedException e) {
				logger.warn("Interrupted waiting for accept thread to finish", e);
				// Restores the flag. From here on, each remaining join throws at once, so those
				// threads are logged but not waited for.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Replaces the server factory for the "socket" transport. It only affects server invokers
	 * created after this call.
	 */
	public static void install() {
		InvokerRegistry.registerInvokerFactories("socket", null,
				CustomInvokerFactory.class);
	}
	
	public static class CustomInvokerFactory extends TransportServerFactory {

		@Override
		public ServerInvoker createServerInvoker(InvokerLocator locator, Map config) {
			return new WaitingServerSocketInvoker(locator, config);
		}
	}

}
