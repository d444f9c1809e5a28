/*
 * Stand-in for IBM i (not the real system): the remote command and program call server
 * (as-rmtcmd). It runs the commands of COMMANDS, keyed by command name (the first word, upper case,
 * without library), and calls the programs of PROGRAMS, keyed by program name (any library).
 * A failure comes back as its escape message (ID and text).
 */
package stubs;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteCommandServer implements Service {

	public static final Map<String, Program> PROGRAMS = new ConcurrentHashMap<>();
	public static final Map<String, Command> COMMANDS = new ConcurrentHashMap<>();

	/** the server's datastream level: commands come in CCSID 1200 with their CCSID */
	static final int LEVEL = 10;

	@Override
	public void serve(Session s) throws IOException {
		for (byte[] req; (req = s.receive()) != null;) {
			switch (Bytes.get16(req, 18)) {
			case 0x1001: // exchange attributes: CCSID, NLV as sent, version, datastream level
				s.send(new Reply(req, 0x8001).u16(0).u32(HostServer.CCSID)
						.add(Arrays.copyOfRange(req, 24, 28)).u32(1).u16(LEVEL).bytes());
				break;
			case 0x1002:
				s.send(runCommand(s, req));
				break;
			case 0x1003:
				s.send(callProgram(s, req));
				break;
			}
		}
	}

	private static byte[] runCommand(Session s, byte[] req) {
		int ll = Bytes.get32(req, 21);
		String command;
		if (Bytes.get16(req, 25) == 0x1104) {
			int ccsid = Bytes.get32(req, 27);
			Charset cs = ccsid == 1200 || ccsid == 13488 ? StandardCharsets.UTF_16BE : Bytes.JOB;
			command = new String(req, 31, ll - 10, cs).trim();
		} else
			command = new String(req, 27, ll - 6, Bytes.JOB).trim();
		try {
			run(s, command);
			return new Reply(req, 0x8002).u16(0).u16(0).bytes();
		} catch (HostMessage m) {
			return message(new Reply(req, 0x8002).u16(0x0400).u16(1), m, new byte[0]).bytes();
		}
	}

	/** Runs a command of COMMANDS for the session's user, or ends with its escape message. */
	static void run(Session s, String command) throws HostMessage {
		String name = command.split("[\\s(]", 2)[0].toUpperCase();
		name = name.substring(name.indexOf('/') + 1);
		System.out.println(s.user + " runs " + command);
		Command c = COMMANDS.get(name);
		if (c == null)
			throw new HostMessage("CPD0030", "Command " + name + " in library *LIBL not found.");
		c.run(s, command);
	}

	private static byte[] callProgram(Session s, byte[] req) {
		String program = Bytes.text(req, 20, 10), library = Bytes.text(req, 30, 10);
		int n = Bytes.get16(req, 41);
		byte[][] params = new byte[n][];
		int[] usage = new int[n];
		for (int i = 0, off = 43; i < n; i++) {
			int ll = Bytes.get32(req, off);
			params[i] = new byte[Bytes.get32(req, off + 6)];
			usage[i] = Bytes.get16(req, off + 10);
			if (usage[i] == 21 || usage[i] == 23) // RLE-compressed input
				decompress(req, off + 12, ll - 12, params[i]);
			else if (ll > 12)
				System.arraycopy(req, off + 12, params[i], 0, ll - 12);
			off += ll;
		}
		System.out.println(s.user + " calls " + library + "/" + program);
		Program p = PROGRAMS.get(program);
		if (p == null) {
			// the real system's "cannot resolve" message, which the client turns into ObjectDoesNotExist
			byte[] subst = new byte[32];
			subst[0] = 2;
			subst[1] = 1;
			Bytes.putText(subst, 2, 30, program);
			return message(new Reply(req, 0x8003).u16(0x0500).u16(1), new HostMessage("MCH3401", "Cannot resolve to object "
					+ program + ". Type and Subtype X'0201' Authority X'0000'."), subst).bytes();
		}
		try {
			p.call(s, params);
		} catch (HostMessage m) {
			return message(new Reply(req, 0x8003).u16(0x0501).u16(1), m, new byte[0]).bytes();
		}
		Reply r = new Reply(req, 0x8003).u16(0).u16(0);
		for (int i = 0; i < n; i++)
			if (usage[i] % 10 == 2 || usage[i] % 10 == 3) { // output and input-output, uncompressed
				int len = params[i].length;
				while (len > 0 && params[i][len - 1] == 0)
					len--;
				r.u32(12 + len).u16(0x1103).u32(params[i].length).u16(10 + usage[i] % 10)
						.add(Arrays.copyOf(params[i], len));
			}
		return r.bytes();
	}

	/** One escape message in the reply's message format: ID, type, severity, file, substitution data, text. */
	private static Reply message(Reply r, HostMessage m, byte[] subst) {
		byte[] text = m.getMessage().getBytes(Bytes.JOB);
		System.out.println("  " + m.id + " " + m.getMessage());
		return r.u32(41 + subst.length + text.length).u16(0x1102).add(Bytes.text(m.id, 7))
				.add(new byte[] { (byte) 0xF1, (byte) 0xF5 }).u16(40).add(Bytes.text("QCPFMSG", 10))
				.add(Bytes.text("QSYS", 10)).u16(subst.length).u16(text.length).add(subst).add(text);
	}

	/** Run-length decompression of the client's parameter data (escape 0x1B). */
	static void decompress(byte[] src, int off, int len, byte[] dst) {
		for (int i = off, j = 0; i < off + len;) {
			if (src[i] != 0x1B)
				dst[j++] = src[i++];
			else if (src[i + 1] == 0x1B) {
				dst[j++] = 0x1B;
				i += 2;
			} else {
				for (int k = Bytes.get16(src, i + 3); k > 0; k--) {
					dst[j++] = src[i + 1];
					dst[j++] = src[i + 2];
				}
				i += 5;
			}
		}
	}
}
