/*
 * Part of the test servers that stand in for the outside services (not a real service): serves
 * the https hosts on port 443 of the address the hosts file gives each, with a certificate made
 * at run time for them all (see Certificate), through the same routes as StandIns.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;

class Https {
	private static final Set<String> hosts = new LinkedHashSet<String>();

	/** Routes host's requests under pathPrefix to handler; https is served once start() runs. */
	static void handle(String host, String pathPrefix, HttpHandler handler) throws IOException {
		StandIns.handle(host, pathPrefix, handler);
		hosts.add(host);
	}

	/** One https server on each address the https hosts get. */
	static void start() throws IOException {
		SSLContext context;
		try {
			context = Certificate.make(hosts);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("no certificate for the https stand-ins", e);
		}
		Set<InetAddress> addresses = new HashSet<InetAddress>();
		for (String host : hosts) {
			InetAddress address = InetAddress.getByName(host);
			if (addresses.add(address)) {
				HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
				server.setHttpsConfigurator(new HttpsConfigurator(context));
				StandIns.serve(server);
			}
		}
	}
}
