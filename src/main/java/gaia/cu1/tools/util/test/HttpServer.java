/*
 * Minimal HTTP file server for tests, built on the Simple framework. start binds a socket
 * connection on the configured port and routes it through a ContainerServer. handle answers each
 * request by streaming the file found at the request path under data/test. stop closes the
 * connection and the server and clears connection, so start can run again; start refuses a second
 * call while a connection exists.
 */
package gaia.cu1.tools.util.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.apache.commons.io.IOUtils;
import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.simpleframework.http.core.Container;
import org.simpleframework.http.core.ContainerServer;
import org.simpleframework.transport.Server;
import org.simpleframework.transport.connect.Connection;
import org.simpleframework.transport.connect.SocketConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServer implements Container {
	private static final Logger logger = LoggerFactory.getLogger(HttpServer.class);
	
	private String basePath = "data/test";
    private Server server;
    private Connection connection;
    private int port;
    
    public HttpServer(int port) {this.port=port;}

    public void start() throws IOException {
        if (connection != null) {
            throw new IllegalStateException("Already running");
        }

        // Requests are served by a fresh HttpServer instance rather than this one; it gets the
        // same data/test base path and its own empty server and connection fields.
        Container container = new HttpServer(port);

        server = new ContainerServer(container);
        connection = new SocketConnection(server);

        // An address built from a port alone binds to the wildcard address, accepting connections
        // on every local interface.
        SocketAddress address = new InetSocketAddress(port);

        connection.connect(address);
    }

    public void stop() throws IOException {
        connection.close();
        server.stop();

        // Clearing connection is what lets the running check in start pass again on a later start
        // call.
        connection = null;
    }
	
	public void handle(Request request, Response response) {
		String path = request.getPath().toString();
		
		// The request path is resolved under basePath, e.g. a request for /Test.jar reads
		// data/test/Test.jar.
		File file = new File(basePath, path);
		
		logger.info("Request for file: " + path);
		
		try {
			// Try-with-resources closes both the file and the response body; the headers are set
			// before the copy so they are in place before body bytes are written.
			try (FileInputStream fis = new FileInputStream(file);
					OutputStream body = response.getOutputStream();) {
				long time = System.currentTimeMillis();

				response.setValue("Server", "GaiaTools unit test/1.0 (Simple 4.0)");
				response.setDate("Date", time);
				response.setDate("Last-Modified", time);

				IOUtils.copy(fis, body);
			}

		} catch (Exception e) {
			// Errors are printed and reported to the client, the server keeps running
			e.printStackTrace();
			// A missing file makes the FileInputStream constructor throw FileNotFoundException,
			// which maps to 404; every other failure maps to 500.
			response.setCode(e instanceof FileNotFoundException ? 404 : 500);
			try {
				response.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

}
