package application;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.ICC_Profile;
import com.itextpdf.text.pdf.PdfAConformanceLevel;
import com.itextpdf.text.pdf.PdfAStamper;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import common.SugiKit;

import java.awt.color.ColorSpace;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Converts the PDF named by FRFILE into TOFILE through a PDF/A-1a stamper, with all settings read
 * from the INI file given as the first argument. Exit codes are 10 on success, 91 with no
 * argument, 92 when the INI file is absent, and 99 on any exception.
 */
public class ConvertPDFA {
	private static String infile = "";
	private static String fromfile = "";
	private static String tofile = "";
	private static boolean security = false;
	private static String pdfpwd = "";
	private static boolean print = true;
	private static boolean modify = true;
	private static boolean copy = true;
	
	public static void main (String args[]) { 

		try {

			if (args.length < 1) System.exit(91);  // 91.必須パラメータ不足
			
			infile = args[0];

			if (SugiKit.FileExists(infile) == false) System.exit(92);  // 92.入力ファイル(INIファイル)不正
			
			fromfile = SugiKit.Trim(SugiKit.GetStrIni(infile,"FRFILE",""));
			tofile = SugiKit.Trim(SugiKit.GetStrIni(infile,"TOFILE",""));
			security = SugiKit.GetBolIni(infile,"SECURITY",false);
			pdfpwd = SugiKit.Trim(SugiKit.GetStrIni(infile,"PDFPWD",""));
			print  = SugiKit.GetBolIni(infile,"PRINT", true);
			modify = SugiKit.GetBolIni(infile,"MODIFY",true);
			copy   = SugiKit.GetBolIni(infile,"COPY",  true);	
			
			PdfReader reader = new PdfReader(fromfile);
			PdfAStamper stamper = new PdfAStamper(reader, new FileOutputStream(tofile), PdfAConformanceLevel.PDF_A_1A);
			Document document = new Document();
			PdfWriter writer = stamper.getWriter(); 
			
			// password
			if (security) {
				// Each allowed right adds its own flag once, so the sum works as a bitwise OR.
				// With PRINT, MODIFY and COPY all false, permission stays 0.
				int permission = 0;
				if(print == true) { permission += PdfWriter.ALLOW_PRINTING; }
				if(modify == true) { permission += PdfWriter.ALLOW_MODIFY_CONTENTS; }
				if(copy == true) { permission += PdfWriter.ALLOW_COPY; }	
				// PDFPWD is the user password; with no owner password iText makes a random one, so
				// the permissions hold for whoever opens the file with PDFPWD. AES 128-bit.
				writer.setEncryption(PdfWriter.ENCRYPTION_AES_128, pdfpwd, null, permission);	
			}
			document.open();
			// PDF/A needs an output intent in the catalog, with its ICC profile embedded. FRFILE's
			// own is kept; when it has none, this one names the sRGB condition with the GTS_PDFA1
			// subtype and embeds Java's sRGB profile (ICC version 2).
			if (reader.getCatalog().get(PdfName.OUTPUTINTENTS) == null)
				writer.setOutputIntents("sRGB IEC61966-2.1", null, null, "sRGB IEC61966-2.1", ICC_Profile.getInstance(
						java.awt.color.ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData()));
			int numberPages = reader.getNumberOfPages();
			PdfImportedPage p = null;
			for (int i = 0; i < numberPages; i++) {
				// Reader pages are numbered from 1, so the loop index is shifted by one.
				p = writer.getImportedPage(reader, i+1);
				Image image = Image.getInstance(p);
				document.add(image);
			}
			writer.createXmpMetadata();
			HashMap<String,String> info = reader.getInfo();
			// Copies the source document's info entries into the output.
			stamper.setMoreInfo(info);
			stamper.close();
			reader.close();
			document.close();

			System.out.println("OK");
			System.exit(10); // 正常終了

		}
		catch(Exception e) {  // エラー処理

			e.printStackTrace();

			System.exit(99); // 異常終了
		}

	}
}
