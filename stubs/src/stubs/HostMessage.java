/*
 * Stand-in for IBM i (not the real system): an escape message (ID and first-level text) that a
 * program or command ends with.
 */
package stubs;

public class HostMessage extends Exception {
	public final String id;

	public HostMessage(String id, String text) {
		super(text);
		this.id = id;
	}
}
