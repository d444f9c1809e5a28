/*
 * Converts one iSeries spool file into a PDF and reports the outcome as a process exit code. main
 * fills the static settings from the parameter file named by the first argument and connects. It
 * looks up the spool's attributes with SpoolInfo, then fetches the raw bytes with SpoolPrintData1,
 * or with SpoolPrintData2 when the first returns 91. SpoolDecoder then renders the attributes and
 * bytes into a configured PDFWriter that targets the second argument.
 */
package application;

import com.ibm.as400.access.AS400;

import common.Foundation;
import common.SugiKit;
import common.spool.PDFWriter;
import common.spool.SpoolDecoder;
import common.spool.SpoolInfo;
import common.spool.SpoolPrintData1;
import common.spool.SpoolPrintData2;
import common.spool.SpoolUtils;

/**
 * iSeriesスプールファイルをPDFに変換
 */
public class SpoolPDF
{
	/**
	 * Static settings used only by main; each default matches the fallback main passes when the
	 * parameter file lacks that key, e.g. an 842 by 596 page, font size 8, version 14.
	 */
	private static String infile = "";
	private static String outfile = "";
	private static String server = "";
	private static String usrid = "";
	private static String paswd = "";
	private static String ccsid = "";
	private static String usrspclib = "";
	private static String usrspcobj = "";
	private static String splnam = "";
	private static int splnbr = 0;
	private static String jobnam = "";
	private static String jobusr = "";
	private static String jobnbr = "";
	private static int pdf_version = 14;
	private static int pdf_width = 842;
	private static int pdf_height = 596;
	private static int pdf_fontsize = 8;
	private static String pdf_fontname = "HeiseiKakuGo-W5";
	private static String pdf_title = "";
	private static String pdf_subject = "";
	private static String pdf_author = "";
	private static int pdf_dx = 0;
	private static int pdf_dy = 0;
	private static int pdf_maxpages = 0;
	private static boolean pdf_security = false;
	private static String pdf_password = "";
	private static boolean pdf_allowprint = true;
	private static boolean pdf_allowmodify = true;
	private static boolean pdf_allowcopy = true;
	private static String pdf_template = "";
	private static boolean pdf_logoout = false;

