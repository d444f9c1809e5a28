/*
 * Stand-in for IBM i (not the real system): one client connection to one of the stand-in's host
 * servers, after the server was started for a signed-on user.
 */
package stubs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class Session {

	public final HostData data;
	public final Socket socket;
	public final DataInputStream in;
	public final OutputStream out;
	/** the signed-on user profile, set when the server is started */
	public String user;
	/** per-connection state of the programs, such as open spooled file handles */
	public final Map<String, Object> state = new HashMap<>();

	public Session(HostData data, Socket socket) throws IOException {
		this.data = data;
		this.socket = socket;
		this.in = new DataInputStream(socket.getInputStream());
		this.out = socket.getOutputStream();
	}

	/** A job of the user that no host server connection carries, such as an FTP session's. */
	public Session(HostData data, String user) {
		this.data = data;
		this.socket = null;
		this.in = null;
		this.out = null;
		this.user = user;
	}

	/** One whole datastream, its 4-byte length included; null when the client has closed. */
	public byte[] receive() throws IOException {
		int len;
		try {
			len = in.readInt();
		} catch (EOFException e) {
			return null;
		}
		byte[] ds = new byte[len];
		ds[0] = (byte) (len >>> 24);
		ds[1] = (byte) (len >>> 16);
		ds[2] = (byte) (len >>> 8);
		ds[3] = (byte) len;
		in.readFully(ds, 4, len - 4);
		return ds;
	}

	public void send(byte[] ds) throws IOException {
		out.write(ds);
		out.flush();
	}
}
