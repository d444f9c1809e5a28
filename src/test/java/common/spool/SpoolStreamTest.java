/*
 * Checks spooled-file access against the host process's network print server in three ways. First,
 * test.testSpool, run as a child, writes a TIFF. Second, SpoolUtils.LoadFromAS400 returns the raw
 * spool bytes. Third, QUSLSPL fills a user space that QUSRTVUS reads back in two passes: the
 * header first, then the entries at the offset the header gives.
 */
package common.spool;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.as400.access.AS400;
import java.nio.file.*;
import javax.imageio.*;
import javax.imageio.plugins.tiff.TIFFDirectory;
import pcml.PCMLUtils;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import support.Run;
import support.WithStandIn;

/** Spooled file data from the stand-in's network print server: TIFF G4 (test.testSpool) and raw SCS. */
class SpoolStreamTest extends WithStandIn {
	@TempDir Path dir;

	@Test
	void testSpoolWritesOneTiffPageASpoolPage() throws Exception {
		// The program writes to the relative path c:/HPT.tif, so a folder named c: must exist in
		// its working directory.
		Files.createDirectory(dir.resolve("c:")); // it writes c:/HPT.tif, relative to its folder
		Run.java(dir, "test.testSpool");
		ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
		r.setInput(ImageIO.createImageInputStream(dir.resolve("c:/HPT.tif").toFile()));
		// Three images match the three pages of the sample spool that SpoolPDFTest also counts.
		assertEquals(3, r.getNumImages(true));
		// compression 4: CCITT T.6
		assertEquals(4, TIFFDirectory.createFromMetadata(r.getImageMetadata(0)).getTIFFField(259).getAsInt(0));
	}

	@Test
	void loadFromAS400ReturnsTheSpoolBytes() throws Exception {
		AS400 as400 = common.Foundation.getConnection("localhost", "USER01", "PASSWORD");
		byte[] spl = SpoolUtils.LoadFromAS400(as400, "QPRTSPLF", 2, "QPADEV0003", "USER01", "503545");
		as400.disconnectAllServices();
		assertArrayEquals(Files.readAllBytes(Run.ROOT.resolve("stubs/data/spools/qprtsplf.scs")), spl);
	}

	@Test
	void quslsplListsSpooledFilesIntoTheUserSpace() throws Exception {
		AS400 as400 = common.Foundation.getConnection("localhost", "USER01", "PASSWORD");
		pcml.QUSCRTUS space = new pcml.QUSCRTUS();
		space.LEN = 4096;
		assertTrue(space.execute(as400, "QTEMP", "SPLLIST"));
		assertTrue(new pcml.QUSLSPL().execute(as400, "QTEMP", "SPLLIST"));
		pcml.QUSRTVUS rtv = new pcml.QUSRTVUS();
		assertTrue(rtv.execute(as400, "QTEMP", "SPLLIST", 1, 1024));
		// generic list header: offset of the list, number of entries, entry size
		int offset = PCMLUtils.getInteger(rtv.RECEIVER, 124, 4), size = PCMLUtils.getInteger(rtv.RECEIVER, 136, 4);
		assertEquals(3, PCMLUtils.getInteger(rtv.RECEIVER, 132, 4));
		// The retrieve position is 1-based, as the first call's start of 1 shows, so the list
		// starts at offset + 1; the three entries then fill 3 * size bytes.
		assertTrue(rtv.execute(as400, "QTEMP", "SPLLIST", offset + 1, 3 * size));
		assertEquals(3 * size, rtv.RECEIVER.length);
		String users = "";
		for (int i = 0; i < 3; i++)
			users += PCMLUtils.getString(rtv.RECEIVER, i * size, 10, "Cp939") + " ";
		assertEquals("USER01 USER01 USER02 ", users);
		as400.disconnectAllServices();
	}
}
