/*
 * Turns a spooled file saved on disk into a PDF. Spool attributes are read from the CFG file
 * through the SugiKit Get*Ini helpers, and raw spool bytes are loaded from the BIN file. A
 * configured PDFWriter then receives the output when SpoolDecoder runs over those bytes. Success
 * prints OK and exits with 10, and any exception prints its trace and exits with 99.
 */
package test;

import common.SugiKit;
import common.spool.PDFWriter;
import common.spool.SpoolDecoder;
import common.spool.SpoolInfo;
import common.spool.SpoolPrintData2;

public class testSpoolPDF {

	private static String server = "";
	private static String usrid = "";
	private static String paswd = "";

	private static String splnam = "";
	private static int splnbr = 0;
	private static String jobnam = "";
	private static String jobusr = "";
	private static String jobnbr = "";
	private static String ccsid = "";

	// ＰＤＦヘッダー情報
	private static int pdf_width = 842;
	private static int pdf_height = 596;
	private static int pdf_fontsize = 8;
	private static String pdf_fontname = "HeiseiKakuGo-W5"; // 日本語設定
	private static String pdf_title = "";
	private static String pdf_subject = "";
	private static String pdf_author = "";
	private static String pdf_password = "";
	private static boolean pdf_allowprint = true;
	private static boolean pdf_allowmodify = true;
	private static boolean pdf_allowcopy = true;
	private static int pdf_dx = 0;
	private static int pdf_dy = 0;
	private static int pdf_maxpages = 0;

	public static void main(String args[]) {
		try {
			String CFG = "D:/01_Vendor/03_SpoolPDF5/01_professional_v50/@TestData/003_Sample/spool.cfg";
			String BIN = "D:/01_Vendor/03_SpoolPDF5/01_professional_v50/@TestData/003_Sample/spool.bin";
			String PDF = "D:/01_Vendor/03_SpoolPDF5/01_professional_v50/@TestData/003_Sample/spool.pdf";
			String TMP = "D:/01_Vendor/03_SpoolPDF5/01_professional_v50/@Template/Confidential.pdf";

			// パラメータ初期化
			pdf_width = 842;
			pdf_height = 596;
			pdf_fontsize = 8;
			pdf_fontname = "HeiseiKakuGo-W5"; // 日本語設定
			pdf_title = "";
			pdf_subject = "";
			pdf_author = "";
			pdf_password = "";
			pdf_allowprint = true;
			pdf_allowmodify = true;
			pdf_allowcopy = true;
			pdf_dx = 0;
			pdf_dy = 0;
			pdf_maxpages = 0;

			// ＳＰＯＯＬＩＮＮＦＯ
			SpoolInfo spoolinfo = new SpoolInfo();

			// Each lookup passes an empty string or zero as its last argument. The values gathered
			// in spoolinfo are handed to the decoder together with the raw bytes.
			spoolinfo.SPLNAM = SugiKit.GetStrIni(CFG, "SPLNAM", "");
			spoolinfo.SPLNBR = SugiKit.GetIntIni(CFG, "SPLNBR", 0);
			spoolinfo.JOBNAM = SugiKit.GetStrIni(CFG, "JOBNAM", "");
			spoolinfo.JOBUSR = SugiKit.GetStrIni(CFG, "JOBUSR", "");
			spoolinfo.JOBNBR = SugiKit.GetStrIni(CFG, "JOBNBR", "");
			spoolinfo.CCSID = SugiKit.GetStrIni(CFG, "CCSID", "");

			spoolinfo.CPI = SugiKit.GetFloatIni(CFG, "CPI", 0);
			spoolinfo.LPI = SugiKit.GetFloatIni(CFG, "LPI", 0);

			spoolinfo.DEVTYPE = SugiKit.GetStrIni(CFG, "DEVTYPE", "");

			spoolinfo.MAX_COL = SugiKit.GetIntIni(CFG, "MAX_COL", 0);
			spoolinfo.MAX_ROW = SugiKit.GetIntIni(CFG, "MAX_ROW", 0);
			spoolinfo.MAX_PAGE = SugiKit.GetIntIni(CFG, "MAX_PAGE", 0);

			// ＳＰＯＯＬ−ＤＡＴＡ
			SpoolPrintData2 spoolprintdata = new SpoolPrintData2();

			spoolprintdata.SPLNAM = splnam;
			spoolprintdata.SPLNBR = splnbr;
			spoolprintdata.JOBNAM = jobnam;
			spoolprintdata.JOBUSR = jobusr;
			spoolprintdata.JOBNBR = jobnbr;
			spoolprintdata.MAX_PAGE = pdf_maxpages;

			// ＳＰＯＯＬファイル読込
			spoolprintdata.LoadFromFile(BIN);

			// ＰＤＦワイター
			PDFWriter pdfwriter = new PDFWriter();
			// Every writer setting is assigned before Execute runs, including the output path PDF,
			// the template TMP and the permission flags.
			pdfwriter.PDF_CREATOR = "SpoolEye";
			pdfwriter.PDF_WIDTH = pdf_width;
			pdfwriter.PDF_HEIGHT = pdf_height;
			pdfwriter.PDF_FONTSIZE = pdf_fontsize;
			pdfwriter.PDF_FONTNAME = pdf_fontname;
			pdfwriter.PDF_TITLE = pdf_title;
			pdfwriter.PDF_SUBJECT = pdf_subject;
			pdfwriter.PDF_AUTHOR = pdf_author;
			pdfwriter.PDF_PASSWORD = pdf_password;
			pdfwriter.PDF_ALLOWPRINT = pdf_allowprint;
			pdfwriter.PDF_ALLOWMODIFY = pdf_allowmodify;
			pdfwriter.PDF_ALLOWCOPY = pdf_allowcopy;
			pdfwriter.PDF_DX = pdf_dx;
			pdfwriter.PDF_DY = pdf_dy;
			pdfwriter.PDF_OUTFILE = PDF;
			pdfwriter.PDF_TEMPLATE = TMP;
			pdfwriter.PDF_LOGOOUT = true;

			// The decoder pairs the attributes from the config file with the loaded bytes. Execute
			// then uses pdfwriter as its output.
			SpoolDecoder decoder = new SpoolDecoder(spoolinfo,
					spoolprintdata.BIN);
			decoder.Execute(pdfwriter);

			System.out.println("OK");
			// The exit codes differ for success (10) and failure (99), so a caller can tell the
			// two outcomes apart.
			System.exit(10);

		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(99);
		}

	}

}
