/*
 * Calls the static SugiKit helpers directly, without a child process. It covers INI reading and
 * writing in MS932 with defaults, string trimming and extraction, a process launcher, and a
 * packed-decimal decoder.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Run;

class SugiKitTest {

	@Test
	void readsIniInMs932WithDefaults(@TempDir Path dir) throws Exception {
		String ini = Run.ini(dir, "a.ini", "PDF_TITLE=売上報告", "SPLNBR=x12", "PDF_SECURITY=0", "CPI=13.4").toString();
		assertEquals("売上報告", SugiKit.GetStrIni(ini, "PDF_TITLE", ""));
		assertEquals("none", SugiKit.GetStrIni(ini, "MISSING", "none"));
		// x12 is not a number, so the default 7 comes back.
		assertEquals(7, SugiKit.GetIntIni(ini, "SPLNBR", 7));
		assertFalse(SugiKit.GetBolIni(ini, "PDF_SECURITY", true));
		// A key that is missing falls back to the given default true.
		assertTrue(SugiKit.GetBolIni(ini, "PDF_ALLOWPRINT", true));
		assertEquals(13.4f, SugiKit.GetFloatIni(ini, "CPI", 0));
		// An INI file that does not exist yields the default instead of an exception.
		assertEquals("x", SugiKit.GetStrIni(dir.resolve("missing.ini").toString(), "AS400", "x"));
	}

	@Test
	void setStrIniKeepsJapaneseValues(@TempDir Path dir) throws Exception {
		String ini = Run.ini(dir, "a.ini", "PDF_TITLE=売上報告").toString();
		SugiKit.SetStrIni(ini, "PDF_AUTHOR", "営業部");
		assertEquals("営業部", SugiKit.GetStrIni(ini, "PDF_AUTHOR", ""));
		assertEquals("売上報告", SugiKit.GetStrIni(ini, "PDF_TITLE", ""));
	}

	@Test
	void trimRightAndExtractStrEdges() {
		assertEquals("", SugiKit.TrimRight("   "));
		assertEquals("b", SugiKit.ExtractStr("a|b|c", "|", "|"));
		// When the text has no start delimiter, the result is an empty string.
		assertEquals("", SugiKit.ExtractStr("ab]c", "[", "]"));
	}

	@Test
	void winexeWaitDrainsOutputAndReportsStartFailure() {
		// The command prints a million bytes; WinexeWait has to read the child's output while
		// waiting, or the child could block on a full pipe, and the 30-second limit catches that.
		assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(30), () -> SugiKit.WinexeWait("head -c 1000000 /dev/zero")));
		// A command that cannot start yields -1.
		assertEquals(-1, SugiKit.WinexeWait("no-such-command-here"));
	}

	@Test
	void packedToLongReadsSignNibble() throws Exception {
		// Each nibble is a digit and the last one is the sign: 12 3D reads as digits 1, 2, 3 with
		// sign D, giving -123; C gives +123; F gives 04567 = 4567; a sign nibble of A makes it
		// throw.
		assertEquals(-123, SugiKit.PackedToLong(new byte[] { 0x12, 0x3D }));
		assertEquals(123, SugiKit.PackedToLong(new byte[] { 0x12, 0x3C }));
		assertEquals(4567, SugiKit.PackedToLong(new byte[] { 0x04, 0x56, 0x7F }));
		assertThrows(Exception.class, () -> SugiKit.PackedToLong(new byte[] { 0x12, 0x3A }));
	}
}
