/*
 * Static string helpers: a time-based unique string and name extraction from slash-separated
 * paths.
 */
package common;

import java.util.regex.Pattern;

/**
 * 共通関数
 */
public class Function
{
	/**
	 * UNIQ文字列の生成
	 * @param prefix
	 * @return
	 */
	public static String UniqStr(String prefix)
	{
		// Two calls in the same millisecond return the same string.
		long msec = new java.util.Date().getTime();
		return(prefix + msec);
	}

	/**
	 * フルパスからライブラリを抽出
	 * @param path
	 * @return
	 */
	public static String ExtractLib(String path)
	{
		try
		{
			Pattern pt = Pattern.compile("/");
			String[] ary = pt.split(path);
			// "/QSYS.LIB/MYLIB.LIB/X.FILE" splits into "", "QSYS.LIB", "MYLIB.LIB", "X.FILE", so
			// this gives MYLIB; too few parts or no dot returns "".
			String lib = ary[2].toString();
			return(lib.substring(0, lib.indexOf(".")));
		}
		catch(Exception e)
		{
			return("");
		}
	}

	/**
	 * フルパスからオブジェクトを抽出
	 * @param path
	 * @return
	 */
	public static String ExtractObj(String path)
	{
		try
		{
			Pattern pt = Pattern.compile("/");
			String[] ary = pt.split(path);
			String obj = ary[3].toString();
			return(obj.substring(0, obj.indexOf(".")));
		}
		catch(Exception e)
		{
			return("");
		}
	}
}
