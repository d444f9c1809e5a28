/*
 * Stand-in for IBM i (not the real system): the spooled file and user space APIs that SpoolPDF
 * calls through its PCML document (QUSRSPLA, QUSCRTUS, QSPOPNSP, QSPGETSP, QUSRTVUS, QSPCLOSP,
 * QUSLSPL) and the command DLTUSRSPC. Parameters come in the order of IBM's API documentation,
 * text in the job's CCSID. User spaces are kept in HostData.userSpaces as "LIB/OBJ"; those in QTEMP
 * belong to the job (the connection) that created them. Open spooled files are kept per job too.
 */
package stubs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpoolPrograms {

	/** the largest user space IBM i creates */
	static final int MAX_SPACE = 16776704;
	/** QSPGETSP's header before the print data; list APIs' generic header before the list */
	static final int DATA_OFFSET = 112, LIST_OFFSET = 192, ENTRY = 82;

	public static void register(Map<String, Program> programs, Map<String, Command> commands) {
		programs.put("QUSCRTUS", SpoolPrograms::createUserSpace);
		programs.put("QUSRTVUS", SpoolPrograms::retrieveUserSpace);
		programs.put("QUSRSPLA", SpoolPrograms::attributes);
		programs.put("QSPOPNSP", SpoolPrograms::open);
		programs.put("QSPGETSP", SpoolPrograms::get);
		programs.put("QSPCLOSP", SpoolPrograms::close);
		programs.put("QUSLSPL", SpoolPrograms::list);
		commands.put("DLTUSRSPC", SpoolPrograms::deleteUserSpace);
	}

	/** An open spooled file: its buffers are handed out perGet at a time (-1 all), from next. */
	static class Open {
		HostData.Spool spool;
		int perGet, next;
	}

	/** QUSCRTUS: name, extended attribute, size, initial value, authority, text, replace. */
	static void createUserSpace(Session s, byte[][] p) throws HostMessage {
		String[] name = qualified(p[0]);
		int size = Bytes.get32(p[2], 0);
		if (size < 1 || size > MAX_SPACE)
			throw new HostMessage("CPF3C2C", "Size " + size + " of user space " + name[1] + " not valid.");
		Map<String, byte[]> spaces = spaces(s, name[0]);
		String key = name[0] + "/" + name[1];
		if (spaces.containsKey(key) && !Bytes.text(p[6], 0, 10).equals("*YES"))
			throw new HostMessage("CPF9870", "Object " + name[1] + " type *USRSPC already exists in library " + name[0] + ".");
		byte[] space = new byte[size];
		Arrays.fill(space, p[3][0]);
		spaces.put(key, space);
		System.out.println("user space " + key + " created, " + size + " bytes");
	}

	/** QUSRTVUS: name, starting position (from 1), length, receiver. */
	static void retrieveUserSpace(Session s, byte[][] p) throws HostMessage {
		String[] name = qualified(p[0]);
		byte[] space = space(s, name);
		int start = Bytes.get32(p[1], 0), len = Bytes.get32(p[2], 0);
		if (start < 1 || len < 1 || len > p[3].length || start - 1 + len > space.length)
			throw new HostMessage("CPF3C14", "Starting position " + start + " or length " + len + " not valid for user space " + name[1] + ".");
		System.arraycopy(space, start - 1, p[3], 0, len);
	}

	/** DLTUSRSPC USRSPC(LIB/OBJ) */
	static void deleteUserSpace(Session s, String command) throws HostMessage {
		Matcher m = Pattern.compile("USRSPC\\(\\s*([^/)\\s]+)/([^)\\s]+)\\s*\\)").matcher(command.toUpperCase());
		if (!m.find())
			throw new HostMessage("CPD0071", "Command " + command + " not valid.");
		String key = m.group(1) + "/" + m.group(2);
		if (spaces(s, m.group(1)).remove(key) == null)
			throw new HostMessage("CPF2105", "Object " + m.group(2) + " in " + m.group(1) + " type *USRSPC not found.");
		System.out.println("user space " + key + " deleted");
	}

	/** QUSRSPLA: receiver, its length, format SPLA0200, job, internal ids, file name and number. */
	static void attributes(Session s, byte[][] p) throws HostMessage {
		Program.format(p[2], "SPLA0200");
		HostData.Spool sp = spool(s, p[3], p[6], p[7]);
		byte[] r = new byte[3210];
		Bytes.put32(r, 0, Math.min(r.length, Bytes.get32(p[1], 0)));
		Bytes.put32(r, 4, r.length);
		Bytes.putText(r, 8, 8, "SPLA0200");
		Bytes.putText(r, 48, 10, sp.job);
		Bytes.putText(r, 58, 10, sp.user);
		Bytes.putText(r, 68, 6, sp.jobNumber);
		Bytes.putText(r, 74, 10, sp.name);
		Bytes.put32(r, 84, sp.number);
		Bytes.put32(r, 148, sp.pages);
		Bytes.put32(r, 180, sp.lpi);
		Bytes.put32(r, 184, sp.cpi);
		Bytes.putText(r, 326, 10, sp.devType);
		Bytes.put32(r, 432, sp.length);
		Bytes.put32(r, 436, sp.width);
		Bytes.put32(r, 860, sp.bufferSize);
		// data size, packed decimal of 15 digits
		long size = sp.data.length;
		r[2955] = (byte) (size % 10 << 4 | 0x0F);
		for (int i = 2954; i >= 2948; i--) {
			size /= 10;
			r[i] = (byte) (size % 10);
			size /= 10;
			r[i] |= (byte) (size % 10 << 4);
		}
		System.arraycopy(r, 0, p[0], 0, Math.min(p[0].length, Bytes.get32(r, 0)));
	}

	/** QSPOPNSP: handle returned, job, internal ids, file name and number, buffers a get. */
	static void open(Session s, byte[][] p) throws HostMessage {
		Open o = new Open();
		o.spool = spool(s, p[1], p[4], p[5]);
		o.perGet = Bytes.get32(p[6], 0);
		int h = 1;
		while (s.state.containsKey("SPLHND" + h))
			h++;
		s.state.put("SPLHND" + h, o);
		Bytes.put32(p[0], 0, h);
	}

	/**
	 * QSPGETSP: handle, user space, format SPFR0300, ordinal number of the first buffer (-1 the
	 * next), end of open file. The print data of the buffers goes into the user space after a
	 * header whose binary(4) at 92 is its offset and at 104 its size.
	 */
	static void get(Session s, byte[][] p) throws HostMessage {
		Open o = handle(s, p[0]);
		String[] name = qualified(p[1]);
		byte[] space = space(s, name);
		Program.format(p[2], "SPFR0300");
		int first = Bytes.get32(p[3], 0) == -1 ? o.next : Bytes.get32(p[3], 0) - 1;
		int size = o.spool.bufferSize, buffers = (o.spool.data.length + size - 1) / size;
		if (first < 0 || first >= buffers)
			throw new HostMessage("CPF33D7", "No buffer " + (first + 1) + " in spooled file " + o.spool.name + ".");
		int last = o.perGet == -1 ? buffers : Math.min(buffers, first + o.perGet);
		byte[] data = Arrays.copyOfRange(o.spool.data, first * size, Math.min(o.spool.data.length, last * size));
		space = fit(s, name, space, DATA_OFFSET + data.length);
		Bytes.put32(space, 0, DATA_OFFSET);
		Bytes.putText(space, 4, 8, "SPFR0300");
		Bytes.put32(space, 80, last - first);
		Bytes.put32(space, 92, DATA_OFFSET);
		Bytes.put32(space, 104, data.length);
		System.arraycopy(data, 0, space, DATA_OFFSET, data.length);
		o.next = last;
	}

	/** QSPCLOSP: handle. */
	static void close(Session s, byte[][] p) throws HostMessage {
		handle(s, p[0]);
		s.state.remove("SPLHND" + Bytes.get32(p[0], 0));
	}

	/**
	 * QUSLSPL: user space, format SPLF0100, user name, qualified output queue, form type, user
	 * data; each *ALL or a value to match (user also *CURRENT). The list goes under the list APIs'
	 * generic header.
	 */
	static void list(Session s, byte[][] p) throws HostMessage {
		String[] name = qualified(p[0]);
		byte[] space = space(s, name);
		Program.format(p[1], "SPLF0100");
		String user = Bytes.text(p[2], 0, 10), outq = Bytes.text(p[3], 0, 10), outqLib = Bytes.text(p[3], 10, 10);
		String formType = Bytes.text(p[4], 0, 10), userData = Bytes.text(p[5], 0, 10);
		if (user.equals("*CURRENT"))
			user = s.user;
		int n = 0;
		byte[] list = new byte[s.data.spools.size() * ENTRY];
		for (HostData.Spool sp : s.data.spools) {
			if (!user.equals("*ALL") && !user.equals(sp.user)
					|| !outq.equals("*ALL") && !(outq.equals(sp.outq) && outqLib.equals(sp.outqLib))
					|| !formType.equals("*ALL") && !formType.equals(sp.formType)
					|| !userData.equals("*ALL") && !userData.equals(sp.userData))
				continue;
			Bytes.putText(list, n * ENTRY, 10, sp.user);
			Bytes.putText(list, n * ENTRY + 10, 10, sp.outq);
			Bytes.putText(list, n * ENTRY + 20, 10, sp.outqLib);
			Bytes.putText(list, n * ENTRY + 30, 10, sp.formType);
			Bytes.putText(list, n * ENTRY + 40, 10, sp.userData);
			n++;
		}
		space = fit(s, name, space, LIST_OFFSET + n * ENTRY);
		Bytes.put32(space, 64, LIST_OFFSET);
		Bytes.putText(space, 68, 4, "0100");
		Bytes.putText(space, 72, 8, "SPLF0100");
		Bytes.putText(space, 80, 10, "QUSLSPL");
		Bytes.putText(space, 103, 1, "C");
		Bytes.put32(space, 104, LIST_OFFSET + n * ENTRY);
		Bytes.put32(space, 124, LIST_OFFSET);
		Bytes.put32(space, 128, n * ENTRY);
		Bytes.put32(space, 132, n);
		Bytes.put32(space, 136, ENTRY);
		System.arraycopy(list, 0, space, LIST_OFFSET, n * ENTRY);
	}

	/** The spooled file named by a qualified job name and file name and number parameters. */
	static HostData.Spool spool(Session s, byte[] job, byte[] file, byte[] number) throws HostMessage {
		return s.data.findSpool(Bytes.text(job, 0, 10), Bytes.text(job, 10, 10), Bytes.text(job, 20, 6),
				Bytes.text(file, 0, 10), Bytes.get32(number, 0));
	}

	static Open handle(Session s, byte[] p) throws HostMessage {
		Open o = (Open) s.state.get("SPLHND" + Bytes.get32(p, 0));
		if (o == null)
			throw new HostMessage("CPF33D2", "Spooled file handle not valid.");
		return o;
	}

	/** {library, object} of a qualified name: object 10, library 10. */
	static String[] qualified(byte[] p) {
		return new String[] { Bytes.text(p, 10, 10), Bytes.text(p, 0, 10) };
	}

	/** The user spaces of a library: QTEMP's belong to the job. */
	@SuppressWarnings("unchecked")
	static Map<String, byte[]> spaces(Session s, String lib) {
		if (lib.equals("QTEMP"))
			return (Map<String, byte[]>) s.state.computeIfAbsent("QTEMP", k -> new HashMap<String, byte[]>());
		return s.data.userSpaces;
	}

	static byte[] space(Session s, String[] name) throws HostMessage {
		byte[] space = spaces(s, name[0]).get(name[0] + "/" + name[1]);
		if (space == null)
			throw new HostMessage("CPF9801", "Object " + name[1] + " in library " + name[0] + " not found.");
		return space;
	}

	/** The user space, extended to hold size bytes as the APIs do, up to the largest size. */
	static byte[] fit(Session s, String[] name, byte[] space, int size) throws HostMessage {
		if (size <= space.length)
			return space;
		if (size > MAX_SPACE)
			throw new HostMessage("CPF3CAA", "List is too large for user space " + name[1] + ".");
		space = Arrays.copyOf(space, size);
		spaces(s, name[0]).put(name[0] + "/" + name[1], space);
		return space;
	}
}
