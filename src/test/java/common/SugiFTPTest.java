package common;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.List;
import org.apache.ftpserver.*;
import org.apache.ftpserver.ftplet.*;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SugiFTP against a real FTP server on 127.0.0.1:21 (LOGON has a fixed port), active mode. */
class SugiFTPTest {
	@TempDir Path home, local;

	@Test
	void commandsReadTheirOwnReplies() throws Exception {
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setActiveEnabled(true);
		data.setActiveLocalAddress("127.0.0.1"); // the server connects back to PORT on loopback
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(21);
		lf.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		BaseUser user = new BaseUser();
		user.setName("u");
		user.setPassword("p");
		user.setHomeDirectory(home.toString());
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		um.save(user);
		FtpServerFactory sf = new FtpServerFactory();
		sf.addListener("default", lf.createListener());
		sf.setUserManager(um);
		FtpServer server = sf.createServer();
		server.start();
		try {
			byte[] body = "hello\nsugi\n".getBytes();
			Path up = Files.write(local.resolve("up.txt"), body), down = local.resolve("down.txt");
			SugiFTP ftp = new SugiFTP();
			assertTrue(ftp.LOGON("127.0.0.1", "u", "p"));
			assertTrue(ftp.BIN());
			assertTrue(ftp.MKDIR("d"));
			assertTrue(ftp.CHDIR("d"));
			assertTrue(ftp.PUT("a.txt", up.toString()));
			assertArrayEquals(body, Files.readAllBytes(home.resolve("d/a.txt")));
			String[] list = ftp.LIST("a.txt");
			assertEquals(1, list.length);
			assertTrue(list[0].endsWith("a.txt"), list[0]);
			assertTrue(ftp.GET("a.txt", down.toString()));
			assertArrayEquals(body, Files.readAllBytes(down));
			assertEquals(body.length, ftp.GET_SIZE("a.txt"));
			assertTrue(ftp.RENAME("a.txt", "b.txt"));
			assertTrue(Files.exists(home.resolve("d/b.txt")));
			assertFalse(Files.exists(home.resolve("d/a.txt")));
			assertFalse(ftp.RCMD("DSPLIB QGPL"));
			assertFalse(ftp.TYPE943C());
			assertTrue(ftp.DELETE("b.txt"));
			assertFalse(Files.exists(home.resolve("d/b.txt")));
			assertTrue(ftp.QUIT());
		} finally {
			server.stop();
		}
	}
}
