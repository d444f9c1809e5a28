/*
 * Static helpers for a Java program on Windows and Japanese text: file and path handling,
 * key-value settings files read and written through java.util.Properties, local host lookups, a
 * Wake-on-LAN sender, starting external commands, and conversions between strings, numbers, dates,
 * packed decimal, MS932 and EBCDIC bytes and Base64. The class has no fields, so calls share no
 * state and can be made in any order. The settings setters funnel into SetStrIni, which rewrites
 * the whole file, and the width converters ZenToHan and HanToZen are long chains of StrReplace
 * calls. Many methods catch their own exceptions and return a fallback such as "", false, null, 0,
 * -1 or the caller's default instead of throwing.
 */
package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import java.util.Base64;

public class SugiKit{

	// *********************************************************************************************
	// File I/O
	// *********************************************************************************************

	//------------------------------------------------------------
	// 拡張子を付け替える
	public static String ChangeFileExt(String FileName,String Ext){
		try{
			// Ext is appended as given, so it must carry its own dot: "b.txt" with ".csv" gives
			// "b.csv", and "readme" with ".txt" gives "readme.txt". A null FileName throws inside
			// and gives "".
			int Idx = FileName.lastIndexOf(".");
			if(Idx<0){
				return(FileName + Ext);
			}else{
				return(FileName.substring(0, Idx) + Ext);
			}
		}catch(Exception e){
			return("");
		}
	}

	//------------------------------------------------------------
	// 拡張子を取り出す（'.'も含む）
	public static String ExtractFileExt(String FileName){
		try{
			int Idx = FileName.lastIndexOf(".");
			// With no dot Idx is -1, substring(-1) throws and the catch returns "", so "a.tar.gz"
			// gives ".gz" and "Makefile" gives "".
			return(FileName.substring(Idx));
		}catch(Exception e){
			return("");
		}
	}

	//------------------------------------------------------------
	// ファイル名を取り出す
	public static String ExtractFileName(String FileName){
		try{
			// Backslashes become slashes first, so both separator styles split the path; with
			// neither present Idx is -1 and the whole string comes back. For example, "c:\x\y.txt"
			// gives "y.txt".
			String buf = FileName.replace('\\','/');
			int Idx = buf.lastIndexOf("/");
			return(buf.substring(Idx+1));
		}catch(Exception e){
			return("");
		}
	}

	//------------------------------------------------------------
	// ファイルの存在を確認
	public static boolean FileExists(String FileName){
		try{
			File f = new File(FileName);

			// ディレクトリだった場合falseを返す
			if(f.isFile()==false){
				return(false);
			}

			// ファイルが存在すればtrueを返す
			return(f.exists());
		}catch(Exception e){
			return(false);
		}
	}

	//------------------------------------------------------------
	// ファイルをコピー
	public static boolean CopyFile(String FromFile,String ToFile){
		// Copies byte by byte. ToFile is overwritten, and any failure gives false; both files are
		// closed either way.
		try(FileInputStream is = new FileInputStream(FromFile);
			OutputStream os = new FileOutputStream(ToFile)){
			int c;
			// read returns one byte as 0 to 255, or -1 only at end of file, so a 0xFF byte in the
			// data does not stop the loop.
			while((c = is.read()) != -1){
				os.write(c);
			}
			return(true);
		}catch(Exception e){
			return(false);
		}
	}

	//------------------------------------------------------------
	// ファイルを削除
	public static boolean DeleteFile(String FileName){
		try{
			File f = new File(FileName);

			// ディレクトリだった場合falseを返す
			if(f.isFile()==false){
				return(false);
			}

			// ファイルを削除する
			return(f.delete());
		}catch(Exception e){
			return(false);
		}
	}

	//------------------------------------------------------------
	// ディレクトリの存在を確認
	public static boolean DirectoryExists(String DirName){
		try{
			File d = new File(DirName);

			// ファイルだった場合falseを返す
			if(d.isDirectory()==false){
				return(false);
			}

			// ディレクトリが存在すればtrueを返す
			return(d.exists());
		}catch(Exception e){
			return(false);
		}
	}

	//------------------------------------------------------------
	// テキスト１行追記
	public static boolean AddText(String FileName,String Str){
		try{
			// The append open is tried first; if it throws FileNotFoundException the plain open is
			// tried, and a failure there falls to the outer catch and gives false.
			FileOutputStream f = null;
			try{
				f = new FileOutputStream(FileName, true);
			}catch(FileNotFoundException e){
				f = new FileOutputStream(FileName);
			}
			// Each call adds one line: Str encoded as MS932 followed by CR LF, so repeated calls
			// build a Windows-style text file one line per call.
			f.write((Str+"\r\n").getBytes("MS932"));
			f.close();
			return(true);
		}catch(IOException ee){
			return(false);
		}
	}


	// *********************************************************************************************
	// システム
	// *********************************************************************************************

	//------------------------------------------------------------
	// ホストネーム（コンピュータ名）の取得
	public static String GetComputerName(){
	    try{
	        // The name comes from InetAddress.getLocalHost, so it depends on how the local host
	        // resolves; a failed lookup gives "" instead of an exception.
	        InetAddress MyHost = InetAddress.getLocalHost();
			return(MyHost.getHostName());
	    }catch(UnknownHostException e){
			return("");
	    }
	}

	//------------------------------------------------------------
	// ホストアドレス（IPアドレス）の取得
	public static String GetIPAddress(){
	    try{
	        // Same local host lookup as GetComputerName, returning its address as text, such as a
	        // dotted IPv4 string; "" when the lookup fails.
	        InetAddress MyHost = InetAddress.getLocalHost();
			return(MyHost.getHostAddress());
	    }catch(UnknownHostException e){
			return("");
	    }
	}

	//------------------------------------------------------------
	// 現在時刻をミリ秒で返す
	public static long GetTickCount(){
		// Wall-clock milliseconds since the epoch, not time since boot; subtracting two readings
		// gives elapsed time, which a change of the system clock shifts.
		return(System.currentTimeMillis());
	}


	// *********************************************************************************************
	// Windows INIFile
	// *********************************************************************************************
	// 0/1値の取得
	public static boolean GetBolIni(String INI, String Key, boolean Def){
		int b;
		// Def is passed down as 1 or 0, so a missing file, missing key or non-number yields Def;
		// otherwise any stored value above zero is true: "2" gives true, "0" and "-1" give false.
		if(Def){
			b = GetIntIni(INI,Key,1);
		}else{
			b = GetIntIni(INI,Key,0);
		}
		if(b>0){
			return(true);
		}else{
			return(false);
		}
	}

