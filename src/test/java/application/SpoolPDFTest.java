/*
 * Runs application.SpoolPDF as a child process on one fixed spooled file, QPRTSPLF number 2 of job
 * 503545/USER01/QPADEV0003. The tests then inspect out.pdf, plus the raw spool copy and the cfg
 * file it leaves in a work folder. The static spoolPdf is shared with SpoolPDFSpoolDataTest, which
 * passes its own folder and runs against its own data.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Run;
import support.WithStandIn;

/** SpoolPDF against the stand-in's spooled files, run as the README does. */
class SpoolPDFTest extends WithStandIn {

	@TempDir
	Path dir;

	Run.Result spoolPdf(String... keys) throws Exception {
		// The instance form runs in this test's temporary folder.
		return spoolPdf(dir, keys);
	}

	/** Runs SpoolPDF in dir on QPRTSPLF #2 of 503545/USER01/QPADEV0003; later keys win in the INI. */
	static Run.Result spoolPdf(Path dir, String... keys) throws Exception {
		// Stream.concat keeps the default keys first and the caller's keys after them.
		Run.ini(dir, "spoolpdf.ini", Run.host(Stream.concat(Stream.of("CCSID=Cp930", "USRSPCLIB=QGPL",
				"USRSPCOBJ=SPOOLPDF", "SPLNAM=QPRTSPLF", "SPLNBR=2", "JOBNAM=QPADEV0003", "JOBUSR=USER01",
				"JOBNBR=503545"), Stream.of(keys)).toArray(String[]::new)));
		return Run.java(dir, "application.SpoolPDF", "spoolpdf.ini", "out.pdf");
	}

	@Test
	void writesTheSpoolAsPdf() throws Exception {
		// The work folder is created under dir, the child's working directory; SpoolPDF writes
		// spool.bin and spool.cfg there, and the later checks read them.
		Path wrk = Files.createDirectories(dir.resolve("C:/examplecorp/SpoolBatch/wrk"));
		Run.Result r = spoolPdf();
		assertEquals(10, r.exit, r.out);
		assertTrue(r.out.contains("OK"), r.out);
		Path out = dir.resolve("out.pdf");
		assertEquals(3, new PdfReader(out.toString()).getNumberOfPages());
		// The Japanese title comes from the DBCS part of the spool, decoded with CCSID Cp930.
		assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(out.toString()), 1).contains("売上報告書"));
		// Column c of 132 and row r of 66 stand at x = 25 + c * 6 and y = 572 - r * 8.27.
		assertTrue(Run.texts(out, 1).containsAll(List.of("S@25,572", "P@205,572", "1@235,572", "商@85,555",
				"A@259,555", "1@301,555")), Run.texts(out, 1).toString());
		// Worked example: 3 at column 35 gives x = 25 + 35 * 6 = 235, and 1 at column 13, row 7
		// gives x = 103 and y = 572 - 57.89 ≈ 514.
		assertTrue(Run.texts(out, 3).containsAll(List.of("3@235,572", "1@103,514")));
		// spool.bin must hold exactly the bytes of the sample spooled file.
		assertArrayEquals(Files.readAllBytes(Run.ROOT.resolve("stubs/data/spools/qprtsplf.scs")),
				Files.readAllBytes(wrk.resolve("spool.bin")));
		String cfg = Files.readString(wrk.resolve("spool.cfg"));
		assertTrue(cfg.contains("MAX_PAGE=3") && cfg.contains("DEVTYPE=*SCS") && cfg.contains("MAX_COL=132"), cfg);
	}

	@Test
	void unknownSpoolAfpdsAndPageCap() throws Exception {
		// SPLNBR 9 names no spooled file and gives 94; QPAFP number 3, listed with device type
		// *AFPDS, gives 95.
		assertEquals(94, spoolPdf("SPLNBR=9").exit);
		assertEquals(95, spoolPdf("SPLNAM=QPAFP", "SPLNBR=3").exit);
		// A cap of 2 pages cuts the three-page spool short.
		Run.Result r = spoolPdf("PDF_MAXPAGES=2");
		assertEquals(10, r.exit, r.out);
		assertEquals(2, new PdfReader(dir.resolve("out.pdf").toString()).getNumberOfPages());
	}

	@Test
	void securityKeepsThePermissionsForThePasswordHolder() throws Exception {
		assertEquals(10, spoolPdf("PDF_SECURITY=1", "PDF_PASSWORD=secret", "PDF_ALLOWMODIFY=0").exit);
		// Opened with the password, the reader still lacks full permissions, so the holder of this
		// password gets the restricted set, with modify-contents cleared and AES-128 encryption.
		PdfReader pdf = new PdfReader(dir.resolve("out.pdf").toString(), "secret".getBytes());
		assertFalse(pdf.isOpenedWithFullPermissions());
		assertEquals(0, pdf.getPermissions() & PdfWriter.ALLOW_MODIFY_CONTENTS);
		assertEquals(PdfWriter.ENCRYPTION_AES_128, pdf.getCryptoMode());
	}
}
