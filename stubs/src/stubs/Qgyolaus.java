/*
 * Stand-in for IBM i (not the real system): Open List of Authorized Users (QGYOLAUS) over the user
 * profiles of users.txt, in name order, format AUTU0150 (name, group indicator, group-has-members
 * indicator, text: 62 bytes). Parameters: receiver, its length, list information, number of
 * records to return, format, selection criteria, group profile name, error code, profile name.
 * None of the stand-in's users is a group profile.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class Qgyolaus implements Program {

	@Override
	public void call(Session s, byte[][] p) throws HostMessage {
		Program.format(p[4], "AUTU0150");
		String select = Bytes.text(p[5], 0, 10), group = Bytes.text(p[6], 0, 10);
		String profile = p.length > 8 ? Bytes.text(p[8], 0, 10) : "*ALL";
		List<byte[]> records = new ArrayList<>();
		boolean users = !select.equals("*GROUP") && !select.equals("*MEMBER")
				&& (group.equals("*NONE") || group.equals("*NOGROUP"));
		for (String name : new TreeSet<>(s.data.passwords.keySet()))
			if (users && (profile.equals("*ALL") || profile.equals(name))) {
				byte[] r = new byte[62];
				Bytes.putText(r, 0, 10, name);
				Bytes.putText(r, 10, 2, "00");
				Bytes.putText(r, 12, 50, "");
				records.add(r);
			}
		OpenList.open(s, records, 62, p[0], p[2], Bytes.get32(p[3], 0));
	}
}
