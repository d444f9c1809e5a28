/*
 * Rebuilds under the temporary folder the fixed folder tree that test.testSpoolPDF reads: a
 * template PDF, a spool.cfg and a hand-built SCS spool.bin. The test then runs the program with
 * dir as its working directory and checks the two-page spool.pdf it writes next to them.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Run;

class testSpoolPDFTest {

	static final String BASE = "D:/01_Vendor/03_SpoolPDF5/01_professional_v50/";

	@TempDir
	Path dir;

	@Test
	void rendersSavedSpoolOverTemplate() throws Exception {
		Path sample = Files.createDirectories(dir.resolve(BASE + "@TestData/003_Sample"));
		Path template = Files.createDirectories(dir.resolve(BASE + "@Template")).resolve("Confidential.pdf");
		// 842 by 596 points is a landscape A4 page.
		Document d = new Document(new Rectangle(842, 596));
		PdfWriter.getInstance(d, new FileOutputStream(template.toFile()));
		d.open();
		d.add(new Paragraph("CONFIDENTIAL"));
		d.close();
		// MAX_PAGE=2 matches the two pages that the two FF bytes end.
		Run.ini(sample, "spool.cfg", "SPLNAM=QPRTSPLF", "SPLNBR=1", "JOBNAM=QPADEV0003", "JOBUSR=USER01",
				"JOBNBR=503545", "CCSID=Cp930", "CPI=10.0", "LPI=6.0", "DEVTYPE=*SCS", "MAX_COL=132", "MAX_ROW=66",
				"MAX_PAGE=2");
		// SCS: EBCDIC text, a Japanese word between SO and SI, NL, and two pages ended by FF.
		ByteArrayOutputStream scs = new ByteArrayOutputStream();
		// Cp930 encoding puts SO and SI bytes around 売上 inside the otherwise single-byte text.
		scs.write("SALES 売上 REPORT".getBytes("Cp930"));
		// 0x15 is the SCS new-line byte, and 0x0C, written below, ends a page.
		scs.write(0x15);
		scs.write("LINE TWO".getBytes("Cp930"));
		scs.write(0x0C);
		scs.write("PAGE TWO".getBytes("Cp930"));
		scs.write(0x0C);
		Files.write(sample.resolve("spool.bin"), scs.toByteArray());

		Run.Result r = Run.java(dir, "test.testSpoolPDF");
		assertEquals(10, r.exit, r.out);
		PdfReader pdf = new PdfReader(sample.resolve("spool.pdf").toString());
		assertEquals(2, pdf.getNumberOfPages());
		String page1 = PdfTextExtractor.getTextFromPage(pdf, 1);
		String page2 = PdfTextExtractor.getTextFromPage(pdf, 2);
		assertTrue(page1.contains("CONFIDENTIAL") && page2.contains("CONFIDENTIAL"), page1);
		// Every page must carry both the template's text and the 体験版 mark.
		assertTrue(page1.contains("体験版") && page2.contains("体験版"), page1);
		// Column c of 132 and row r of 66 stand at x = 25 + c * 6 and y = 572 - r * 8.27.
		// SO and SI take a column each and a DBCS character two.
		assertTrue(Run.texts(sample.resolve("spool.pdf"), 1).containsAll(
				java.util.List.of("S@25,572", "売@67,572", "上@79,572", "R@103,572", "L@25,564")));
		// Worked example for the first-page check above: SALES and a space fill columns 0 to 5 and
		// SO takes 6, so 売 is at 7 (x = 25 + 42 = 67) and 上 at 9 (79). SI then takes 11 and the
		// space 12, putting R at 13 (103). Row 1 gives y = 572 - 8.27 ≈ 564.
		assertTrue(Run.texts(sample.resolve("spool.pdf"), 2).contains("P@25,572"));
	}
}
