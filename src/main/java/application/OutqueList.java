/*
 * Lists every output queue in every library on an IBM i host into a text file, one tab-separated
 * library and object name per line in MS932 with CRLF endings. Connection data comes from the INI
 * in the first argument, and the second argument is the output path. Exit codes are 91, 92, 93 and
 * 99 on failure and 10 on success.
 */
package application;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.OutputQueue;
import com.ibm.as400.access.OutputQueueList;

import common.Foundation;
import common.Function;
import common.SugiKit;

import java.io.FileOutputStream;
import java.util.Enumeration;

public class OutqueList {

	private static String infile = "";
	private static String outfile = "";
	private static String server = "";
	private static String usrid = "";
	private static String paswd = "";
	
	public static void main (String args[]) { 

		try {

			if (args.length < 2) System.exit(91);  // 91.必須パラメータ不足
			
			infile = args[0];
			outfile = args[1];

			if (SugiKit.FileExists(infile) == false) System.exit(92);  // 92.入力ファイル(INIファイル)不正
			
			server = SugiKit.GetStrIni(infile,"AS400","");
			usrid  = SugiKit.GetStrIni(infile,"USRID","");
			paswd  = SugiKit.GetStrIni(infile,"PASWD","");
			
			AS400 as400 = Foundation.getConnection(server,usrid,paswd);
			if (as400 == null) System.exit(93);  // 93.AS400接続失敗
			
			FileOutputStream f = new FileOutputStream(outfile);
			
			OutputQueueList outqlist = new OutputQueueList(as400);
			outqlist.setQueueFilter("/QSYS.LIB/%ALL%.LIB/%ALL%.OUTQ");
			// getObjects is read only after waitForListToComplete returns, so the loop sees the
			// finished list rather than a partly built one.
			outqlist.openSynchronously();
			outqlist.waitForListToComplete();

			Enumeration enumlist = outqlist.getObjects();

			while (enumlist.hasMoreElements()) {

				OutputQueue outq = (OutputQueue)enumlist.nextElement();
				if (outq == null) continue;

				String outqpath = outq.getPath();
				// The queue's path is split into the two output columns by Function.ExtractLib and
				// Function.ExtractObj.
				String lib = Function.ExtractLib(outqpath);
				String obj = Function.ExtractObj(outqpath);

				String outstr = lib+"\t"+obj;
				f.write(outstr.getBytes("MS932"));
				f.write("\r\n".getBytes("MS932"));

			}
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
