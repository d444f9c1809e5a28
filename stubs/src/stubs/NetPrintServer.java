/*
 * Stand-in for IBM i (not the real system): the network print server (as-netprt). It lists output
 * queues and spooled files, returns spooled file attributes, deletes and moves spooled files and
 * opens, reads and closes their data, raw or transformed to TIFF (PrintTransform), over the
 * network print datastreams: a 20-byte header, a 12-byte template (action, flags, return code)
 * and code points (length, ID, data). Attributes travel as a list of 12-byte entries (ID, type,
 * length, offset) followed by their values; strings are null-terminated, in CCSID 5035.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NetPrintServer implements Service {

	// object types of the requests; a reply carries the type with 0x8000 added
	static final int SPOOLED_FILE = 1, OUTPUT_QUEUE = 4, NP_SERVER = 8;
	// actions
	static final int OPEN = 2, READ = 3, CLOSE = 5, DELETE = 0x0A, MOVE = 0x0B, CHANGE_ATTRIBUTES = 0x0E,
			RETRIEVE_ATTRIBUTES = 0x0F, LIST = 0x16, TELL = 0x18, OPEN_MODIFIED_SPLF = 0x1A;
	// code points
	static final int CP_SPLF_ID = 1, CP_OUTQ_ID = 3, CP_SELECTION = 6, CP_ATTR_LIST = 7, CP_ATTR_VALUE = 8,
			CP_DATA = 9, CP_SPLF_HANDLE = 0x0C;
	// return codes
	static final int RC_OK = 0, RC_INV_REQ_ACT = 4, RC_CPF_MESSAGE = 9, RC_READ_EOF = 0x13, RC_EMPTY_LIST = 0x14,
			RC_FUNCTION_NOT_SUP = 0x15;
	// attribute IDs
	static final int DATE = 0x22, FORMTYPE = 0x30, JOBNAME = 0x3B, JOBNUMBER = 0x3C, JOBUSER = 0x3E, MFGTYPE = 0x41,
			OUTQUELIB = 0x49, OUTQUE = 0x4A, PRTDEVTYPE = 0x5A, SPOOLFILE = 0x68, SPLFNUM = 0x69, SPLFSTATUS = 0x6A,
			TIME = 0x6E, PAGES = 0x6F, USERDATA = 0x74, NUMBYTES = 0x7D, MSGTEXT = 0x80, MSGHELP = 0x81,
			NPSCCSID = 0x8A, NPSLEVEL = 0x8D, MSGTYPE = 0x8E, MSGID = 0x93, WSCUSTMOBJ = 0x95, MSGSEV = 0x9F,
			USRDEFDATA = 0xA2, DATE_END = 0xFD, TIME_END = 0xFE;
	// attribute types
	static final int BIN4 = 3, STRING = 5;

	private static final AtomicInteger handles = new AtomicInteger();

	public void serve(Session s) throws Exception {
		// the server job's attributes; the client sets its language (NLV)
		Map<Integer, Object> server = new HashMap<>(Map.of(NPSCCSID, 5035, NPSLEVEL, "V7R4M0",
				JOBNAME, "QNPSERVS", JOBUSER, "QUSER", JOBNUMBER, "100001"));
		byte[] q;
		while ((q = s.receive()) != null) {
			Map<Integer, byte[]> cps = new HashMap<>();
			for (int i = 32; i + 6 <= q.length; i += Bytes.get32(q, i))
				cps.put(Bytes.get16(q, i + 4), Arrays.copyOfRange(q, i + 6, i + Bytes.get32(q, i)));
			try {
				handle(s, q, Bytes.get16(q, 18), Bytes.get16(q, 20), cps, server);
			} catch (HostMessage m) { // an escape message (type 15), which jt400 throws as an AS400Exception
				send(s, q, RC_CPF_MESSAGE, false, Reply.codePoint(CP_ATTR_VALUE, values(Map.of(MSGID, m.id, MSGTEXT,
						m.getMessage(), MSGHELP, "", MSGSEV, 40, MSGTYPE, "15"), List.of(MSGID, MSGTEXT, MSGHELP,
						MSGSEV, MSGTYPE))));
			}
		}
	}

	private void handle(Session s, byte[] q, int type, int action, Map<Integer, byte[]> cps,
			Map<Integer, Object> server) throws Exception {
		List<Integer> wanted = ids(cps.get(CP_ATTR_LIST));
		if (type == NP_SERVER && (action == RETRIEVE_ATTRIBUTES || action == CHANGE_ATTRIBUTES)) {
			if (action == CHANGE_ATTRIBUTES)
				server.putAll(attrs(cps.get(CP_ATTR_VALUE)));
			send(s, q, RC_OK, false, Reply.codePoint(CP_ATTR_VALUE, values(server, wanted)));
		} else if (type == OUTPUT_QUEUE && action == LIST) {
			Map<Integer, Object> sel = attrs(cps.get(CP_SELECTION));
			List<Map<Integer, Object>> found = new ArrayList<>();
			for (String[] o : s.data.outqs)
				if (matches(sel.get(OUTQUELIB), o[0]) && matches(sel.get(OUTQUE), o[1]))
					found.add(Map.of(OUTQUELIB, o[0], OUTQUE, o[1]));
			list(s, q, CP_OUTQ_ID, List.of(OUTQUELIB, OUTQUE), found, wanted);
		} else if (type == SPOOLED_FILE && action == LIST) {
			Map<Integer, Object> sel = attrs(cps.get(CP_SELECTION));
			Object user = sel.getOrDefault(JOBUSER, "*CURRENT");
			if (user.equals("*CURRENT"))
				user = s.user;
			// creation date and time CYYMMDD + HHMMSS, from and to, both included
			Object date = sel.get(DATE), dateEnd = sel.get(DATE_END);
			String from = date == null || date.equals("*ALL") || date.equals("*FIRST") ? ""
					: date + (String) sel.getOrDefault(TIME, "");
			String to = dateEnd == null || dateEnd.equals("*LAST") ? "9"
					: dateEnd + (String) sel.getOrDefault(TIME_END, "235959");
			List<Map<Integer, Object>> found = new ArrayList<>();
			for (HostData.Spool sp : s.data.spools)
				if (matches(user, sp.user) && matches(sel.get(OUTQUELIB), sp.outqLib) && matches(sel.get(OUTQUE), sp.outq)
						&& (sp.date + sp.time).compareTo(from) >= 0 && (sp.date + sp.time).compareTo(to) <= 0)
					found.add(attributes(sp));
			list(s, q, CP_SPLF_ID, List.of(SPOOLFILE, SPLFNUM, JOBNAME, JOBUSER, JOBNUMBER), found, wanted);
		} else if (type == SPOOLED_FILE && cps.containsKey(CP_SPLF_HANDLE)) {
			// an open stream: READ up to NUMBYTES, TELL the bytes left, CLOSE
			String key = "netprt " + Bytes.get32(cps.get(CP_SPLF_HANDLE), 0);
			ByteArrayInputStream in = (ByteArrayInputStream) s.state.get(key);
			if (in == null || action != READ && action != TELL && action != CLOSE) {
				send(s, q, RC_INV_REQ_ACT, false);
			} else if (action == READ) {
				byte[] b = in.readNBytes((Integer) attrs(cps.get(CP_ATTR_VALUE)).get(NUMBYTES));
				if (b.length == 0)
					send(s, q, RC_READ_EOF, false);
				else
					send(s, q, RC_OK, false, Reply.codePoint(CP_DATA, b));
			} else if (action == TELL) {
				send(s, q, RC_OK, false, Reply.codePoint(CP_ATTR_VALUE, values(Map.of(NUMBYTES, in.available()), wanted)));
			} else {
				s.state.remove(key);
				send(s, q, RC_OK, false);
			}
		} else if (type == SPOOLED_FILE && cps.containsKey(CP_SPLF_ID)) {
			HostData.Spool sp = spool(s, attrs(cps.get(CP_SPLF_ID)));
			if (action == RETRIEVE_ATTRIBUTES) {
				send(s, q, RC_OK, false, Reply.codePoint(CP_ATTR_VALUE, values(attributes(sp), wanted)));
			} else if (action == DELETE) {
				s.data.spools.remove(sp);
				send(s, q, RC_OK, false);
			} else if (action == MOVE && cps.containsKey(CP_OUTQ_ID)) {
				Map<Integer, Object> to = attrs(cps.get(CP_OUTQ_ID));
				String lib = (String) to.get(OUTQUELIB), name = (String) to.get(OUTQUE);
				if (s.data.outqs.stream().noneMatch(o -> o[0].equals(lib) && o[1].equals(name)))
					throw new HostMessage("CPF3357", "Output queue " + name + " in library " + lib + " not found.");
				sp.outqLib = lib;
				sp.outq = name;
				send(s, q, RC_OK, false);
			} else if (action == OPEN) {
				open(s, q, sp.data);
			} else if (action == OPEN_MODIFIED_SPLF) {
				// the one transform here: workstation customizing object QWPTIFFG4, TIFF G4
				Map<Integer, Object> sel = attrs(cps.get(CP_SELECTION));
				if ("*WSCST".equals(sel.get(MFGTYPE)) && "QWPTIFFG4".equals(sel.get(WSCUSTMOBJ)))
					open(s, q, PrintTransform.tiff(sp));
				else
					send(s, q, RC_FUNCTION_NOT_SUP, false);
			} else {
				send(s, q, RC_INV_REQ_ACT, false);
			}
		} else {
			send(s, q, RC_INV_REQ_ACT, false);
		}
	}

	/** Opens a stream on the data: its handle goes into the reply and the session's state. */
	private static void open(Session s, byte[] q, byte[] data) throws Exception {
		int h = handles.incrementAndGet();
		s.state.put("netprt " + h, new ByteArrayInputStream(data));
		byte[] handle = new byte[4];
		Bytes.put32(handle, 0, h);
		send(s, q, RC_OK, false, Reply.codePoint(CP_SPLF_HANDLE, handle));
	}

	/** A filter value matches when it is absent, blank, *ALL or the same name. */
	private static boolean matches(Object filter, String value) {
		return filter == null || "".equals(filter) || "*ALL".equals(filter) || filter.equals(value);
	}

	private static HostData.Spool spool(Session s, Map<Integer, Object> id) throws HostMessage {
		return s.data.findSpool((String) id.get(JOBNAME), (String) id.get(JOBUSER), (String) id.get(JOBNUMBER),
				(String) id.get(SPOOLFILE), (Integer) id.getOrDefault(SPLFNUM, 0));
	}

	private static Map<Integer, Object> attributes(HostData.Spool sp) {
		Map<Integer, Object> m = new HashMap<>();
		m.put(SPOOLFILE, sp.name);
		m.put(SPLFNUM, sp.number);
		m.put(JOBNAME, sp.job);
		m.put(JOBUSER, sp.user);
		m.put(JOBNUMBER, sp.jobNumber);
		m.put(OUTQUELIB, sp.outqLib);
		m.put(OUTQUE, sp.outq);
		m.put(USERDATA, sp.userData);
		m.put(SPLFSTATUS, sp.status);
		m.put(PAGES, sp.pages);
		m.put(DATE, sp.date);
		m.put(TIME, sp.time);
		m.put(PRTDEVTYPE, sp.devType);
		m.put(FORMTYPE, sp.formType);
		m.put(USRDEFDATA, sp.userDefData);
		m.put(NUMBYTES, sp.data.length);
		return m;
	}

	/** One reply a list entry, each with its ID code point and the wanted attributes, flagged "more follows". */
	private static void list(Session s, byte[] q, int idCp, List<Integer> idAttrs, List<Map<Integer, Object>> found,
			List<Integer> wanted) throws Exception {
		if (found.isEmpty())
			send(s, q, RC_EMPTY_LIST, false);
		for (int i = 0; i < found.size(); i++)
			send(s, q, RC_OK, i < found.size() - 1, Reply.codePoint(idCp, values(found.get(i), idAttrs)),
					Reply.codePoint(CP_ATTR_VALUE, values(found.get(i), wanted)));
	}

	/** A reply to request q: its object type + 0x8000, the template (action, flags, return code), the code points. */
	static void send(Session s, byte[] q, int rc, boolean more, byte[]... cps) throws Exception {
		Reply r = new Reply(q, Bytes.get16(q, 18) | 0x8000).u16(Bytes.get16(q, 20)).u32(more ? 0x80000000 : 0)
				.u16(rc).u32(0);
		for (byte[] cp : cps)
			r.add(cp);
		byte[] b = r.bytes();
		Bytes.put16(b, 16, 12); // template length
		s.send(b);
	}

	/** The attribute values of a code point: the wanted ones that there are, strings null-terminated. */
	static byte[] values(Map<Integer, Object> have, List<Integer> wanted) {
		List<Integer> ids = new ArrayList<>();
		for (int id : wanted)
			if (have.containsKey(id))
				ids.add(id);
		ByteArrayOutputStream vals = new ByteArrayOutputStream();
		byte[] head = new byte[4 + 12 * ids.size()];
		Bytes.put16(head, 0, ids.size());
		Bytes.put16(head, 2, 12);
		for (int i = 0; i < ids.size(); i++) {
			Object v = have.get(ids.get(i));
			byte[] b = new byte[4];
			if (v instanceof Integer)
				Bytes.put32(b, 0, (Integer) v);
			else
				b = (v + "\0").getBytes(Bytes.JOB);
			Bytes.put16(head, 4 + 12 * i, ids.get(i));
			Bytes.put16(head, 6 + 12 * i, v instanceof Integer ? BIN4 : STRING);
			Bytes.put32(head, 8 + 12 * i, b.length);
			Bytes.put32(head, 12 + 12 * i, 6 + head.length + vals.size()); // from the code point's start
			vals.writeBytes(b);
		}
		byte[] all = Arrays.copyOf(head, head.length + vals.size());
		System.arraycopy(vals.toByteArray(), 0, all, head.length, vals.size());
		return all;
	}

	/** The attributes of an attribute value code point: integers and strings by ID. */
	static Map<Integer, Object> attrs(byte[] cp) {
		Map<Integer, Object> m = new HashMap<>();
		for (int i = 0; cp != null && i < Bytes.get16(cp, 0); i++) {
			int e = 4 + i * Bytes.get16(cp, 2), type = Bytes.get16(cp, e + 2), len = Bytes.get32(cp, e + 4);
			int off = Bytes.get32(cp, e + 8) - 6;
			if (type == BIN4 || type == BIN4 + 1)
				m.put(Bytes.get16(cp, e), Bytes.get32(cp, off));
			else if (type == STRING || type == STRING + 1)
				m.put(Bytes.get16(cp, e), Bytes.text(cp, off, len));
		}
		return m;
	}

	/** The IDs of an attribute list code point. */
	static List<Integer> ids(byte[] cp) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; cp != null && i < Bytes.get16(cp, 0); i++)
			ids.add(Bytes.get16(cp, 4 + 2 * i));
		return ids;
	}
}
