/*
 * Drives SugiFTP against the FTP server of the host process, in a fixed order: LOGON comes first,
 * and each later step depends on the one before it (make the directory, enter it, upload, rename,
 * list, fetch, delete). RCMD is checked by creating a user space over a Toolbox connection and
 * then seeing it gone after the remote DLTUSRSPC.
 */
package common;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.as400.access.AS400;
import java.nio.file.*;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import support.WithStandIn;

/** SugiFTP against the stand-in's FTP server on 127.0.0.1:21 (LOGON has a fixed port), active mode. */
class SugiFTPTest extends WithStandIn {
	@TempDir Path local;

	@Test
	void transfersAndHostSubcommands() throws Exception {
		byte[] body = "hello\nsugi\n".getBytes();
		Path up = Files.write(local.resolve("up.txt"), body), down = local.resolve("down.txt");
		SugiFTP ftp = new SugiFTP();
		assertTrue(ftp.LOGON("127.0.0.1", "USER01", "PASSWORD"));
		assertTrue(ftp.BIN());
		assertTrue(ftp.MKDIR("d"));
		assertTrue(ftp.CHDIR("d"));
		assertTrue(ftp.PUT("a.txt", up.toString()));
		assertTrue(ftp.RENAME("a.txt", "b.txt"));
		String[] list = ftp.LIST("");
		assertEquals(1, list.length);
		assertTrue(list[0].endsWith(" b.txt"), list[0]);
		assertTrue(ftp.GET("b.txt", down.toString()));
		assertArrayEquals(body, Files.readAllBytes(down));
		// After BIN, GET_SIZE reports the same byte count that was uploaded.
		assertEquals(body.length, ftp.GET_SIZE("b.txt"));
		// After TYPE943C the same file comes back with each LF turned into CRLF, as in a text
		// transfer.
		assertTrue(ftp.TYPE943C());
		assertTrue(ftp.GET("b.txt", down.toString()));
		assertEquals("hello\r\nsugi\r\n", Files.readString(down)); // a text transfer

		AS400 as400 = Foundation.getConnection("localhost", "USER01", "PASSWORD");
		pcml.QUSCRTUS space = new pcml.QUSCRTUS();
		space.LEN = 1024;
		assertTrue(space.execute(as400, "QGPL", "FTPSPACE"));
		assertTrue(ftp.RCMD("DLTUSRSPC USRSPC(QGPL/FTPSPACE)"));
		// QUSRTVUS returning false shows the space no longer exists.
		assertFalse(new pcml.QUSRTVUS().execute(as400, "QGPL", "FTPSPACE", 1, 16));
		as400.disconnectAllServices();
		assertFalse(ftp.RCMD("DSPLIB QGPL"));

		assertTrue(ftp.DELETE("b.txt"));
		assertEquals(0, ftp.LIST("").length);
		assertTrue(ftp.QUIT());
	}

	@Test
	void hostRefusesWrongPasswordAndFailingCommand() {
		assertFalse(new SugiFTP().LOGON("127.0.0.1", "USER01", "WRONG"));
		SugiFTP ftp = new SugiFTP();
		assertTrue(ftp.LOGON("127.0.0.1", "USER02", "PASSWORD2"));
		assertFalse(ftp.RCMD("DLTUSRSPC USRSPC(QGPL/NOSPACE)"));
		// a refused RETR is false at once, and the replies stay in step
		assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ftp.GET("missing.txt", local.resolve("m.txt").toString())));
		assertTrue(ftp.BIN());
		assertTrue(ftp.QUIT());
	}
}
