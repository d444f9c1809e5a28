package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400;
import com.itextpdf.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Run;

/**
 * SpoolPDF on spooled files of a data folder of its own: the sample data, with the rule of QPRTSPLF's
 * second page 64 positions long (a count byte of 0x84), and QPRTSPLF number 4 without data.
 */
class SpoolPDFSpoolDataTest {
	@TempDir
	static Path dir;
	static Process standIn;

	@BeforeAll
	static void startStandIn() throws Exception {
		Path data = dir.resolve("data"), spools = Files.createDirectories(data.resolve("spools"));
		for (String f : new String[] { "users.txt", "sysvals.txt", "outqs.txt", "spools/qprtsplf.properties" })
			Files.copy(Run.ROOT.resolve("stubs/data").resolve(f), data.resolve(f));
		byte[] scs = Files.readAllBytes(Run.ROOT.resolve("stubs/data/spools/qprtsplf.scs"));
		ByteArrayOutputStream rule = new ByteArrayOutputStream();
		rule.writeBytes(new byte[] { 0x2B, (byte) 0xFD, (byte) 0x84, 0, 0, (byte) 0x80 });
		for (int i = 0; i < 64; i++)
			rule.writeBytes(new byte[] { (byte) (i * 180 >> 8), (byte) (i * 180) }); // every 1/8 inch
		int at = 0xFE; // page 2's rule: 2B FD 08 00 00 80, then two positions
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(scs, 0, at);
		b.writeBytes(rule.toByteArray());
		b.write(scs, at + 10, scs.length - at - 10);
		Files.write(spools.resolve("qprtsplf.scs"), b.toByteArray());
		Files.writeString(spools.resolve("empty.properties"), Files.readString(spools.resolve("qprtsplf.properties"))
				.replace("number=2", "number=4").replace("data=qprtsplf.scs", "data=empty.scs"));
		Files.write(spools.resolve("empty.scs"), new byte[0]);
		standIn = Run.standIn(data);
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		Run.stop(standIn);
	}

	@Test
	void longRuleCommandWithPageCap() throws Exception {
		Run.Result r = SpoolPDFTest.spoolPdf(dir, "PDF_MAXPAGES=2");
		assertEquals(10, r.exit, r.out);
		assertEquals(2, new PdfReader(dir.resolve("out.pdf").toString()).getNumberOfPages());
		// the first line after the rule: ITEM 21 on row 2 of page 2
		assertTrue(Run.texts(dir.resolve("out.pdf"), 2).containsAll(List.of("I@25,555", "1@61,555")));
	}

	@Test
	void spoolWithoutDataLeavesNoUserSpace() throws Exception {
		assertEquals(96, SpoolPDFTest.spoolPdf(dir, "SPLNBR=4").exit);
		AS400 as400 = common.Foundation.getConnection("localhost", "USER01", "PASSWORD");
		assertFalse(new pcml.QUSRTVUS().execute(as400, "QGPL", "SPOOLPDF", 1, 16));
		as400.disconnectAllServices();
	}
}
