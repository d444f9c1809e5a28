/*
 * Builds small PDF files with iText in a temporary folder, runs application.ConvertPDFA on them as
 * a child process, then reopens out.pdf to check its pages, document info, XMP identification and
 * output intent. Each test first calls source() to write an input file and then convert() to write
 * the INI and run the program. Extra INI lines given to convert() come after the fixed ones.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ICC_Profile;
import com.itextpdf.text.pdf.PdfAConformanceLevel;
import com.itextpdf.text.pdf.PdfAWriter;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.color.ColorSpace;
import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Run;

class ConvertPDFATest {

	/**
	 * JUnit gives each test method a fresh folder, so one test's out.pdf cannot satisfy another
	 * test's checks.
	 */
	@TempDir
	Path dir;

	/** A tagged PDF/A-1a file of two pages, or a plain PDF when level is null. */
	private Path source(String name, PdfAConformanceLevel level) throws Exception {
		Path p = dir.resolve(name);
		Document doc = new Document();
		// With a null level a plain PdfWriter is used, so the file carries no PDF/A
		// identification; refusesWhatItCannotConvert expects exit 99 for such a file.
		PdfWriter w = level == null ? PdfWriter.getInstance(doc, new FileOutputStream(p.toFile()))
				: PdfAWriter.getInstance(doc, new FileOutputStream(p.toFile()), level);
		// PDF/A-1a needs a tagged document with XMP metadata, so both are requested here, before
		// doc.open().
		w.setTagged();
		w.createXmpMetadata();
		doc.addTitle("Monthly report");
		doc.addLanguage("en-US");
		doc.open();
		// Only a PDF/A writer gets an output intent, and it is set after open; the sRGB profile
		// bytes come from the JDK's built-in colour space.
		if (level != null)
			((PdfAWriter) w).setOutputIntents("Custom", "", "http://www.color.org", "sRGB IEC61966-2.1",
					ICC_Profile.getInstance(java.awt.color.ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData()));
		// PDF/A needs embedded fonts, so a TrueType font is embedded from a fixed system path,
		// which must exist on the machine running the tests.
		Font f = new Font(BaseFont.createFont("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", BaseFont.IDENTITY_H,
				BaseFont.EMBEDDED), 12);
		doc.add(new Paragraph("page one", f));
		// The page break between the two paragraphs gives exactly two pages, which
		// convertsPdfA1aKeepingPagesAndInfo counts.
		doc.newPage();
		doc.add(new Paragraph("page two", f));
		doc.close();
		return p;
	}

	private Run.Result convert(Path from, String... more) throws Exception {
		// The target is always out.pdf in the temporary folder, which is where the tests reopen
		// it.
		String[] lines = { "FRFILE=" + from, "TOFILE=" + dir.resolve("out.pdf"), "PRINT=1", "MODIFY=0", "COPY=1" };
		// Run.ini joins its arguments with newlines, so the fixed block and the extra lines end up
		// as separate lines of one file.
		Path ini = Run.ini(dir, "convert.ini", String.join("\n", lines), String.join("\n", more));
		return Run.java(dir, "application.ConvertPDFA", ini.toString());
	}

	@Test
	void convertsPdfA1aKeepingPagesAndInfo() throws Exception {
		Run.Result r = convert(source("in.pdf", PdfAConformanceLevel.PDF_A_1A), "SECURITY=0");
		// Success is exit 10 together with output starting with OK; the program's output is the
		// assertion message when it fails.
		assertEquals(10, r.exit, r.out);
		assertTrue(r.out.startsWith("OK"), r.out);
		PdfReader out = new PdfReader(dir.resolve("out.pdf").toString());
		assertEquals(2, out.getNumberOfPages());
		assertEquals("Monthly report", out.getInfo().get("Title"));
		String xmp = new String(out.getMetadata(), "UTF-8");
		// The converted XMP must still declare part 1 and conformance A, so the PDF/A-1a level
		// survives the conversion.
		assertTrue(xmp.contains("pdfaid:part=\"1\"") && xmp.contains("pdfaid:conformance=\"A\""));
	}

	@Test
	void addsAnOutputIntentWithItsProfileWhereTheSourceHasNone() throws Exception {
		PdfReader in = new PdfReader(source("in.pdf", PdfAConformanceLevel.PDF_A_1A).toString());
		// Removing OutputIntents from the catalog and stamping the result gives a source that
		// lacks an intent.
		in.getCatalog().remove(PdfName.OUTPUTINTENTS);
		new PdfStamper(in, new FileOutputStream(dir.resolve("noi.pdf").toFile())).close();
		Run.Result r = convert(dir.resolve("noi.pdf"), "SECURITY=0");
		assertEquals(10, r.exit, r.out);
		PdfDictionary intent = new PdfReader(dir.resolve("out.pdf").toString()).getCatalog()
				.getAsArray(PdfName.OUTPUTINTENTS).getAsDict(0);
		// A GTS_PDFA1 subtype with a DestOutputProfile stream shows that the program added an
		// intent that carries its ICC profile.
		assertEquals(PdfName.GTS_PDFA1, intent.getAsName(PdfName.S));
		assertNotNull(intent.getAsStream(PdfName.DESTOUTPUTPROFILE));
	}

	@Test
	void refusesWhatItCannotConvert() throws Exception {
		// Running with no argument gives 91, and an INI path that does not exist gives 92.
		assertEquals(91, Run.java(dir, "application.ConvertPDFA").exit);
		assertEquals(92, Run.java(dir, "application.ConvertPDFA", "missing.ini").exit);
		// PDF/A rules: a plain PDF is not opened, and PDF/A-1 forbids encryption.
		assertEquals(99, convert(source("plain.pdf", null), "SECURITY=0").exit);
		assertEquals(99, convert(source("in.pdf", PdfAConformanceLevel.PDF_A_1A), "SECURITY=1", "PDFPWD=secret").exit);
	}
}
