package gaia.cu1.tools.infra.jboss.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.jboss.JbossObjectSource;
import gaia.cu1.tools.infra.jboss.ObjectProvider;

/**
 * Demonstrates using the JbossObjectSource with main methods, as opposed to junit.
 * 
 */
public class JbossObjectSourceDemo {

	/**
	 * Remote contract; the source is typed on this interface, so the server object and what the
	 * caller gets back must both implement it.
	 */
	public interface MyServerInterface {
		void doServerCall();
	}
	
	public static class MyServerObject implements MyServerInterface {

		@Override
		public void doServerCall() {
			System.out.println("Some server side action");
		}
	}
	
	/**
	 * Supplies the object that the source is given for the server role; a new instance on every
	 * call.
	 */
	public static class MyServerObjectBuilder implements ObjectProvider<MyServerInterface> {

		@Override
		public MyServerInterface getObject() throws GaiaException {
			return new MyServerObject();
		}
	}
	
	/**
	 * Create the JbossObjectSource and start it as a client or server as requested. Then
	 * do some simple calls and show what is happening.
	 * 
	 * @param args optional url and optional flag whether to run as server
	 * @throws GaiaException
	 * @throws InterruptedException 
	 */
	public static void main(String[] args) throws GaiaException, InterruptedException {
		
		JbossObjectSource<MyServerInterface> jbossSource;
		
		// just some command line processing
		if (args.length > 0) {
			String url = args[0];
			if (args.length > 1) {
				// Only "true" in any case gives true; any other text, including a misspelling, is
				// taken as false.
				boolean runAsServer = Boolean.parseBoolean(args[1]);
				// this will run either the client or server depending on the passed in boolean
				jbossSource = new JbossObjectSource<MyServerInterface>(
						MyServerInterface.class, url, runAsServer, new MyServerObjectBuilder());
			} else {
				// this will do either the client or server depending on whether this is the server
				jbossSource = new JbossObjectSource<MyServerInterface>(MyServerInterface.class, 
						url, new MyServerObjectBuilder());
			}
		} else {
			// just a default setup 
			String url = "socket://server1.example:9000/?serializationtype=jboss";
			boolean runAsServer = true;
			jbossSource = new JbossObjectSource<MyServerInterface>(MyServerInterface.class, 
					url, runAsServer, new MyServerObjectBuilder());
		}
		
		// Make connection attempt
		jbossSource.start();
		// as the proxy is created, can just getObject immediately
		MyServerInterface myServer = jbossSource.getObject();
		myServer.doServerCall();
		// Keep the process alive for 60 s (60 * 1000 ms) so remote clients can reach the server
		// before main returns.
		if (jbossSource.isServer()) {
			Thread.sleep(60 * 1000);
		}
	}

}
