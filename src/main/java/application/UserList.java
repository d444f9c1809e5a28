/*
 * Writes the name of every user returned by the iSeries UserList to a text file, one per line.
 * main reads connection settings from the parameter file in the first argument, connects, and
 * writes to the second argument. It uses exit codes 91 to 93 for setup failures, 99 for exceptions
 * and 10 for success.
 */
package application;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.User;

import common.Foundation;
import common.SugiKit;

import java.io.FileOutputStream;
import java.util.Enumeration;

/**
 * iSeriesのユーザー一覧を作成
 */
public class UserList
{
	private static String infile = "";
	private static String outfile = "";
	private static String server = "";
	private static String usrid = "";
	private static String paswd = "";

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
			infile = args[0];
			outfile = args[1];

			// パラメーターファイルの存在チェック
			if(!SugiKit.FileExists(infile)) System.exit(92);

			// パラメータの取得
			server = SugiKit.GetStrIni(infile, "AS400", "");
			usrid = SugiKit.GetStrIni(infile, "USRID", "");
			paswd = SugiKit.GetStrIni(infile, "PASWD", "");

			// iSeriesに接続
			AS400 as400 = Foundation.getConnection(server, usrid, paswd);
			if(as400 == null) System.exit(93);

			// ユーザー一覧の取得
			FileOutputStream f = new FileOutputStream(outfile);
			com.ibm.as400.access.UserList userlist = new com.ibm.as400.access.UserList(as400);
			Enumeration enumlist = userlist.getUsers();
			while(enumlist.hasMoreElements())
			{
				User user = (User)enumlist.nextElement();
				if(user == null) continue;
				String outstr = user.getName();
				f.write(outstr.getBytes("MS932"));
				f.write("\r\n".getBytes("MS932"));
			}
			f.close();

			// 切断
			as400.disconnectAllServices();

			// 終了メッセージの出力
			System.out.println("OK");
			System.exit(10);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			System.exit(99);
		}
	}
}
