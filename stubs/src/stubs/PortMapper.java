/*
 * Stand-in for IBM i (not the real system): the port mapper. A client sends a service name (such
 * as "as-signon") in ASCII; the reply is '+' and the service's port as 4 bytes, or '-' for a
 * service that the stand-in does not have.
 */
package stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortMapper {

	private final HostData data;
	private final Map<String, Integer> ports = new ConcurrentHashMap<>();

	public PortMapper(HostData data) {
		this.data = data;
	}

	/** Starts the server and maps the service name to its port. */
	public void add(String service, HostServer server) throws IOException {
		server.start(data);
		ports.put(service, server.port);
	}

	public void start(int port) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) {
				try (Socket c = ss.accept()) {
					InputStream in = c.getInputStream();
					byte[] b = new byte[64];
					int n = in.read(b);
					if (n < 0) // a probe that only connects
						continue;
					Integer p = ports.get(new String(b, 0, n, StandardCharsets.US_ASCII));
					DataOutputStream out = new DataOutputStream(c.getOutputStream());
					out.write(p == null ? '-' : '+');
					out.writeInt(p == null ? 0 : p);
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "port mapper").start();
	}
}
