package common.spool;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.as400.access.AS400;
import java.nio.file.*;
import javax.imageio.*;
import javax.imageio.plugins.tiff.TIFFDirectory;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import support.Run;
import support.WithStandIn;

/** Spooled file data from the stand-in's network print server: TIFF G4 (test.testSpool) and raw SCS. */
class SpoolStreamTest extends WithStandIn {
	@TempDir Path dir;

	@Test
	void testSpoolWritesOneTiffPageASpoolPage() throws Exception {
		Files.createDirectory(dir.resolve("c:")); // it writes c:/HPT.tif, relative to its folder
		Run.java(dir, "test.testSpool");
		ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
		r.setInput(ImageIO.createImageInputStream(dir.resolve("c:/HPT.tif").toFile()));
		assertEquals(3, r.getNumImages(true));
		// compression 4: CCITT T.6
		assertEquals(4, TIFFDirectory.createFromMetadata(r.getImageMetadata(0)).getTIFFField(259).getAsInt(0));
	}

	@Test
	void loadFromAS400ReturnsTheSpoolBytes() throws Exception {
		AS400 as400 = new AS400("localhost", "USER01", "PASSWORD");
		as400.setGuiAvailable(false);
		byte[] spl = SpoolUtils.LoadFromAS400(as400, "QPRTSPLF", 2, "QPADEV0003", "USER01", "503545");
		as400.disconnectAllServices();
		assertArrayEquals(Files.readAllBytes(Run.ROOT.resolve("stubs/data/spools/qprtsplf.scs")), spl);
	}
}
