package common.spool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Run;

class SpoolDecoderTest {

	/** Records what the decoder draws, in cells and millimetres. */
	static class Recorder extends PDFWriter {
		final List<String> out = new ArrayList<>();

		public void Begin() {}

		public void End() {}

		public void TextOut(int x, int y, float fzx, float fzy, float cpi, float lpi, int col, int row, String s) {
			out.add(s + "@" + x + "," + y + (cpi == 10 ? "" : " cpi" + cpi));
		}

		public void LineOut(int type, float x1, float y1, float x2, float y2, float cpi, float lpi, int col, int row) {
			out.add(String.format("line%d %.1f,%.1f-%.1f,%.1f", type, x1, y1, x2, y2));
		}

		public void NewPage() {
			out.add("page");
		}
	}

	@Test
	void decodesPositioningPitchRulesDbcsAndStopsAtMaxPage() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes(new byte[] { (byte) 0xC1, 0x34, (byte) 0xC0, 10, (byte) 0xC2 }); // A; absolute column 10 (1-based)
		b.writeBytes(new byte[] { 0x34, (byte) 0xC8, 2, (byte) 0xC3 }); // 2 columns right
		b.writeBytes(new byte[] { 0x34, (byte) 0xC4, 5, (byte) 0xC4, 0x34, 0x4C, 2, (byte) 0xC5 }); // row 5; 2 rows down
		b.writeBytes(new byte[] { 0x2B, (byte) 0xD2, 4, 0x29, 0, 0x0F, (byte) 0xC6 }); // 15 CPI
		b.writeBytes(new byte[] { 0x2B, (byte) 0xFD, 8, 0, 0, (byte) 0x80, 0, 0, 0x05, (byte) 0xA0 }); // rule, 0 to 1 inch
		b.writeBytes("売".getBytes("Cp930")); // SO, one DBCS character, SI
		b.writeBytes(new byte[] { (byte) 0xC7, 0x15, (byte) 0xC8, 0x0C, (byte) 0xC9, 0x0C, (byte) 0xD1 });
		SpoolInfo info = new SpoolInfo();
		info.CPI = 10;
		info.LPI = 6;
		info.MAX_COL = 132;
		info.MAX_ROW = 66;
		info.MAX_PAGE = 2;
		Recorder r = new Recorder();
		new SpoolDecoder(info, b.toByteArray()).Execute(r);
		assertEquals(List.of("A@0,0", "B@9,0", "C@12,0", "D@13,5", "E@14,7", "F@15,7 cpi15.0", "売@17,7 cpi15.0",
				"G@20,7 cpi15.0", "H@0,8 cpi15.0", "line0 0.0,29.6-25.4,29.6", "page", "I@0,0 cpi15.0", "page"), r.out);
	}

	@Test
	void pdfWriterMapsCellsToPoints(@TempDir Path dir) throws Exception {
		PDFWriter w = new PDFWriter();
		w.PDF_OUTFILE = dir.resolve("cells.pdf").toString();
		w.PDF_DX = 5;
		w.PDF_DY = -3;
		w.Begin();
		// Column 66 of 132 and row 33 of 66 is the middle of the printable area within 25-point margins.
		w.TextOut(66, 33, 1, 1, 10, 6, 132, 66, "XZ");
		w.NewPage();
		w.TextOut(0, 0, 1, 1, 10, 6, 132, 66, "Y");
		// a user-defined character one dot wide and two high, its lower dot set: the cell of row 1 is
		// 6 points wide and from 560.73 to 569 high
		w.UserFontOut(0, 1, 1, 1, 10, 6, 132, 66, new boolean[][] { { false, true } }, 1, 2);
		w.NewPage();
		w.End();
		assertEquals(List.of("XZ@426,296"), Run.texts(dir.resolve("cells.pdf"), 1));
		assertTrue(Run.texts(dir.resolve("cells.pdf"), 2).contains("Y@30,569"));
		String page2 = new String(new com.itextpdf.text.pdf.PdfReader(w.PDF_OUTFILE).getPageContent(2), "ISO-8859-1");
		assertTrue(page2.contains("30 560.73 6 4.14 re"), page2);
		assertEquals(2, new com.itextpdf.text.pdf.PdfReader(w.PDF_OUTFILE).getNumberOfPages());
	}
}
