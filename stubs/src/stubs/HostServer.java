/*
 * Stand-in for IBM i (not the real system): one host server on a port of 127.0.0.1. Each
 * connection gets a thread and a Session; for every server but the sign-on server it first does
 * the random seed exchange and the start-server request (the password checked as the sign-on
 * server does), then hands the Session to the server's Service.
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class HostServer {

	public static final int SIGNON = 0xE009;
	/** the system's release, V7R4M0 */
	public static final int VRM = 0x00070400;
	/** the job CCSID that the sign-on server reports */
	public static final int CCSID = 5035;
	/** password level 2: the client sends SHA-1 password substitutes */
	public static final int PASSWORD_LEVEL = 2;
	/** return codes of a refused sign-on */
	public static final int USER_UNKNOWN = 0x00020001, PASSWORD_INCORRECT = 0x0003000B, REQUEST_NOT_VALID = 0x0001000B;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final AtomicInteger JOBS = new AtomicInteger(100000);

	public final int port, serverId;
	private final Service service;

	public HostServer(int port, int serverId, Service service) {
		this.port = port;
		this.serverId = serverId;
		this.service = service;
	}

	/** Listens on 127.0.0.1 at the port, serving each connection on a thread of its own. */
	public void start(HostData data) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) {
				try {
					Socket c = ss.accept();
					new Thread(() -> connection(data, c)).start();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}, "port " + port).start();
	}

	private void connection(HostData data, Socket c) {
		try (c) {
			Session s = new Session(data, c);
			if (serverId == SIGNON || startServer(s))
				service.serve(s);
		} catch (Exception e) {
			System.err.println("port " + port + ": " + e);
			e.printStackTrace();
		}
	}

	/** The random seed exchange and the start-server request; false when the sign-on is refused. */
	private boolean startServer(Session s) throws IOException {
		byte[] req = s.receive();
		if (req == null)
			return false;
		byte[] clientSeed = Arrays.copyOfRange(req, 20, 28), serverSeed = seed();
		int rc = Bytes.get16(req, 6) == serverId ? 0 : 0x00010002;
		byte[] rep = new Reply(req, 0xF001).u32(rc).add(serverSeed).bytes();
		rep[5] = PASSWORD_LEVEL;
		s.send(rep);
		if (rc != 0 || (req = s.receive()) == null)
			return false;
		rc = signOn(s, req, 22, clientSeed, serverSeed);
		Reply r = new Reply(req, 0xF002).u32(rc);
		if (rc == 0)
			r.cp(0x111F, job(s.user));
		s.send(r.bytes());
		return rc == 0;
	}

	/** A new job's qualified name NUMBER/USER/NAME, as the job name code point holds it. */
	static byte[] job(String user) {
		byte[] name = String.format("%06d/%s/QZHQSSRV", JOBS.incrementAndGet(), user).getBytes(Bytes.CP037);
		byte[] v = new byte[4 + name.length];
		Bytes.put32(v, 0, 37);
		System.arraycopy(name, 0, v, 4, name.length);
		return v;
	}

	static byte[] seed() {
		byte[] b = new byte[8];
		RANDOM.nextBytes(b);
		b[0] &= 0x7F;
		return b;
	}

	/** Offset of code point cp among those that start at off in ds, or -1. */
	public static int findCP(byte[] ds, int off, int cp) {
		for (; off + 6 <= ds.length; off += Bytes.get32(ds, off))
			if (Bytes.get16(ds, off + 4) == cp)
				return off;
			else if (Bytes.get32(ds, off) < 6)
				break;
		return -1;
	}

	/**
	 * Checks the user ID (code point 1104) and the SHA-1 password substitute (1105) among the code
	 * points from off of req against the user profiles; sets the session's user and returns 0, or
	 * returns the return code of the refusal.
	 */
	static int signOn(Session s, byte[] req, int off, byte[] clientSeed, byte[] serverSeed) {
		int u = findCP(req, off, 0x1104), p = findCP(req, off, 0x1105);
		if (u < 0 || p < 0)
			return REQUEST_NOT_VALID;
		String user = new String(req, u + 6, Bytes.get32(req, u) - 6, Bytes.CP037).trim();
		String password = s.data.passwords.get(user);
		if (password == null)
			return USER_UNKNOWN;
		byte[] given = Arrays.copyOfRange(req, p + 6, p + Bytes.get32(req, p));
		if (!Arrays.equals(given, substitute(user, password, clientSeed, serverSeed)))
			return PASSWORD_INCORRECT;
		s.user = user;
		return 0;
	}

	/** The SHA-1 password substitute of password level 2. */
	static byte[] substitute(String user, String password, byte[] clientSeed, byte[] serverSeed) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			byte[] id = String.format("%-10s", user).getBytes(StandardCharsets.UTF_16BE);
			sha.update(id);
			byte[] token = sha.digest(password.getBytes(StandardCharsets.UTF_16BE));
			sha.update(token);
			sha.update(serverSeed);
			sha.update(clientSeed);
			sha.update(id);
			return sha.digest(new byte[] { 0, 0, 0, 0, 0, 0, 0, 1 });
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
