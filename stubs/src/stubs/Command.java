/*
 * Stand-in for IBM i (not the real system): a CL command that the remote command server runs.
 * The whole command string is handed in; a failure is thrown as a HostMessage.
 */
package stubs;

public interface Command {
	void run(Session s, String command) throws HostMessage;
}
