/*
 * Stand-in for IBM i (not the real system): an open list of the QGY list APIs, kept in the session
 * under its request handle, with Get List Entries (QGYGTLE) and Close List (QGYCLST). The list
 * information (80 bytes) holds total records, records returned, handle, record length, 'C'
 * (complete), creation date-time, '2' (list complete), bytes returned and the first record.
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OpenList {

	private static final AtomicInteger HANDLES = new AtomicInteger();

	private final List<byte[]> records;
	private final int length;
	private final String created = "1" + new SimpleDateFormat("yyMMddHHmmss").format(new Date());

	private OpenList(List<byte[]> records, int length) {
		this.records = records;
		this.length = length;
	}

	/** Opens a list of records (each length bytes) and returns the first ones as an open-list API does. */
	public static void open(Session s, List<byte[]> records, int length, byte[] receiver, byte[] info, int number) {
		int handle = HANDLES.incrementAndGet();
		OpenList l = new OpenList(records, length);
		s.state.put("list " + handle, l);
		l.fill(handle, receiver, info, number, 1);
	}

	/** Records from first (1-based), as many as asked (-1: all) and as fit in the receiver. */
	private void fill(int handle, byte[] receiver, byte[] info, int number, int first) {
		int n = 0;
		for (int i = first - 1; i >= 0 && i < records.size() && n != number && (n + 1) * length <= receiver.length; i++, n++)
			System.arraycopy(records.get(i), 0, receiver, n * length, length);
		Bytes.put32(info, 0, records.size());
		Bytes.put32(info, 4, n);
		Bytes.put32(info, 8, handle);
		Bytes.put32(info, 12, length);
		Bytes.putText(info, 16, 1, "C");
		Bytes.putText(info, 17, 13, created);
		Bytes.putText(info, 30, 2, "2");
		Bytes.put32(info, 32, n * length);
		Bytes.put32(info, 36, first);
	}

	/** QGYGTLE: receiver, its length, request handle, list information, number of records, starting record, error code. */
	public static void getEntries(Session s, byte[][] p) throws HostMessage {
		int handle = Bytes.get32(p[2], 0);
		find(s, handle).fill(handle, p[0], p[3], Bytes.get32(p[4], 0), Bytes.get32(p[5], 0));
	}

	/** QGYCLST: request handle, error code. */
	public static void close(Session s, byte[][] p) throws HostMessage {
		int handle = Bytes.get32(p[0], 0);
		find(s, handle);
		s.state.remove("list " + handle);
	}

	private static OpenList find(Session s, int handle) throws HostMessage {
		OpenList l = (OpenList) s.state.get("list " + handle);
		if (l == null)
			throw new HostMessage("GUI0006", "Request handle " + handle + " not valid.");
		return l;
	}
}
