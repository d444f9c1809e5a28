/*
 * Stand-in for IBM i (not the real system): starts the port mapper and the host servers on
 * 127.0.0.1 with the objects of the data folder given as the first argument, prints one line when
 * ready and runs until killed. A host server is one ports.add line; programs and commands are
 * registered in RemoteCommandServer.PROGRAMS and COMMANDS. The FTP server listens on port 21.
 */
package stubs;

import java.nio.file.Paths;

public class IbmiStandIn {

	public static void main(String[] args) throws Exception {
		HostData data = new HostData(Paths.get(args[0]));

		RemoteCommandServer.PROGRAMS.put("QWCRSVAL", new Qwcrsval());
		RemoteCommandServer.PROGRAMS.put("QGYOLAUS", new Qgyolaus());
		RemoteCommandServer.PROGRAMS.put("QGYGTLE", OpenList::getEntries);
		RemoteCommandServer.PROGRAMS.put("QGYCLST", OpenList::close);
		SpoolPrograms.register(RemoteCommandServer.PROGRAMS, RemoteCommandServer.COMMANDS);

		System.out.println("FTP server on 127.0.0.1:21, home " + HostFtpServer.start(data, 21));
		PortMapper ports = new PortMapper(data);
		ports.add("as-signon", new HostServer(8476, HostServer.SIGNON, new SignonServer()));
		ports.add("as-rmtcmd", new HostServer(8475, 0xE008, new RemoteCommandServer()));
		ports.add("as-netprt", new HostServer(8474, 0xE003, new NetPrintServer()));
		ports.start(449);
		System.out.println("IBM i stand-in ready on 127.0.0.1 (port mapper 449), data " + args[0]);
	}
}
