/*
 * Stand-in for IBM i (not the real system): the Retrieve System Values API (QWCRSVAL) over the
 * system values of sysvals.txt. Parameters: receiver, its length, number of values, names
 * (CHAR(10) each), error code. The receiver holds the number of values, an offset to each, and
 * per value its name, type (C or B), status, data length and data.
 */
package stubs;

import java.nio.ByteBuffer;

public class Qwcrsval implements Program {

	@Override
	public void call(Session s, byte[][] p) throws HostMessage {
		int n = Bytes.get32(p[2], 0);
		ByteBuffer r = ByteBuffer.allocate(4 + n * 4 + n * 16 + 4096 * n);
		r.putInt(n).position(4 + 4 * n);
		for (int i = 0; i < n; i++) {
			String name = Bytes.text(p[3], i * 10, 10);
			String[] v = s.data.sysvals.get(name);
			if (v == null)
				throw new HostMessage("CPF1028", "System value " + name + " not valid.");
			boolean bin = v[0].equals("BIN4");
			byte[] data = bin ? ByteBuffer.allocate(4).putInt(Integer.parseInt(v[1])).array() : v[1].getBytes(Bytes.JOB);
			r.putInt(4 + 4 * i, r.position());
			r.put(Bytes.text(name, 10)).put(bin ? (byte) 0xC2 : (byte) 0xC3).put((byte) 0x40).putInt(data.length).put(data);
		}
		System.arraycopy(r.array(), 0, p[0], 0, Math.min(r.position(), Math.min(p[0].length, Bytes.get32(p[1], 0))));
	}
}
