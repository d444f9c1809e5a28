/*
 * Stand-in for IBM i (not the real system): a host server reply under construction. It starts
 * with the 20-byte header (length, server ID and correlation of the request, the reply ID); the
 * length is set when the bytes are taken.
 */
package stubs;

import java.io.ByteArrayOutputStream;

public class Reply {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public Reply(byte[] request, int replyId) {
		byte[] h = new byte[20];
		System.arraycopy(request, 6, h, 6, 2);
		System.arraycopy(request, 12, h, 12, 4);
		Bytes.put16(h, 18, replyId);
		out.writeBytes(h);
	}

	public Reply u8(int v) {
		out.write(v);
		return this;
	}

	public Reply u16(int v) {
		return u8(v >>> 8).u8(v);
	}

	public Reply u32(int v) {
		return u16(v >>> 16).u16(v);
	}

	public Reply add(byte[] b) {
		out.writeBytes(b);
		return this;
	}

	/** Adds a code point. */
	public Reply cp(int id, byte[] value) {
		return add(codePoint(id, value));
	}

	/** A code point: 4-byte length, 2-byte ID, value. */
	static byte[] codePoint(int id, byte[] value) {
		byte[] b = new byte[6 + value.length];
		Bytes.put32(b, 0, b.length);
		Bytes.put16(b, 4, id);
		System.arraycopy(value, 0, b, 6, value.length);
		return b;
	}

	public byte[] bytes() {
		byte[] b = out.toByteArray();
		Bytes.put32(b, 0, b.length);
		return b;
	}
}