	//------------------------------------------------------------
	// 0/1値の更新
	public static void SetBolIni(String INI, String Key, boolean Val){
		// Stored as "1" or "0" through SetIntIni and SetStrIni, so like every setter it rewrites
		// the whole file.
		if(Val){
			SetIntIni(INI, Key, 1);
		}else{
			SetIntIni(INI, Key, 0);
		}
	}

	//------------------------------------------------------------
	// 整数値の取得
	public static int GetIntIni(String INI, String Key, int Def){
	    // A missing file throws FileNotFoundException, an IOException, and gives Def, as does a
	    // missing key or text StrToIntDef rejects, such as "1.5". This load takes the raw stream,
	    // which Properties reads as ISO 8859-1; ASCII keys and digits read the same either way.
	    Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(INI);
			prop.load(in);
			in.close();
			String val = prop.getProperty(Key);
			if(val==null){
				return(Def);
			}
			return(StrToIntDef(val,Def));
		} catch (IOException ex) {
			return(Def);
		}
	}

	//------------------------------------------------------------
	// 整数値の更新
	public static void SetIntIni(String INI, String Key, int Val){
		// The int becomes its decimal text, for example -42 as "-42", and is written through
		// SetStrIni.
		SetStrIni(INI,Key,IntToStr(Val));
	}

	//------------------------------------------------------------
	// 文字列の取得
	public static String GetStrIni(String INI, String Key, String Def){
	    Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(INI);
			// The file is read as Windows-31J text, so Japanese values come back as they are, and
			// so do the unicode escapes that SetStrIni writes. Def is returned as given.
			prop.load(new InputStreamReader(in,"Windows-31J"));
			in.close();
			// getProperty with a default covers a missing key; a missing or unreadable file lands
			// in the catch and gives the same Def.
			return(prop.getProperty(Key,Def));
		} catch (IOException ex) {
			return(Def);
		}
	}

	//------------------------------------------------------------
	// 文字列の更新
	public static void SetStrIni(String INI, String Key, String Val){
	    Properties prop = new Properties();
		try {
			// Each call reads the file, sets one key and writes every key back, so it costs a full
			// read and write per value.
			FileInputStream in = new FileInputStream(INI);
			// Read as GetStrIni reads it, so the other keys' Japanese values are kept.
			prop.load(new InputStreamReader(in,"Windows-31J"));
			in.close();
		} catch (IOException e) {
		}
		// When the file could not be read, prop is still empty here, so the write below creates a
		// file holding only this key.
		prop.setProperty(Key,Val);
		try {
			FileOutputStream out = new FileOutputStream(INI);
			prop.store(out, null);
			out.close();
		} catch (IOException e) {
		}
	}

	//------------------------------------------------------------
	// 小数値の取得
	public static float GetFloatIni(String INI, String Key, float Def){
		try {
			// A missing key comes back as "", which parseFloat rejects, so missing and malformed
			// values both give Def. parseFloat trims white space and accepts forms like "1e3".
			String value = GetStrIni(INI,Key,"");
			return (Float.parseFloat(value));
		} catch (NumberFormatException e){
			return(Def);
		}
	}

	//------------------------------------------------------------
	// 小数値の更新
	public static void SetFloatIni(String INI, String Key, float Val){
		// String.valueOf writes as many digits as the float needs to be told apart, so 1.5f
		// becomes "1.5" and GetFloatIni reads back the same value.
		String value = String.valueOf(Val);
		SetStrIni(INI,Key,value);
	}


	// *********************************************************************************************
	// 拡張Javaコマンド
	// *********************************************************************************************
	// Wake on LANを使ってマジックパケットを送信
	public static boolean Wakeup(String IP, String MAC){
		DatagramSocket socket = null;
		DatagramPacket packet = null;
		// A magic packet is 102 bytes: six 0xFF bytes, then the 6-byte MAC repeated sixteen times,
		// 6 + 16 × 6 = 102.
		byte[] buf = new byte[102];
		long L1, L2, L3, L4, L5, L6;
		String M1, M2, M3, M4, M5, M6;
		try {
			socket = new DatagramSocket();
		} catch (IOException e) {
			e.getMessage();
		}
		try{
			for(int i=0; i<=5; i++){
				buf[i]=(byte)0xff;
			}
			// MAC is read as twelve hex digits with no separators, two per byte, each parsed base
			// 16 and narrowed to a byte: "AB" gives 171, stored as (byte)0xAB. Copy i fills bytes
			// 6+6i through 11+6i, so the last copy, i = 15, ends at index 101.
			for(int i=0; i<=15 ; i++){
				M1 = MAC.substring( 0, 2 );
				M2 = MAC.substring( 2, 4 );
				M3 = MAC.substring( 4, 6 );
				M4 = MAC.substring( 6, 8 );
				M5 = MAC.substring( 8,10 );
				M6 = MAC.substring(10,12 );
				L1 = Long.parseLong(M1,16);
				L2 = Long.parseLong(M2,16);
				L3 = Long.parseLong(M3,16);
				L4 = Long.parseLong(M4,16);
				L5 = Long.parseLong(M5,16);
				L6 = Long.parseLong(M6,16);
				buf[i*6+ 6]=(byte)L1;
				buf[i*6+ 7]=(byte)L2;
				buf[i*6+ 8]=(byte)L3;
				buf[i*6+ 9]=(byte)L4;
				buf[i*6+10]=(byte)L5;
				buf[i*6+11]=(byte)L6;
			}
			// IP may be a host name or an address and is resolved here; the packet goes to UDP
			// port 7 there, and true means only that send returned, since UDP gives no notice of
			// delivery.
			InetAddress address = InetAddress.getByName(IP);
			packet = new DatagramPacket(buf, 102, address, 7);
			socket.send(packet);
			return(true);
		} catch (IOException e) {
			return(false);
		} finally {
			// Runs on every way out of the try, so the socket is closed after success and failure
			// alike.
			if(socket != null) socket.close();
		}
	}

	// 外部の実行ファイルを待たずに実行
	public static boolean Winexe(String cmd){
		try{
			// exec splits cmd at white space and starts the child without waiting; the three pipes
			// are closed at once, and true means only that the process started, not how it ended.
			Process P = Runtime.getRuntime().exec(cmd);
			P.getInputStream().close();
			P.getOutputStream().close();
			P.getErrorStream().close();
			return(true);
		}catch(Exception e){
			return(false);
		}
	}

	// 外部の実行ファイルを待って実行
	public static int WinexeWait(String cmd){
		try{
			// The output is discarded as it comes, so a child that writes much never blocks on a
			// full pipe. The command is split at white space, as Runtime.exec splits it.
			Process P = new ProcessBuilder(cmd.trim().split("\\s+")).redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// waitFor blocks the caller until the child exits and returns its exit code, which is
			// passed on unchanged.
			int rc = P.waitFor();
			P.getInputStream().close();
			P.getOutputStream().close();
			P.getErrorStream().close();
			return(rc);
		}catch(Exception e){
			// -1 when the command can't start or the wait is interrupted, so that case is not
			// taken for a zero exit code.
			return(-1);
		}
	}


	// *********************************************************************************************
	// 補助命令
	// *********************************************************************************************
	// 空きメモリ数を返す
	public static long FreeMemory(){
		// Free bytes inside the heap the JVM holds now, not inside the most it may grow to;
		// TotalMemory reports that current heap size.
		return(Runtime.getRuntime().freeMemory());
	}
	public static long TotalMemory(){
		return(Runtime.getRuntime().totalMemory());
	}
	public static long UsedMemory(){
		// Total minus free, read by two separate calls, so the figure is approximate: 256 MB total
		// with 100 MB free gives 156 MB in use.
		return(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory());
	}

	//------------------------------------------------------------
	// 整数値を文字列に変換
	public static String IntToStr(int n){
		// The int widens to long, so the text is the same as Integer.toString gives, for example
		// "-7" for -7.
		return(Long.toString(n));
	}

	//------------------------------------------------------------
	// ゼロサプレスされた文字列の先頭にゼロを追加する
	public static String IntToZeroStr(int n, int len){
		// Prefixes len zeros and keeps the last len characters: 42 with len 5 gives "0000042",
		// then "00042". A number with more digits than len keeps only its rightmost digits, so
		// 123456 with len 3 gives "456".
		String buf = "";
		for(int i=0;i<len;i++){
			buf += "0";
		}
		buf += n;
		return(buf.substring(buf.length()-len));
	}

	//------------------------------------------------------------
	// 整数値をカンマ編集された文字列に変換
	public static String IntToCommaStr(int n){
   		// Uses the default locale's grouping, for example 1234567 as "1,234,567" where commas
   		// group thousands; the fraction limit changes nothing for whole numbers.
   		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		return(nf.format(n));
	}
	public static String IntToCommaStr(long n){
   		// Same formatting as the int form, for values outside the int range.
   		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		return(nf.format(n));
	}

	//------------------------------------------------------------
	// 文字列を整数値に変換
	public static int StrToInt(String Str){
		try{
			// Catching Throwable covers null as well as bad text, so both give 0; since 0 is also
			// a real result, StrToIntDef is the way to tell the cases apart.
			return(Integer.parseInt(Str));
		}catch(Throwable e){
			return 0;
		}
	}
	public static int StrToIntDef(String Str,int Def){
		try{
			// parseInt takes an optional sign and decimal digits only, so " 5", "5.0" and "1e3"
			// all give Def, as does null.
			return(Integer.parseInt(Str));
		}catch(Throwable e){
			return(Def);
		}
	}

	//------------------------------------------------------------
	// 文字列を浮動小数値に変換
	public static float StrToFloatDef(String Str,float Def){
		try{
			// parseFloat trims white space and accepts forms such as "1e3" and "NaN"; null or
			// other text gives Def.
			return Float.parseFloat(Str);
		}catch(Throwable e){
			return Def;
		}
	}

	//------------------------------------------------------------
	// 日付を文字列に変換
	public static String FormatDateTime(String mask,Date date){
		try{
			// mask is a SimpleDateFormat pattern, applied in the default locale and time zone; a
			// bad pattern or a null date throws inside and gives "".
			return(new java.text.SimpleDateFormat(mask).format(date));
		}catch(Exception e){
			return("");
		}
	}

	//------------------------------------------------------------
	// 文字列から日付に変換
	public static Date StrToDate(String mask,String str){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat();
			// Lenient parsing rolls out-of-range fields over instead of failing, so a month field
			// of 13 becomes January of the following year; text that does not fit the mask gives
			// null.
			sdf.setLenient(true);
			sdf.applyPattern(mask);
			return(sdf.parse(str));
		}catch(Exception e){
			return(null);
		}
	}

	//------------------------------------------------------------
	// パック10進を整数値に変換
	public static long PackedToLong(byte[] data) throws Exception
	{
	// Each byte holds two decimal digits, high nibble first, except the last, which holds one
	// digit and then a sign nibble: C or F keep the value, D negates it, and any other nibble
	// throws. Example {0x12, 0x34, 0x5D}: 1, 12, 123, 1234, then 12345 from the last digit,
	// negated to -12345. An empty array gives 0.
	int PlusSign  =0x00C;
	int MinusSign =0x00D;
	int NoSign    =0x00F;
	int DropHO    =0x000FF;
	int GetLO     =0x0000F;

	long digit,val,aByte,sign;

		val = 0;
		for (int i = 0; i < data.length; i += 1){
			// Masking with 0xFF removes the sign extension of byte, so (byte)0x9D, which is -99,
			// becomes 0x9D and its high nibble reads as 9.
			aByte = data[i] & DropHO;
			if (i == data.length - 1){
				digit = aByte >> 4;
				val = (val * 10) + digit;
				sign = aByte & GetLO;
				if (sign == MinusSign){
					val = -val;
				}else if (sign == PlusSign || sign == NoSign){
                    // 符号なし・正の場合はそのまま
				}else{
                    throw new Exception("OC7");
                }
			}else{
                digit = aByte >> 4;
				val = (val * 10) + digit;
                digit = aByte & GetLO;
				val = (val * 10) + digit;
			}
		}
		return val;
    }

	//------------------------------------------------------------
	// 日付変数の加算（減算は数値をマイナス指定にする）
	public static Date AddDate(Date date,int n){
		try{
			if(date==null){
				return(null);
			}
			// Calendar.add on DATE carries across month and year ends in the default time zone; a
			// negative n moves back, so -1 from the first of a month gives the last day of the
			// month before.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DATE,n);
			return(cal.getTime());
		}catch(Exception e){
			return null;
		}
	}

	//------------------------------------------------------------
	// 文字列の前後空白＋タブを消す
	public static String Trim(String str){
		try{
			// String.trim drops every leading and trailing char at or below U+0020, which covers
			// tabs and line breaks but not the full-width space; null gives "".
			return(str.trim());
		}catch(Exception e){
			return("");
		}
	}

	//------------------------------------------------------------
	// 文字列の後ろの半角空白を消す
	public static String TrimRight(String str){
		try{
			if(str==null || str.equals("")) return("");
			char[] c=str.toCharArray();
			// Scans back from the end for the first char that is not ' '; only that space counts,
			// so tabs stay. "ab  " gives "ab", and an all-space string gives "".
			for (int i=c.length-1;i>=0;i--) {
				if (c[i]!=' ') {
					return(str.substring(0, i + 1));
				}
			}			
			return("");
		}catch(Exception e){
			return("");
		}
	}

	//------------------------------------------------------------
	// 日本語文字列の切り取り
	public static String Copy(String str, int idx, int len){
		try{
			// idx and len count MS932 bytes, not characters: "あいう" is six bytes, so idx 2 with len
			// 2 gives "い". A len past the end is cut at the end, and an idx at or past the end
			// gives "".
			byte[] bs = str.getBytes("MS932");
			if(bs.length<=idx) return("");
			if(idx+len>bs.length){
				return(new String(bs,idx,bs.length-idx,"MS932"));
			}else{
				return(new String(bs,idx,len,"MS932"));
			}
		}catch(Exception e){
			return("");
		}
	}
	public static String Copy(String str, int idx){
		try{
			// Same byte offsets as the three-argument form, taking everything from idx to the end.
			byte[] bs = str.getBytes("MS932");
			if(bs.length<=idx) return("");
			return(new String(bs,idx,bs.length-idx,"MS932"));
		}catch(Exception e){
			return("");
		}
	}

	//------------------------------------------------------------
	// 文字列の置換命令
	public static String StrReplace(String OrgStr,String OldStr,String NewStr){
		try{
	        // The first match is replaced here and the rest of the text by String.replace, with no
	        // recursion. Every occurrence is replaced, and inserted NewStr is never searched again.
	        // Example: "aXbXc" with "X" and "--" gives "a--b--c".
	        int OffSet=OrgStr.indexOf(OldStr);
	        if (OffSet<0) return(OrgStr);
	        String FrontStr=OrgStr.substring(0,OffSet);
	        String BackStr=OrgStr.substring(OffSet+OldStr.length());
	        return(FrontStr+NewStr+BackStr.replace(OldStr,NewStr));
		}catch(Exception e){
			return(OrgStr);
		}
	}

	//------------------------------------------------------------
	// 文字列の切り取り
	public static String ExtractStr(String base,String frstr,String tostr){
		try{
		    // Returns the text between the first frstr and the next tostr found after it: "a[b]c"
		    // with "[" and "]" gives "b", and "a|b|c" with "|" and "|" also "b". A missing frstr,
		    // or any index the substring rejects, gives "".
		    int s = base.indexOf(frstr,0);
		    if(s < 0) return("");
		    int e = base.indexOf(tostr,s+frstr.length());
		    return(base.substring(s+frstr.length(),e));
		}catch(Exception ee){
			return("");
		}
	}

	//------------------------------------------------------------
	// 両端のダブルクォーテーションを削除
	public static String DelWQstr(String str){
		try{
			// Both ends must be quotes: "\"abc\"" gives "abc", while "\"abc" comes back unchanged.
			// A lone quote makes substring(1,0) throw and is also returned as it is.
			if(str.startsWith("\"")==false) return(str);
			if(str.endsWith("\"")==false) return(str);
			return(str.substring(1,str.length()-1));
		}catch(Exception e){
			return(str);
		}
	}

	//------------------------------------------------------------
	// ゼロサプレス
	public static String DelZero(String str){
		try{
			// Blank text gives "0"; otherwise the trimmed text goes through StrToInt and back, so
			// "007" gives "7", " -05" gives "-5", and text that is not an int, such as "12a",
			// gives "0".
			if(str.trim().length()==0) return("0");
			return(IntToStr(StrToInt(str.trim())));
		}catch(Exception e){
			return(str);
		}
	}

	//------------------------------------------------------------
	// 文字列を単バイトで指定された長さにフォーマット
	public static String FmtLen(String str,int len){
		try{
			// The appended spaces make the text at least len bytes long, then only the first len
			// MS932 bytes are kept: "ab" with 4 gives "ab  ", and "abcdef" with 3 gives "abc".
			StringBuffer buf = new StringBuffer(str);
			for(int i=0;i<len;i++){
				buf.append(' ');
			}
			return(new String(buf.toString().getBytes("MS932"), 0, len, "MS932"));
		}catch(Exception e){
			return(str);
		}
	}

	//------------------------------------------------------------
	// UNICODE文字をPCで使用される文字に置き換える
	public static String UnicodeToWincode(String str){
		String buf=str;
		// Swaps minus sign, em dash and wave dash for full-width hyphen-minus, horizontal bar and
		// full-width tilde, the forms the MS932 charset encodes; applied to text that has none of
		// the right-hand characters, WincodeToUnicode restores it.
		buf = buf.replace('\u2212','\uFF0D');
		buf = buf.replace('\u2014','\u2015');
		buf = buf.replace('\u301C','\uFF5E');
		return(buf);
	}

	//------------------------------------------------------------
	// UNICODE文字をあらゆる環境で使用される文字に置き換える
	public static String WincodeToUnicode(String str){
		String buf=str;
		// The reverse of the three swaps in UnicodeToWincode; after a swap, text that held both
		// characters of a pair can no longer tell them apart.
		buf = buf.replace('\uFF0D','\u2212');
		buf = buf.replace('\u2015','\u2014');
		buf = buf.replace('\uFF5E','\u301C');
		return(buf);
	}

	//------------------------------------------------------------
	// 全角→半角変換
	public static String ZenToHan(String Zen){
		String ret = Zen;
		// Each entry replaces every occurrence of one full-width character with its half-width
		// form, and voiced kana become two characters, "ガ" as "ｶﾞ". Characters not listed, such as
		// hiragana and kanji, are left as they are. Every entry scans the whole string again, so
		// the cost grows with length times table size.
		ret = StrReplace(ret,"　"," ");
		ret = StrReplace(ret,"！","!");
		ret = StrReplace(ret,"＂","\"");
		ret = StrReplace(ret,"＃","#");
		ret = StrReplace(ret,"＄","$");
		ret = StrReplace(ret,"％","%");
		ret = StrReplace(ret,"＆","&");
		ret = StrReplace(ret,"＇","'");
		ret = StrReplace(ret,"（","(");
		ret = StrReplace(ret,"）",")");
		ret = StrReplace(ret,"＊","*");
		ret = StrReplace(ret,"＋","+");
		ret = StrReplace(ret,"，",",");
		ret = StrReplace(ret,"－","-");
		ret = StrReplace(ret,"．",".");
		ret = StrReplace(ret,"／","/");
		ret = StrReplace(ret,"０","0");
		ret = StrReplace(ret,"１","1");
		ret = StrReplace(ret,"２","2");
		ret = StrReplace(ret,"３","3");
		ret = StrReplace(ret,"４","4");
		ret = StrReplace(ret,"５","5");
		ret = StrReplace(ret,"６","6");
		ret = StrReplace(ret,"７","7");
		ret = StrReplace(ret,"８","8");
		ret = StrReplace(ret,"９","9");
		ret = StrReplace(ret,"：",":");
		ret = StrReplace(ret,"；",";");
		ret = StrReplace(ret,"＜","<");
		ret = StrReplace(ret,"＝","=");
		ret = StrReplace(ret,"＞",">");
		ret = StrReplace(ret,"？","?");
		ret = StrReplace(ret,"＠","@");
		ret = StrReplace(ret,"Ａ","A");
		ret = StrReplace(ret,"Ｂ","B");
		ret = StrReplace(ret,"Ｃ","C");
		ret = StrReplace(ret,"Ｄ","D");
		ret = StrReplace(ret,"Ｅ","E");
		ret = StrReplace(ret,"Ｆ","F");
		ret = StrReplace(ret,"Ｇ","G");
		ret = StrReplace(ret,"Ｈ","H");
		ret = StrReplace(ret,"Ｉ","I");
		ret = StrReplace(ret,"Ｊ","J");
		ret = StrReplace(ret,"Ｋ","K");
		ret = StrReplace(ret,"Ｌ","L");
		ret = StrReplace(ret,"Ｍ","M");
		ret = StrReplace(ret,"Ｎ","N");
		ret = StrReplace(ret,"Ｏ","O");
		ret = StrReplace(ret,"Ｐ","P");
		ret = StrReplace(ret,"Ｑ","Q");
		ret = StrReplace(ret,"Ｒ","R");
		ret = StrReplace(ret,"Ｓ","S");
		ret = StrReplace(ret,"Ｔ","T");
		ret = StrReplace(ret,"Ｕ","U");
		ret = StrReplace(ret,"Ｖ","V");
		ret = StrReplace(ret,"Ｗ","W");
		ret = StrReplace(ret,"Ｘ","X");
		ret = StrReplace(ret,"Ｙ","Y");
		ret = StrReplace(ret,"Ｚ","Z");
		ret = StrReplace(ret,"［","[");
		ret = StrReplace(ret,"￥","\\");
		ret = StrReplace(ret,"］","]");
		ret = StrReplace(ret,"＾","^");
		ret = StrReplace(ret,"＿","_");
		ret = StrReplace(ret,"｀","`");
		ret = StrReplace(ret,"ａ","a");
		ret = StrReplace(ret,"ｂ","b");
		ret = StrReplace(ret,"ｃ","c");
		ret = StrReplace(ret,"ｄ","d");
		ret = StrReplace(ret,"ｅ","e");
		ret = StrReplace(ret,"ｆ","f");
		ret = StrReplace(ret,"ｇ","g");
		ret = StrReplace(ret,"ｈ","h");
		ret = StrReplace(ret,"ｉ","i");
		ret = StrReplace(ret,"ｊ","j");
		ret = StrReplace(ret,"ｋ","k");
		ret = StrReplace(ret,"ｌ","l");
		ret = StrReplace(ret,"ｍ","m");
		ret = StrReplace(ret,"ｎ","n");
		ret = StrReplace(ret,"ｏ","o");
		ret = StrReplace(ret,"ｐ","p");
		ret = StrReplace(ret,"ｑ","q");
		ret = StrReplace(ret,"ｒ","r");
		ret = StrReplace(ret,"ｓ","s");
		ret = StrReplace(ret,"ｔ","t");
		ret = StrReplace(ret,"ｕ","u");
		ret = StrReplace(ret,"ｖ","v");
		ret = StrReplace(ret,"ｗ","w");
		ret = StrReplace(ret,"ｘ","x");
		ret = StrReplace(ret,"ｙ","y");
		ret = StrReplace(ret,"ｚ","z");
		ret = StrReplace(ret,"｛","{");
		ret = StrReplace(ret,"｜","|");
		ret = StrReplace(ret,"｝","}");
		ret = StrReplace(ret,"～","~");
		// From here Japanese punctuation and katakana map into the half-width katakana block,
		// U+FF61 to U+FF9F.
		ret = StrReplace(ret,"。","｡");
		ret = StrReplace(ret,"「","｢");
		ret = StrReplace(ret,"」","｣");
		ret = StrReplace(ret,"、","､");
		ret = StrReplace(ret,"・","･");
		ret = StrReplace(ret,"゛","ﾞ");
		ret = StrReplace(ret,"゜","ﾟ");
		ret = StrReplace(ret,"ァ","ｧ");
		ret = StrReplace(ret,"ア","ｱ");
		ret = StrReplace(ret,"ィ","ｨ");
		ret = StrReplace(ret,"イ","ｲ");
		ret = StrReplace(ret,"ゥ","ｩ");
		ret = StrReplace(ret,"ウ","ｳ");
		ret = StrReplace(ret,"ェ","ｪ");
		ret = StrReplace(ret,"エ","ｴ");
		ret = StrReplace(ret,"ォ","ｫ");
		ret = StrReplace(ret,"オ","ｵ");
		ret = StrReplace(ret,"カ","ｶ");
		ret = StrReplace(ret,"ガ","ｶﾞ");
		ret = StrReplace(ret,"キ","ｷ");
		ret = StrReplace(ret,"ギ","ｷﾞ");
		ret = StrReplace(ret,"ク","ｸ");
		ret = StrReplace(ret,"グ","ｸﾞ");
		ret = StrReplace(ret,"ケ","ｹ");
		ret = StrReplace(ret,"ゲ","ｹﾞ");
		ret = StrReplace(ret,"コ","ｺ");
		ret = StrReplace(ret,"ゴ","ｺﾞ");
		ret = StrReplace(ret,"サ","ｻ");
		ret = StrReplace(ret,"ザ","ｻﾞ");
		ret = StrReplace(ret,"シ","ｼ");
		ret = StrReplace(ret,"ジ","ｼﾞ");
		ret = StrReplace(ret,"ス","ｽ");
		ret = StrReplace(ret,"ズ","ｽﾞ");
		ret = StrReplace(ret,"セ","ｾ");
		ret = StrReplace(ret,"ゼ","ｾﾞ");
		ret = StrReplace(ret,"ソ","ｿ");
		ret = StrReplace(ret,"ゾ","ｿﾞ");
		ret = StrReplace(ret,"タ","ﾀ");
		ret = StrReplace(ret,"ダ","ﾀﾞ");
		ret = StrReplace(ret,"チ","ﾁ");
		ret = StrReplace(ret,"ヂ","ﾁﾞ");
		ret = StrReplace(ret,"ッ","ｯ");
		ret = StrReplace(ret,"ツ","ﾂ");
		ret = StrReplace(ret,"ヅ","ﾂﾞ");
		ret = StrReplace(ret,"テ","ﾃ");
		ret = StrReplace(ret,"デ","ﾃﾞ");
		ret = StrReplace(ret,"ト","ﾄ");
		ret = StrReplace(ret,"ド","ﾄﾞ");
		ret = StrReplace(ret,"ナ","ﾅ");
		ret = StrReplace(ret,"ニ","ﾆ");
		ret = StrReplace(ret,"ヌ","ﾇ");
		ret = StrReplace(ret,"ネ","ﾈ");
		ret = StrReplace(ret,"ノ","ﾉ");
		ret = StrReplace(ret,"ハ","ﾊ");
		ret = StrReplace(ret,"バ","ﾊﾞ");
		ret = StrReplace(ret,"パ","ﾊﾟ");
		ret = StrReplace(ret,"ヒ","ﾋ");
		ret = StrReplace(ret,"ビ","ﾋﾞ");
		ret = StrReplace(ret,"ピ","ﾋﾟ");
		ret = StrReplace(ret,"フ","ﾌ");
		ret = StrReplace(ret,"ブ","ﾌﾞ");
		ret = StrReplace(ret,"プ","ﾌﾟ");
		ret = StrReplace(ret,"ヘ","ﾍ");
		ret = StrReplace(ret,"ベ","ﾍﾞ");
		ret = StrReplace(ret,"ペ","ﾍﾟ");
		ret = StrReplace(ret,"ホ","ﾎ");
		ret = StrReplace(ret,"ボ","ﾎﾞ");
		ret = StrReplace(ret,"ポ","ﾎﾟ");
		ret = StrReplace(ret,"マ","ﾏ");
		ret = StrReplace(ret,"ミ","ﾐ");
		ret = StrReplace(ret,"ム","ﾑ");
		ret = StrReplace(ret,"メ","ﾒ");
		ret = StrReplace(ret,"モ","ﾓ");
		ret = StrReplace(ret,"ャ","ｬ");
		ret = StrReplace(ret,"ヤ","ﾔ");
		ret = StrReplace(ret,"ュ","ｭ");
		ret = StrReplace(ret,"ユ","ﾕ");
		ret = StrReplace(ret,"ョ","ｮ");
		ret = StrReplace(ret,"ヨ","ﾖ");
		ret = StrReplace(ret,"ラ","ﾗ");
		ret = StrReplace(ret,"リ","ﾘ");
		ret = StrReplace(ret,"ル","ﾙ");
		ret = StrReplace(ret,"レ","ﾚ");
		ret = StrReplace(ret,"ロ","ﾛ");
		ret = StrReplace(ret,"ワ","ﾜ");
		ret = StrReplace(ret,"ヲ","ｦ");
		ret = StrReplace(ret,"ン","ﾝ");
		ret = StrReplace(ret,"ヴ","ｳﾞ");
		return ret;
	}

	//------------------------------------------------------------
	// 半角→全角変換
	public static String HanToZen(String Han){
		String ret = Han;
		// The voiced pairs must come first: once the single-kana and "ﾞ" entries below have run,
		// "ｶﾞ" would already be "カ゛" instead of "ガ".
		ret = StrReplace(ret,"ｶﾞ","ガ");
		ret = StrReplace(ret,"ｷﾞ","ギ");
		ret = StrReplace(ret,"ｸﾞ","グ");
		ret = StrReplace(ret,"ｹﾞ","ゲ");
		ret = StrReplace(ret,"ｺﾞ","ゴ");
		ret = StrReplace(ret,"ｻﾞ","ザ");
		ret = StrReplace(ret,"ｼﾞ","ジ");
		ret = StrReplace(ret,"ｽﾞ","ズ");
		ret = StrReplace(ret,"ｾﾞ","ゼ");
		ret = StrReplace(ret,"ｿﾞ","ゾ");
		ret = StrReplace(ret,"ﾀﾞ","ダ");
		ret = StrReplace(ret,"ﾁﾞ","ヂ");
		ret = StrReplace(ret,"ﾂﾞ","ヅ");
		ret = StrReplace(ret,"ﾃﾞ","デ");
		ret = StrReplace(ret,"ﾄﾞ","ド");
		ret = StrReplace(ret,"ﾊﾞ","バ");
		ret = StrReplace(ret,"ﾊﾟ","パ");
		ret = StrReplace(ret,"ﾋﾞ","ビ");
		ret = StrReplace(ret,"ﾋﾟ","ピ");
		ret = StrReplace(ret,"ﾌﾞ","ブ");
		ret = StrReplace(ret,"ﾌﾟ","プ");
		ret = StrReplace(ret,"ﾍﾞ","ベ");
		ret = StrReplace(ret,"ﾍﾟ","ペ");
		ret = StrReplace(ret,"ﾎﾞ","ボ");
		ret = StrReplace(ret,"ﾎﾟ","ポ");
		ret = StrReplace(ret,"ｳﾞ","ヴ");
		// From here every printable ASCII character, space included, becomes its full-width form,
		// so an all-ASCII string changes throughout; backslash becomes "￥", matching ZenToHan's
		// reverse entry.
		ret = StrReplace(ret," ","　");
		ret = StrReplace(ret,"!","！");
		ret = StrReplace(ret,"\"","＂");
		ret = StrReplace(ret,"#","＃");
		ret = StrReplace(ret,"$","＄");
		ret = StrReplace(ret,"%","％");
		ret = StrReplace(ret,"&","＆");
		ret = StrReplace(ret,"'","＇");
		ret = StrReplace(ret,"(","（");
		ret = StrReplace(ret,")","）");
		ret = StrReplace(ret,"*","＊");
		ret = StrReplace(ret,"+","＋");
		ret = StrReplace(ret,",","，");
		ret = StrReplace(ret,"-","－");
		ret = StrReplace(ret,".","．");
		ret = StrReplace(ret,"/","／");
		ret = StrReplace(ret,"0","０");
		ret = StrReplace(ret,"1","１");
		ret = StrReplace(ret,"2","２");
		ret = StrReplace(ret,"3","３");
		ret = StrReplace(ret,"4","４");
		ret = StrReplace(ret,"5","５");
		ret = StrReplace(ret,"6","６");
		ret = StrReplace(ret,"7","７");
		ret = StrReplace(ret,"8","８");
		ret = StrReplace(ret,"9","９");
		ret = StrReplace(ret,":","：");
		ret = StrReplace(ret,";","；");
		ret = StrReplace(ret,"<","＜");
		ret = StrReplace(ret,"=","＝");
		ret = StrReplace(ret,">","＞");
		ret = StrReplace(ret,"?","？");
		ret = StrReplace(ret,"@","＠");
		ret = StrReplace(ret,"A","Ａ");
		ret = StrReplace(ret,"B","Ｂ");
		ret = StrReplace(ret,"C","Ｃ");
		ret = StrReplace(ret,"D","Ｄ");
		ret = StrReplace(ret,"E","Ｅ");
		ret = StrReplace(ret,"F","Ｆ");
		ret = StrReplace(ret,"G","Ｇ");
		ret = StrReplace(ret,"H","Ｈ");
		ret = StrReplace(ret,"I","Ｉ");
		ret = StrReplace(ret,"J","Ｊ");
		ret = StrReplace(ret,"K","Ｋ");
		ret = StrReplace(ret,"L","Ｌ");
		ret = StrReplace(ret,"M","Ｍ");
		ret = StrReplace(ret,"N","Ｎ");
		ret = StrReplace(ret,"O","Ｏ");
		ret = StrReplace(ret,"P","Ｐ");
		ret = StrReplace(ret,"Q","Ｑ");
		ret = StrReplace(ret,"R","Ｒ");
		ret = StrReplace(ret,"S","Ｓ");
		ret = StrReplace(ret,"T","Ｔ");
		ret = StrReplace(ret,"U","Ｕ");
		ret = StrReplace(ret,"V","Ｖ");
		ret = StrReplace(ret,"W","Ｗ");
		ret = StrReplace(ret,"X","Ｘ");
		ret = StrReplace(ret,"Y","Ｙ");
		ret = StrReplace(ret,"Z","Ｚ");
		ret = StrReplace(ret,"[","［");
		ret = StrReplace(ret,"\\","￥");
		ret = StrReplace(ret,"]","］");
		ret = StrReplace(ret,"^","＾");
		ret = StrReplace(ret,"_","＿");
		ret = StrReplace(ret,"`","｀");
		ret = StrReplace(ret,"a","ａ");
		ret = StrReplace(ret,"b","ｂ");
		ret = StrReplace(ret,"c","ｃ");
		ret = StrReplace(ret,"d","ｄ");
		ret = StrReplace(ret,"e","ｅ");
		ret = StrReplace(ret,"f","ｆ");
		ret = StrReplace(ret,"g","ｇ");
		ret = StrReplace(ret,"h","ｈ");
		ret = StrReplace(ret,"i","ｉ");
		ret = StrReplace(ret,"j","ｊ");
		ret = StrReplace(ret,"k","ｋ");
		ret = StrReplace(ret,"l","ｌ");
		ret = StrReplace(ret,"m","ｍ");
		ret = StrReplace(ret,"n","ｎ");
		ret = StrReplace(ret,"o","ｏ");
		ret = StrReplace(ret,"p","ｐ");
		ret = StrReplace(ret,"q","ｑ");
		ret = StrReplace(ret,"r","ｒ");
		ret = StrReplace(ret,"s","ｓ");
		ret = StrReplace(ret,"t","ｔ");
		ret = StrReplace(ret,"u","ｕ");
		ret = StrReplace(ret,"v","ｖ");
		ret = StrReplace(ret,"w","ｗ");
		ret = StrReplace(ret,"x","ｘ");
		ret = StrReplace(ret,"y","ｙ");
		ret = StrReplace(ret,"z","ｚ");
		ret = StrReplace(ret,"{","｛");
		ret = StrReplace(ret,"|","｜");
		ret = StrReplace(ret,"}","｝");
		ret = StrReplace(ret,"~","～");
		ret = StrReplace(ret,"｡","。");
		ret = StrReplace(ret,"｢","「");
		ret = StrReplace(ret,"｣","」");
		ret = StrReplace(ret,"､","、");
		ret = StrReplace(ret,"･","・");
		// A "ﾞ" or "ﾟ" left over from the pairs above, one that follows a kana with no voiced
		// form, becomes the stand-alone full-width mark.
		ret = StrReplace(ret,"ﾞ","゛");
		ret = StrReplace(ret,"ﾟ","゜");
		ret = StrReplace(ret,"ｧ","ァ");
		ret = StrReplace(ret,"ｱ","ア");
		ret = StrReplace(ret,"ｨ","ィ");
		ret = StrReplace(ret,"ｲ","イ");
		ret = StrReplace(ret,"ｩ","ゥ");
		ret = StrReplace(ret,"ｳ","ウ");
		ret = StrReplace(ret,"ｪ","ェ");
		ret = StrReplace(ret,"ｴ","エ");
		ret = StrReplace(ret,"ｫ","ォ");
		ret = StrReplace(ret,"ｵ","オ");
		ret = StrReplace(ret,"ｶ","カ");
		ret = StrReplace(ret,"ｷ","キ");
		ret = StrReplace(ret,"ｸ","ク");
		ret = StrReplace(ret,"ｹ","ケ");
		ret = StrReplace(ret,"ｺ","コ");
		ret = StrReplace(ret,"ｻ","サ");
		ret = StrReplace(ret,"ｼ","シ");
		ret = StrReplace(ret,"ｽ","ス");
		ret = StrReplace(ret,"ｾ","セ");
		ret = StrReplace(ret,"ｿ","ソ");
		ret = StrReplace(ret,"ﾀ","タ");
		ret = StrReplace(ret,"ﾁ","チ");
		ret = StrReplace(ret,"ｯ","ッ");
		ret = StrReplace(ret,"ﾂ","ツ");
		ret = StrReplace(ret,"ﾃ","テ");
		ret = StrReplace(ret,"ﾄ","ト");
		ret = StrReplace(ret,"ﾅ","ナ");
		ret = StrReplace(ret,"ﾆ","ニ");
		ret = StrReplace(ret,"ﾇ","ヌ");
		ret = StrReplace(ret,"ﾈ","ネ");
		ret = StrReplace(ret,"ﾉ","ノ");
		ret = StrReplace(ret,"ﾊ","ハ");
		ret = StrReplace(ret,"ﾋ","ヒ");
		ret = StrReplace(ret,"ﾌ","フ");
		ret = StrReplace(ret,"ﾍ","ヘ");
		ret = StrReplace(ret,"ﾎ","ホ");
		ret = StrReplace(ret,"ﾏ","マ");
		ret = StrReplace(ret,"ﾐ","ミ");
		ret = StrReplace(ret,"ﾑ","ム");
		ret = StrReplace(ret,"ﾒ","メ");
		ret = StrReplace(ret,"ﾓ","モ");
		ret = StrReplace(ret,"ｬ","ャ");
		ret = StrReplace(ret,"ﾔ","ヤ");
		ret = StrReplace(ret,"ｭ","ュ");
		ret = StrReplace(ret,"ﾕ","ユ");
		ret = StrReplace(ret,"ｮ","ョ");
		ret = StrReplace(ret,"ﾖ","ヨ");
		ret = StrReplace(ret,"ﾗ","ラ");
		ret = StrReplace(ret,"ﾘ","リ");
		ret = StrReplace(ret,"ﾙ","ル");
		ret = StrReplace(ret,"ﾚ","レ");
		ret = StrReplace(ret,"ﾛ","ロ");
		ret = StrReplace(ret,"ﾜ","ワ");
		ret = StrReplace(ret,"ｦ","ヲ");
		ret = StrReplace(ret,"ﾝ","ン");
		return ret;
	}

	//------------------------------------------------------------
	// 文字列を配列に分離
	public static String[] StrToAry(String str){
		// countTokens sizes the array before the loop fills it. StringTokenizer merges runs of
		// separators and drops empty fields, so "a,,b" gives two items and "" gives an empty
		// array.
		StringTokenizer st = new StringTokenizer(str, ",");
		String[] ary = new String[st.countTokens()];
		int i=0;
		while(st.hasMoreTokens()){
			ary[i++]=st.nextToken();
		}
		return(ary);
	}
	public static String[] StrToAry(String Str,String separator){
		// separator is a set of single characters, not a substring, so "a;b,c" with ";," gives
		// three items.
		StringTokenizer st = new StringTokenizer(Str, separator);
		String[] ary = new String[st.countTokens()];
		int i=0;
		while(st.hasMoreTokens()){
			ary[i++]=st.nextToken();
		}
		return(ary);
	}

	//------------------------------------------------------------
	// 文字列の繰り返し
	public static String StringOfChar(char ch,int count){
		// A count of zero or below never enters the loop and gives "".
		StringBuffer buf = new StringBuffer(0);
		for(int i=0;i<count;i++){
			buf.append(ch);
		}
		return buf.toString();
	}

	//------------------------------------------------------------
	// 文字数＜バイト数＞長さを返す
	public static int EBCDIC_Length(String Str){
		// Printable ASCII and half-width katakana count one byte; any other char counts two, plus
		// two more when it starts a run, one byte each for the marker before and after the run.
		// Example "AあいB": 1, then 2 + 2 for entering the run with あ, 2 for い, and 1 for B, giving
		// 8.
		boolean SISO = false;
		int Result = 0;
		int a = Str.toCharArray().length;
		char[] b = Str.toCharArray();
		for(int i=0;i<a;i++){
			if(' '<=b[i] && b[i] <= '~'){
				SISO = false;
				Result++;
			}else if('｡' <= b[i] && b[i] <= 'ﾟ'){
				SISO = false;
				Result++;
			}else{
				if(false==SISO){
					SISO = true;
					Result+=2;
				}
				Result+=2;
			}
		}
		return(Result);
	}

	//------------------------------------------------------------
	// 文字列をEBCDICバイト列に変換する
	public static byte[] toEBCDIC(String Str,String CCSID){
		try{
			// CCSID is used as a Java charset name; an unknown name throws
			// UnsupportedEncodingException, an IOException, and gives null.
			byte[] ebcdic = Str.getBytes(CCSID);
			return(ebcdic);
		}catch(IOException e){
			return(null);
		}
	}

	//------------------------------------------------------------
	// EBCDICバイト列を文字列に変換する
	public static String toUNICODE(byte[] Data,boolean SISO,String CCSID){
		try{
			if(SISO==false){
				String unicode = new String(Data,0,Data.length,CCSID);
				return(unicode);
			}else{
				// Bytes 0x0E and 0x0F bracket a double-byte run. Each run is decoded from its 0x0E
				// byte, offset S-1, up to the byte before 0x0F, and each marker adds one space.
				// Example [A, 0E, X, Y, 0F, B]: at 0E, "A" and a space, S=2; at 0F, bytes 0E X Y
				// decode and a space follows, S=5; the tail adds "B".
				StringBuffer buf = new StringBuffer(0);
				int S = 0;
				for(int i=0;i<Data.length;i++){
					if(Data[i]==0x0E){
						buf.append(new String(Data,S,i-S,CCSID));
						buf.append(' ');
						S=i+1;
					}
					if(Data[i]==0x0F){
						buf.append(new String(Data,S-1,i-S+1,CCSID));
						buf.append(' ');
						S=i+1;
					}
				}
				buf.append(new String(Data,S,Data.length-S,CCSID));
				return(buf.toString());
			}
		}catch(Exception e){
			return(null);
		}
	}

	//------------------------------------------------------------
	// Base64エンコーダ
	public static String Base64Encode(String str){
		try{
			if(str==null || str.equals("")) return("");
			// Lines of 76 characters, as the old sun.misc encoder wrote them.
			Base64.Encoder encoder = Base64.getMimeEncoder(76, "\n".getBytes());
			// getBytes uses the platform default charset, so Base64Decode returns the same text
			// only when run under the same default.
			return(encoder.encodeToString(str.getBytes()));
		}catch(Exception e){
			return("");
		}
	}

	//------------------------------------------------------------
	// Base64デコーダ
	public static String Base64Decode(String str){
		try{
			if(str==null || str.equals("")) return("");
			// The MIME decoder skips line breaks and any other characters outside the Base64
			// alphabet; bad padding throws and gives "", and the bytes become text in the platform
			// default charset.
			return(new String(Base64.getMimeDecoder().decode(str)));
		}catch(Exception e){
			return("");
		}
	}
}