	/**
	 * メインメソッド
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			// 引数の取得
			if(args.length < 2) System.exit(91);
			// The first argument is the key-value parameter file and the second the PDF path,
			// later given to the writer as PDF_OUTFILE; fewer than two arguments exits 91.
			infile = args[0];
			outfile = args[1];

			// パラメータファイルの存在チェック
			if(!SugiKit.FileExists(infile)) System.exit(92);

			// パラメータの取得
			server = SugiKit.GetStrIni(infile, "AS400", "");
			usrid = SugiKit.GetStrIni(infile, "USRID", "");
			paswd = SugiKit.GetStrIni(infile, "PASWD", "");
			ccsid = SugiKit.GetStrIni(infile, "CCSID", "");
			usrspclib = SugiKit.GetStrIni(infile, "USRSPCLIB", "");
			usrspcobj = SugiKit.GetStrIni(infile, "USRSPCOBJ", "");
			splnam = SugiKit.GetStrIni(infile, "SPLNAM", "");
			splnbr = SugiKit.GetIntIni(infile, "SPLNBR", 0);
			jobnam = SugiKit.GetStrIni(infile, "JOBNAM", "");
			jobusr = SugiKit.GetStrIni(infile, "JOBUSR", "");
			jobnbr = SugiKit.GetStrIni(infile, "JOBNBR", "");
			pdf_version = SugiKit.GetIntIni(infile, "PDF_VERSION", 14);
			pdf_width = SugiKit.GetIntIni(infile, "PDF_WIDTH", 842);
			pdf_height = SugiKit.GetIntIni(infile, "PDF_HEIGHT", 596);
			pdf_fontsize = SugiKit.GetIntIni(infile, "PDF_FONTSIZE", 8);
			pdf_fontname = SugiKit.GetStrIni(infile, "PDF_FONTNAME", "HeiseiKakuGo-W5");
			pdf_title = SugiKit.GetStrIni(infile, "PDF_TITLE", "");
			pdf_subject = SugiKit.GetStrIni(infile, "PDF_SUBJECT", "");
			pdf_author = SugiKit.GetStrIni(infile, "PDF_AUTHOR", "");
			pdf_dx = SugiKit.GetIntIni(infile, "PDF_DX", 0);
			pdf_dy = SugiKit.GetIntIni(infile, "PDF_DY", 0);
			pdf_maxpages = SugiKit.GetIntIni(infile, "PDF_MAXPAGES", 0);
			pdf_security = SugiKit.GetBolIni(infile, "PDF_SECURITY", false);
			pdf_password = SugiKit.GetStrIni(infile, "PDF_PASSWORD", "");
			pdf_allowprint = SugiKit.GetBolIni(infile, "PDF_ALLOWPRINT", true);
			pdf_allowmodify = SugiKit.GetBolIni(infile, "PDF_ALLOWMODIFY", true);
			pdf_allowcopy = SugiKit.GetBolIni(infile, "PDF_ALLOWCOPY", true);
			pdf_template = SugiKit.GetStrIni(infile, "PDF_TEMPLATE", "");
			pdf_logoout = SugiKit.GetBolIni(infile, "PDF_LOGOOUT", false);

			// iSeriesに接続
			AS400 as400 = Foundation.getConnection(server, usrid, paswd);
			// Null means Foundation.getConnection could not authenticate, could not set CCSID
			// 5035, or threw; exit 93.
			if(as400 == null) System.exit(93);

			// スプール属性情報の取得
			SpoolInfo spoolinfo = new SpoolInfo();
			spoolinfo.SPLNAM = splnam;
			spoolinfo.SPLNBR = splnbr;
			spoolinfo.JOBNAM = jobnam;
			spoolinfo.JOBUSR = jobusr;
			spoolinfo.JOBNBR = jobnbr;
			spoolinfo.CCSID = ccsid;
			// On a failed lookup each '$' in the spool name becomes character 165 and the lookup
			// is retried once; the replaced name also feeds the data fetch below. A second failure
			// exits 94.
			if(!spoolinfo.Execute(as400)){
				splnam = splnam.replace('$', (char)165);
				spoolinfo.SPLNAM = splnam;
				if(!spoolinfo.Execute(as400))
					System.exit(94);
			}
			if(!spoolinfo.DEVTYPE.equals("*SCS")) System.exit(95);
			// A positive PDF_MAXPAGES only lowers the decoder's page count: 3 with a 10-page spool
			// sets MAX_PAGE to 3, while 0 or a larger value leaves it.
			if(pdf_maxpages > 0) if(pdf_maxpages < spoolinfo.MAX_PAGE) spoolinfo.MAX_PAGE = pdf_maxpages;

			// スプールデータの取得
			byte[] binary = null;
			int rc;
			SpoolPrintData1 spoolprintdata1 = new SpoolPrintData1();
			spoolprintdata1.SPLNAM = splnam;
			spoolprintdata1.SPLNBR = splnbr;
			spoolprintdata1.JOBNAM = jobnam;
			spoolprintdata1.JOBUSR = jobusr;
			spoolprintdata1.JOBNBR = jobnbr;
			spoolprintdata1.MAX_PAGE = pdf_maxpages;
			spoolprintdata1.USRSPCLIB = usrspclib;
			spoolprintdata1.USRSPCOBJ = usrspcobj;
			rc = spoolprintdata1.Execute(as400);
			// Code 10 means the bytes are ready; 91 switches to SpoolPrintData2, which also needs
			// BUFFER_SIZE from the earlier SpoolInfo lookup; any other code, or a failed second
			// try, exits 96.
			if(rc == 10){
				binary = spoolprintdata1.BIN;
			}
			else if(rc == 91){
				// 別の方法で再取得
				SpoolPrintData2 spoolprintdata2 = new SpoolPrintData2();
				spoolprintdata2.SPLNAM = splnam;
				spoolprintdata2.SPLNBR = splnbr;
				spoolprintdata2.JOBNAM = jobnam;
				spoolprintdata2.JOBUSR = jobusr;
				spoolprintdata2.JOBNBR = jobnbr;
				spoolprintdata2.MAX_PAGE = pdf_maxpages;
				spoolprintdata2.USRSPCLIB = usrspclib;
				spoolprintdata2.USRSPCOBJ = usrspcobj;
				spoolprintdata2.BUFFER_SIZE = spoolinfo.BUFFER_SIZE;
				rc = spoolprintdata2.Execute(as400);
				if(rc != 10)
					System.exit(96);
				else
					binary = spoolprintdata2.BIN;
			}
			else{
				System.exit(96);
			}

			// PDFライターの設定
			PDFWriter pdfwriter = new PDFWriter();
			pdfwriter.PDF_VERSION = pdf_version;
			pdfwriter.PDF_CREATOR = "SpoolPDF";
			pdfwriter.PDF_WIDTH = pdf_width;
			pdfwriter.PDF_HEIGHT = pdf_height;
			pdfwriter.PDF_FONTSIZE = pdf_fontsize;
			pdfwriter.PDF_FONTNAME = pdf_fontname;
			pdfwriter.PDF_TITLE = pdf_title;
			pdfwriter.PDF_SUBJECT = pdf_subject;
			pdfwriter.PDF_AUTHOR = pdf_author;
			pdfwriter.PDF_DX = pdf_dx;
			pdfwriter.PDF_DY = pdf_dy;
			pdfwriter.PDF_SECURITY = pdf_security;
			pdfwriter.PDF_PASSWORD = pdf_password;
			pdfwriter.PDF_ALLOWPRINT = pdf_allowprint;
			pdfwriter.PDF_ALLOWMODIFY = pdf_allowmodify;
			pdfwriter.PDF_ALLOWCOPY = pdf_allowcopy;
			pdfwriter.PDF_OUTFILE = outfile;
			pdfwriter.PDF_TEMPLATE = pdf_template;
			pdfwriter.PDF_LOGOOUT = pdf_logoout;

			// PDFデータの作成
			SpoolDecoder decoder = new SpoolDecoder(spoolinfo, binary);
			decoder.Execute(pdfwriter);

			// Fixed names in the work directory mean each run overwrites the previous run's
			// attributes and raw data.
			spoolinfo.SaveToFile(Foundation.WORK_DIR + "spool.cfg");
			SpoolUtils.SaveToFile(Foundation.WORK_DIR + "spool.bin", binary);

			// 切断
			as400.disconnectAllServices();

			// 終了メッセージの出力
			System.out.println("OK");
			// Callers tell outcomes apart by exit code; 10 alone means success.
			System.exit(10);
		}
		catch(Exception e1)
		{
			// Any exception, such as connection or I/O errors, prints its trace and exits 99.
			e1.printStackTrace();
			System.exit(99);
		}
	}
}
