/*
 * Stand-in for IBM i (not the real system): the host print transform for the workstation
 * customizing object QWPTIFFG4, as a plain renderer. It decodes SCS simply (EBCDIC CCSID 930 text
 * with SO/SI, NL 0x15 new line, FF 0x0C new page, 0x2B and 0x34 commands skipped) and draws each
 * page's lines with Java 2D into one TIFF page image with CCITT T.6 (G4) compression.
 */
package stubs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class PrintTransform {

	static final Charset SCS = Charset.forName("Cp930");
	static final int DPI = 200;

	/** The spooled file as a TIFF G4, one page image a spool page. */
	public static byte[] tiff(HostData.Spool sp) throws IOException {
		int cw = DPI * 10 / sp.cpi, lh = DPI * 10 / sp.lpi; // cpi and lpi are in tenths
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageWriteParam p = w.getDefaultWriteParam();
		p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		p.setCompressionType("CCITT T.6");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			w.setOutput(ios);
			w.prepareWriteSequence(null);
			for (List<String> page : pages(sp.data)) {
				BufferedImage img = new BufferedImage(sp.width * cw, sp.length * lh, BufferedImage.TYPE_BYTE_BINARY);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, img.getWidth(), img.getHeight());
				g.setColor(Color.BLACK);
				g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, cw * 5 / 3));
				for (int i = 0; i < page.size(); i++)
					g.drawString(page.get(i), 0, (i + 1) * lh - lh / 4);
				g.dispose();
				w.writeToSequence(new IIOImage(img, null, null), p);
			}
			w.endWriteSequence();
		}
		w.dispose();
		return out.toByteArray();
	}

	/** The text lines of each page. */
	static List<List<String>> pages(byte[] d) {
		List<List<String>> pages = new ArrayList<>();
		List<String> page = new ArrayList<>();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int i = 0; i < d.length; i++) {
			int b = d[i] & 0xFF;
			if (b == 0x2B) { // 0x2B, class, a length that counts itself and the bytes after it
				i += 1 + (d[i + 2] & 0xFF);
			} else if (b == 0x34) { // 0x34, command, one byte of value
				i += 2;
			} else if (b == 0x15 || b == 0x0C) {
				page.add(new String(line.toByteArray(), SCS));
				line.reset();
				if (b == 0x0C) {
					pages.add(page);
					page = new ArrayList<>();
				}
			} else {
				line.write(b);
			}
		}
		if (line.size() > 0)
			page.add(new String(line.toByteArray(), SCS));
		if (!page.isEmpty())
			pages.add(page);
		return pages;
	}
}
