/*
 * Runs application.DspSysval with an INI of sign-on lines plus SYSVAL and an output path, against
 * the host process that WithStandIn starts for the class. The test then checks the exit code and
 * the written file.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import support.Run;
import support.WithStandIn;

/** DspSysval against the stand-in's system values (stubs/data/sysvals.txt). */
class DspSysvalTest extends WithStandIn {
	@TempDir Path dir;

	@Test
	void writesTheValue() throws Exception {
		Run.ini(dir, "a.ini", Run.host("SYSVAL=QMODEL"));
		Run.Result r = Run.java(dir, "application.DspSysval", "a.ini", "out.txt");
		assertEquals(10, r.exit, r.out);
		assertTrue(r.out.contains("OK"), r.out);
		// The value is written in MS932 and ends in CRLF.
		assertEquals("B1A1\r\n", Files.readString(dir.resolve("out.txt"), Run.MS932));
	}

	@Test
	void wrongPasswordAndNumericValueFail() throws Exception {
		Run.ini(dir, "bad.ini", "AS400=localhost", "USRID=USER01", "PASWD=WRONG", "SYSVAL=QMODEL");
		assertEquals(93, Run.java(dir, "application.DspSysval", "bad.ini", "bad.txt").exit);
		// A failed sign-on leaves no output file behind.
		assertFalse(Files.exists(dir.resolve("bad.txt")));
		// QCCSID is BIN4: the program's cast to String fails
		Run.ini(dir, "num.ini", Run.host("SYSVAL=QCCSID"));
		Run.Result r = Run.java(dir, "application.DspSysval", "num.ini", "num.txt");
		assertEquals(99, r.exit, r.out);
		assertTrue(r.out.contains("ClassCastException"), r.out);
	}
}
