/*
 * Stand-in for IBM i's FTP server (not the real system), built on Apache FtpServer: the users and
 * passwords of HostData, one writable home for every user in a temporary folder made at start and
 * deleted at the end, active mode (PORT) from 127.0.0.1. Beside FtpServer's own commands it
 * answers two IBM i subcommands: RCMD runs a CL command of RemoteCommandServer.COMMANDS for the
 * signed-on user (250, or 550 with the escape message), and TYPE C 943 gives 200 and goes on as
 * text, since the files here are plain files.
 */
package stubs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.TYPE;
import org.apache.ftpserver.command.impl.USER;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DataType;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpRequest;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class HostFtpServer {

	/** Starts the server on 127.0.0.1:port and returns the users' home folder. */
	public static Path start(HostData data, int port) throws IOException, FtpException {
		Path home = Files.createTempDirectory("ibmi-ftp");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> { // the folder goes with the stand-in
			try (Stream<Path> files = Files.walk(home)) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}));
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		for (Map.Entry<String, String> e : data.passwords.entrySet()) {
			BaseUser user = new BaseUser();
			user.setName(e.getKey());
			user.setPassword(e.getValue());
			user.setHomeDirectory(home.toString());
			user.setAuthorities(List.<Authority>of(new WritePermission()));
			users.save(user);
		}
		DataConnectionConfigurationFactory dataConnection = new DataConnectionConfigurationFactory();
		dataConnection.setActiveLocalAddress("127.0.0.1");
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		listener.setDataConnectionConfiguration(dataConnection.createDataConnectionConfiguration());

		CommandFactoryFactory commands = new CommandFactoryFactory();
		USER user = new USER(); // user profile names are upper case on the host
		commands.addCommand("USER", (session, context, request) -> user.execute(session, context,
				new DefaultFtpRequest(request.getRequestLine().toUpperCase())));
		TYPE type = new TYPE();
		commands.addCommand("TYPE", (session, context, request) -> {
			if (!"C 943".equalsIgnoreCase(Objects.toString(request.getArgument(), "").trim())) {
				type.execute(session, context, request);
				return;
			}
			session.resetState();
			session.setDataType(DataType.ASCII);
			session.write(new DefaultFtpReply(200, "Representation type is EBCDIC CCSID 943."));
		});
		commands.addCommand("RCMD", (session, context, request) -> {
			session.resetState();
			try {
				RemoteCommandServer.run(job(session, data), Objects.toString(request.getArgument(), ""));
				session.write(new DefaultFtpReply(250, "Command " + request.getArgument() + " successful."));
			} catch (HostMessage m) {
				System.out.println("  " + m.id + " " + m.getMessage());
				session.write(new DefaultFtpReply(550, m.id + ": " + m.getMessage()));
			}
		});

		FtpServerFactory server = new FtpServerFactory();
		server.addListener("default", listener.createListener());
		server.setUserManager(users);
		server.setCommandFactory(commands.createCommandFactory());
		server.createServer().start();
		return home;
	}

	/** The FTP session's job, in which its commands run (QTEMP belongs to it). */
	private static Session job(FtpIoSession session, HostData data) {
		Session job = (Session) session.getAttribute(Session.class);
		if (job == null)
			session.setAttribute(Session.class, job = new Session(data, session.getUser().getName()));
		return job;
	}
}
