/*
 * Stand-in for IBM i (not the real system): big-endian numbers and job-CCSID text in the byte
 * arrays of datastreams and program parameters. The jobs set CCSID 5035 (Japanese EBCDIC).
 */
package stubs;

import java.nio.charset.Charset;
import java.util.Arrays;

public class Bytes {

	/** the job's CCSID 5035, for names and text in program parameters and messages */
	public static final Charset JOB = Charset.forName("x-IBM939");
	/** CCSID 37, for the invariant user IDs of the sign-on datastreams */
	public static final Charset CP037 = Charset.forName("IBM037");

	public static int get16(byte[] b, int off) {
		return (b[off] & 0xFF) << 8 | b[off + 1] & 0xFF;
	}

	public static int get32(byte[] b, int off) {
		return get16(b, off) << 16 | get16(b, off + 2);
	}

	public static void put16(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 8);
		b[off + 1] = (byte) v;
	}

	public static void put32(byte[] b, int off, int v) {
		put16(b, off, v >>> 16);
		put16(b, off + 2, v);
	}

	/** Text of len bytes at off in the job CCSID, trailing blanks and nulls removed. */
	public static String text(byte[] b, int off, int len) {
		return new String(b, off, len, JOB).replaceAll("[ \u0000]+$", "");
	}

	/** Writes s in the job CCSID at off, padded with blanks (or cut) to len bytes. */
	public static void putText(byte[] b, int off, int len, String s) {
		byte[] t = s.getBytes(JOB);
		Arrays.fill(b, off, off + len, (byte) 0x40);
		System.arraycopy(t, 0, b, off, Math.min(len, t.length));
	}

	public static byte[] text(String s, int len) {
		byte[] b = new byte[len];
		putText(b, 0, len, s);
		return b;
	}
}
