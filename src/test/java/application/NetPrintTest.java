/*
 * Runs the print programs against one host process shared by all the tests in the class, reading
 * back each program's output file. run() builds the INI and output path, and list() feeds
 * SpoolList its four filter keys. The three constants are the expected tab-separated lines of the
 * sample spooled files. Method order matters: the delete and move tests change the host's spooled
 * files, so they carry orders after DEFAULT, and the read-only tests run before them.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import support.Run;
import support.WithStandIn;

/** OutqueList, SpoolList, SpoolDelete and SpoolMove against the stand-in's network print server. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class) // delete and move last: they change the spooled files
class NetPrintTest extends WithStandIn {
	@TempDir Path dir;

	/**
	 * Fourteen tab-separated fields per spooled file, including the date and time fields that the
	 * FRTIME and TOTIME filters compare.
	 */
	static final String PRTSPLF = "QPRTSPLF\t2\tQPADEV0003\tUSER01\t503545\t/QSYS.LIB/QGPL.LIB/QPRINT.OUTQ\tSALESRPT"
			+ "\t*READY\t3\t1261214\t091500\t*SCS\t*STD\t*NONE\r\n";
	static final String SYSPRT = "QSYSPRT\t1\tQPADEV0005\tUSER02\t503600\t/QSYS.LIB/QUSRSYS.LIB/PRT01.OUTQ\tJOBLOG"
			+ "\t*READY\t1\t1261215\t140000\t*SCS\t*STD\t*NONE\r\n";
	static final String AFP = "QPAFP\t3\tQPADEV0003\tUSER01\t503545\t/QSYS.LIB/QUSRSYS.LIB/PRT01.OUTQ\tAFPDOC"
			+ "\t*HELD\t1\t1261216\t103000\t*AFPDS\t*STD\t*NONE\r\n";

	/** Runs a program with the sign-on lines plus more; the output file's text, or null when it failed. */
	String run(String cls, String... more) throws Exception {
		Path out = dir.resolve("out.txt");
		// Deleting the file first keeps a failed run from leaving an earlier run's text to be read
		// back.
		Files.deleteIfExists(out);
		Run.Result r = Run.java(dir, cls, Run.ini(dir, "x.ini", Run.host(more)).toString(), out.toString());
		// Only exit 10 reads the file; any other exit yields null, which spoolListFilters uses to
		// detect the 99 case.
		return r.exit == 10 ? Files.readString(out, Run.MS932) : null;
	}

	String list(String outq, String user, String from, String to) throws Exception {
		return run("application.SpoolList", "OUTQUE=" + outq, "SPLUSR=" + user, "FRTIME=" + from, "TOTIME=" + to);
	}

	@Test
	void outqueListWritesEveryQueue() throws Exception {
		assertEquals("QGPL\tQPRINT\r\nQUSRSYS\tPRT01\r\n", run("application.OutqueList"));
	}

	@Test
	void spoolListWritesFourteenColumns() throws Exception {
		// The expected order puts AFP first, which is the order the program writes, not the order
		// of the constants.
		assertEquals(AFP + PRTSPLF + SYSPRT, list("*ALL", "*ALL", "20261201000000", "20261231235959"));
	}

	@Test
	void spoolListFilters() throws Exception {
		// both ends of the date-time range are included
		assertEquals(PRTSPLF + SYSPRT, list("*ALL", "*ALL", "20261214091500", "20261215140000"));
		// 091501 drops PRTSPLF, which is at 091500, and 20261216102959 ends one second before
		// AFP's 103000, so only SYSPRT remains.
		assertEquals(SYSPRT, list("*ALL", "*ALL", "20261214091501", "20261216102959"));
		assertEquals(SYSPRT, list("*ALL", "USER02", "20261201000000", "20261231235959"));
		// The queue is given as library/queue; only AFP is both on PRT01 and owned by USER01,
		// since SYSPRT on PRT01 belongs to USER02.
		assertEquals(AFP, list("QUSRSYS/PRT01", "USER01", "20261201000000", "20261231235959"));
		assertNull(list("PRT01", "*ALL", "20261201000000", "20261231235959")); // no '/': 99
	}

	@Test
	@Order(Order.DEFAULT + 1)
	void spoolDeleteRemovesTheSpooledFile() throws Exception {
		String[] ini = { "SPLNAM=QSYSPRT", "SPLNBR=1", "JOBNAM=QPADEV0005", "JOBUSR=USER02", "JOBNBR=503600" };
		Path p = Run.ini(dir, "d.ini", Run.host(ini));
		assertEquals(10, Run.java(dir, "application.SpoolDelete", p.toString()).exit);
		// An empty string, not null, means the run succeeded and found nothing for USER02.
		assertEquals("", list("*ALL", "USER02", "20261201000000", "20261231235959"));
		// The second delete of the same spooled file gives 99.
		assertEquals(99, Run.java(dir, "application.SpoolDelete", p.toString()).exit); // gone now
	}

	@Test
	@Order(Order.DEFAULT + 2)
	void spoolMoveChangesTheQueue() throws Exception {
		String[] ini = { "SPLNAM=QPRTSPLF", "SPLNBR=2", "JOBNAM=QPADEV0003", "JOBUSR=USER01", "JOBNBR=503545",
				"TOOUTQ=/QSYS.LIB/QUSRSYS.LIB/PRT01.OUTQ" };
		Path p = Run.ini(dir, "m.ini", Run.host(ini));
		assertEquals(10, Run.java(dir, "application.SpoolMove", p.toString()).exit);
		// The moved PRTSPLF now shows PRT01 as its queue and is listed after AFP.
		assertEquals(AFP + PRTSPLF.replace("QGPL.LIB/QPRINT", "QUSRSYS.LIB/PRT01"),
				list("QUSRSYS/PRT01", "USER01", "20261201000000", "20261231235959"));
		// The same key array is reused with only the target queue changed, to one that does not
		// exist.
		ini[5] = "TOOUTQ=/QSYS.LIB/QUSRSYS.LIB/NOSUCHQ.OUTQ";
		assertEquals(99, Run.java(dir, "application.SpoolMove", Run.ini(dir, "m.ini", Run.host(ini)).toString()).exit);
	}
}
