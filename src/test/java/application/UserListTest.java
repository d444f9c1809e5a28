/*
 * Runs application.UserList with only the sign-on lines and checks that it writes each sample
 * profile name on its own CRLF line, in MS932.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import support.Run;
import support.WithStandIn;

/** UserList against the stand-in's user profiles (stubs/data/users.txt). */
class UserListTest extends WithStandIn {
	@TempDir Path dir;

	@Test
	void writesEveryProfile() throws Exception {
		Run.ini(dir, "u.ini", Run.HOST);
		Run.Result r = Run.java(dir, "application.UserList", "u.ini", "users.txt");
		assertEquals(10, r.exit, r.out);
		assertEquals("QSECOFR\r\nUSER01\r\nUSER02\r\n", Files.readString(dir.resolve("users.txt"), Run.MS932));
	}
}
