/*
 * Stand-in for IBM i (not the real system): a program that the remote command server calls.
 * params holds one array a parameter, as long as the larger of its input and output lengths, with
 * the input data copied in; the program writes its output into them. A failure is thrown as a
 * HostMessage, which the server returns as an escape message.
 */
package stubs;

public interface Program {
	void call(Session s, byte[][] params) throws HostMessage;

	/** Checks a format name parameter (CHAR(8)) against the one format that the program knows. */
	static void format(byte[] p, String format) throws HostMessage {
		if (!Bytes.text(p, 0, 8).equals(format))
			throw new HostMessage("CPF3C21", "Format name " + Bytes.text(p, 0, 8) + " not valid.");
	}
}
