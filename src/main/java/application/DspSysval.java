/*
 * Reads one IBM i system value and writes it to a text file in MS932 with a CRLF ending. The INI
 * named by the first argument gives host, user, password and value name, and the second argument
 * is the output path. Exit codes: 91 too few arguments, 92 INI missing, 93 no connection, 99 any
 * exception, 10 success.
 */
package application;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemValue;

import common.Foundation;
import common.SugiKit;

import java.io.FileOutputStream;

public class DspSysval {

	private static String infile = "";
	private static String outfile = "";
	private static String server = "";
	private static String usrid = "";
	private static String paswd = "";
	private static String sysval = "";
	
	public static void main (String args[]) {  

		try {

			if (args.length < 2) System.exit(91);  // 91.必須パラメータ不足

			infile = args[0];
			outfile = args[1];

			if (SugiKit.FileExists(infile) == false) System.exit(92);  // 92.入力ファイル(INIファイル)不正
			
			server = SugiKit.GetStrIni(infile,"AS400","");
			usrid  = SugiKit.GetStrIni(infile,"USRID","");
			paswd  = SugiKit.GetStrIni(infile,"PASWD","");
			sysval = SugiKit.GetStrIni(infile,"SYSVAL","");

			AS400 as400 = Foundation.getConnection(server,usrid,paswd);
			if (as400 == null) System.exit(93);  // 93.AS400接続失敗

			SystemValue value = new SystemValue(as400,sysval);
			// The value is cast to String, so a system value returned as another type throws here
			// and ends with exit 99 before the output file is created.
			String outstr = (String)value.getValue();
			FileOutputStream f = new FileOutputStream(outfile);
			f.write(outstr.getBytes("MS932"));
			f.write("\r\n".getBytes("MS932"));
			f.close();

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
