/*
 * Writes the spooled files on an IBM i host that match a user, an output queue and a start and end
 * date-time window to a text file. Each file gets one tab-separated line of fourteen attributes in
 * MS932 with CRLF. The INI in the first argument gives connection data and filters, and the second
 * argument is the output path. The list is opened synchronously and then enumerated. The two
 * helper methods turn attribute failures into empty or zero values, so one bad attribute does not
 * drop a line.
 */
package application;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.PrintObject;
import com.ibm.as400.access.SpooledFile;
import com.ibm.as400.access.SpooledFileList;

import common.Foundation;
import common.SugiKit;

import java.io.FileOutputStream;
import java.util.Enumeration;

public class SpoolList {

	private static String infile = "";
	private static String outfile = "";
	private static String server = "";
	private static String usrid = "";
	private static String paswd = "";
	private static String outque = "";
	private static String splusr = "";
	private static String fromtime = "";
	private static String totime = "";
	
	public static void main (String args[]) { 

		try {

			if (args.length < 2) System.exit(91);  // 91.必須パラメータ不足
			
			infile = args[0];
			outfile = args[1];

			if (SugiKit.FileExists(infile) == false) System.exit(92);  // 92.入力ファイル(INIファイル)不正

			server = SugiKit.GetStrIni(infile,"AS400","");
			usrid = SugiKit.GetStrIni(infile,"USRID","");
			paswd = SugiKit.GetStrIni(infile,"PASWD","");
			outque = SugiKit.GetStrIni(infile,"OUTQUE","");
			splusr = SugiKit.GetStrIni(infile,"SPLUSR","");
			fromtime = SugiKit.GetStrIni(infile,"FRTIME","");
			totime = SugiKit.GetStrIni(infile,"TOTIME","");
			
			// 出力キュー編集
			String outquePath = "";
			// OUTQUE is either *ALL, which selects every queue in every library, or LIB/OBJ split
			// at the first slash, so QGPL/QPRINT becomes /QSYS.LIB/QGPL.LIB/QPRINT.OUTQ. An OUTQUE
			// without a slash makes indexOf return -1; substring then throws, and the run exits
			// 99.
			if (outque.equals("*ALL")) {
				
				outquePath = "/QSYS.LIB/%ALL%.LIB/%ALL%.OUTQ";
				
			} else {
				
				int p = outque.indexOf("/");
				String lib = outque.substring(0,p);
				String obj = outque.substring(p+1);
				outquePath = "/QSYS.LIB/"+lib+".LIB/"+obj+".OUTQ";
			}
			
			// 開始日時・終了日時編集
			
			String frc = (fromtime.substring(0,2).equals("20")) ? "1" : "0";  // 開始世紀
			// FRTIME and TOTIME are cut by position: a leading 20 sets century digit 1 and
			// anything else 0, characters 2 to 7 are the date, and the rest is the time. A value
			// 20yymmddhhmmss therefore gives date filter 1yymmdd and time filter hhmmss. A value
			// shorter than 8 characters, including the empty default, throws and exits 99.
			String frdat = fromtime.substring(2,8);  // 開始年月日
			String frtim = fromtime.substring(8);   // 開始時分秒
			String toc = (totime.substring(0,2).equals("20")) ? "1" : "0";  // 終了世紀
			String todat = totime.substring(2,8);  // 終了年月日
			String totim = totime.substring(8);   // 終了時分秒
			
			AS400 as400 = Foundation.getConnection(server,usrid,paswd);
			if (as400 == null) System.exit(93);  // 93.AS400接続失敗
			
			// The output file is created only after the connection succeeds, so exit 93 leaves no
			// file behind.
			FileOutputStream f = new FileOutputStream(outfile);

			SpooledFileList splfList = new SpooledFileList(as400);
			splfList.setUserFilter(splusr);
			splfList.setQueueFilter(outquePath);
			splfList.setStartDateFilter(frc+frdat);
			splfList.setStartTimeFilter(frtim);
			splfList.setEndDateFilter(toc+todat);
			splfList.setEndTimeFilter(totim);
			splfList.openSynchronously();

			Enumeration items = splfList.getObjects();

			while (items.hasMoreElements()) {

				// Each entry has its own try, so an entry that fails anywhere, even in
				// nextElement, is skipped silently and the remaining entries are still written.
				try {

					SpooledFile splf = (SpooledFile)items.nextElement();

					if (splf == null) continue;
					
					String SPOOLFILE = getStringAttribute(splf,PrintObject.ATTR_SPOOLFILE);   // スプール名
					int SPLFNUM = getIntegerAttribute(splf,PrintObject.ATTR_SPLFNUM);         // スプール番号
					String JOBNAME = getStringAttribute(splf,PrintObject.ATTR_JOBNAME);       // ジョブ名
					String JOBUSER = getStringAttribute(splf,PrintObject.ATTR_JOBUSER);       // ジョブユーザー
					String JOBNUMBER = getStringAttribute(splf,PrintObject.ATTR_JOBNUMBER);   // ジョブ番号
					String OUTQUE = getStringAttribute(splf,PrintObject.ATTR_OUTPUT_QUEUE);   // 出力キュー名
					String USERDATA = getStringAttribute(splf,PrintObject.ATTR_USERDATA);     // ユーザーデータ
					String STATUS = getStringAttribute(splf,PrintObject.ATTR_SPLFSTATUS);     // ステータス
					int PAGES = getIntegerAttribute(splf,PrintObject.ATTR_PAGES);             // 合計ページ数
					String DATE = getStringAttribute(splf,PrintObject.ATTR_DATE);             // 日付
					String TIME = getStringAttribute(splf,PrintObject.ATTR_TIME);             // 時刻
					String DEVTYPE = getStringAttribute(splf,PrintObject.ATTR_PRTDEVTYPE);    // デバイスタイプ
					String FORMTYPE = getStringAttribute(splf,PrintObject.ATTR_FORMTYPE);     // 宛先・フォームタイプ
					String USRDEFDATA = getStringAttribute(splf,PrintObject.ATTR_USRDEFDATA); // ユーザ定義データ

					String outstr = SPOOLFILE+"\t"+SPLFNUM+"\t"+JOBNAME+"\t"+JOBUSER+"\t"+JOBNUMBER+"\t"+OUTQUE+"\t"+USERDATA
									+"\t"+STATUS+"\t"+PAGES+"\t"+DATE+"\t"+TIME+"\t"+DEVTYPE+"\t"+FORMTYPE+"\t"+USRDEFDATA;
					f.write(outstr.getBytes("MS932"));
					f.write("\r\n".getBytes("MS932"));

				} catch (Exception e) {	
				}
			}
			splfList.close();
			f.close();

			as400.disconnectAllServices();

			System.out.println("OK");
			System.exit(10); // 正常終了

		}
		catch(Exception e) {  // エラー処理

			e.printStackTrace();
			
			System.out.println("error");
			
			System.exit(99); // 異常終了

		}

	}
	
	// -----------------------------------------------
	// スプール属性取得エラー処理付
	// -----------------------------------------------
	private static String getStringAttribute(SpooledFile splf,int attr) {
		
		// Any exception from the attribute read leaves the empty string, so that column is blank
		// instead of the whole line being lost.
		String val = "";
		try { val = splf.getStringAttribute(attr); } catch (Exception e) {}
		return val;
	}
	
	private static int getIntegerAttribute(SpooledFile splf,int attr) {
		
		// Numbers get the same fallback: a failed read puts 0 in the SPLFNUM or PAGES column.
		int val = 0;
		try { val = splf.getIntegerAttribute(attr); } catch (Exception e) {}
		return val;
	}

}
