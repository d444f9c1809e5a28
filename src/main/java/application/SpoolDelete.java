/*
 * Deletes one spooled file on an IBM i host, identified by spool name, spool number and the job's
 * name, user and number. All of these, along with the connection data, come from the INI in the
 * first argument. Exits 10 on success, and 91, 92, 93 or 99 on missing argument, missing INI,
 * failed connection or any exception raised while connecting or deleting.
 */
package application;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SpooledFile;

import common.Foundation;
import common.SugiKit;

public class SpoolDelete {

	private static String infile = "";
	private static String server = "";
	private static String usrid = "";
	private static String paswd = "";
	private static String splnam = "";
	private static int splnbr = 0;
	private static String jobnam = "";
	private static String jobusr = "";
	private static String jobnbr = "";
	
	public static void main (String args[]) { 

		try {

			if (args.length < 1) System.exit(91);  // 91.必須パラメータ不足

			infile = args[0];

			if (SugiKit.FileExists(infile) == false) System.exit(92);  // 92.入力ファイル(INIファイル)不正

			server = SugiKit.GetStrIni(infile,"AS400","");
			usrid = SugiKit.GetStrIni(infile,"USRID","");
			paswd = SugiKit.GetStrIni(infile,"PASWD","");
			splnam = SugiKit.GetStrIni(infile,"SPLNAM","");
			// SPLNBR falls back to 0 when the key is absent; the other identifying keys fall back
			// to empty strings.
			splnbr = SugiKit.GetIntIni(infile,"SPLNBR",0);
			jobnam = SugiKit.GetStrIni(infile,"JOBNAM","");
			jobusr = SugiKit.GetStrIni(infile,"JOBUSR","");
			jobnbr = SugiKit.GetStrIni(infile,"JOBNBR","");

			AS400 as400 = Foundation.getConnection(server,usrid,paswd);
			if (as400 == null) System.exit(93);  // 93.AS400接続失敗

			SpooledFile splf = new SpooledFile(as400,splnam,splnbr,jobnam,jobusr,jobnbr);
			splf.delete();

			as400.disconnectAllServices();

			System.out.println("OK");
			System.exit(10); // 正常終了

		}
		catch(Exception e) {  // エラー処理

			e.printStackTrace();

			System.exit(99); // 異常終了
		}

	}
}
