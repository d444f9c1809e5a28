/*
 * Stand-in for IBM i (not the real system): what one host server does with a connection once the
 * random seed exchange and the start-server request are done.
 */
package stubs;

public interface Service {
	void serve(Session s) throws Exception;
}
