package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import support.Run;

/** UserList against the stand-in's user profiles (stubs/data/users.txt). */
class UserListTest {
	static Process standIn;
	@TempDir Path dir;

	@BeforeAll
	static void start() throws Exception {
		standIn = Run.standIn();
	}

	@AfterAll
	static void stop() throws Exception {
		Run.stop(standIn);
	}

	@Test
	void writesEveryProfile() throws Exception {
		Run.ini(dir, "u.ini", Run.HOST);
		Run.Result r = Run.java(dir, "application.UserList", "u.ini", "users.txt");
		assertEquals(10, r.exit, r.out);
		assertEquals("QSECOFR\r\nUSER01\r\nUSER02\r\n", Files.readString(dir.resolve("users.txt"), Run.MS932));
	}
}
