/*
 * Stand-in for IBM i (not the real system): the sign-on server (as-signon). It exchanges
 * attributes and seeds, telling the client to use password level 2 (SHA-1 substitutes), and
 * answers the sign-on information request after checking the user's password.
 */
package stubs;

import java.io.IOException;
import java.util.Arrays;

public class SignonServer implements Service {

	/** the sign-on server's datastream level */
	static final int LEVEL = 10;

	@Override
	public void serve(Session s) throws IOException {
		byte[] clientSeed = null, serverSeed = HostServer.seed();
		for (byte[] req; (req = s.receive()) != null;) {
			switch (Bytes.get16(req, 18)) {
			case 0x7003: // exchange attributes
				int seed = HostServer.findCP(req, 20, 0x1103);
				clientSeed = seed < 0 ? null : Arrays.copyOfRange(req, seed + 6, seed + 14);
				s.send(new Reply(req, 0xF003).u32(0).u32(10).u16(0x1101).u32(HostServer.VRM)
						.u32(8).u16(0x1102).u16(LEVEL).cp(0x1103, serverSeed)
						.cp(0x1119, new byte[] { HostServer.PASSWORD_LEVEL }).bytes());
				break;
			case 0x7004: // retrieve sign-on information
				int rc = clientSeed == null ? HostServer.REQUEST_NOT_VALID
						: HostServer.signOn(s, req, 21, clientSeed, serverSeed);
				Reply r = new Reply(req, 0xF004).u32(rc);
				if (rc == 0)
					r.u32(10).u16(0x1114).u32(HostServer.CCSID);
				s.send(r.bytes());
				break;
			case 0x7006: // end server
				return;
			}
		}
	}
}
