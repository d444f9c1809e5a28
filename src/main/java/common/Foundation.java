package common;

import com.ibm.as400.access.AS400;

/**
 * 共通処理
 */
public class Foundation
{
	// 共通定数
	public static final String WORK_DIR = "C:/examplecorp/SpoolBatch/wrk/";
	public static final String FONT_DIR = "C:/examplecorp/SpoolBatch/font/";

	/**
	 * AS400への接続
	 * @param host
	 * @param usrid
	 * @param paswd
	 * @return
	 */
	public static AS400 getConnection(String host, String usrid, String paswd)
	{
		// Returns null on failed authentication, when CCSID 5035 does not take effect, or on any
		// exception. Callers exit with 93 on null.
		try
		{
			// Connect AS400
			AS400 con = new AS400(host, usrid, paswd);
			// With no GUI, a bad sign-on fails instead of opening a prompt.
			con.setGuiAvailable(false);
			if(!con.authenticate(usrid, paswd)) return(null);

			// Check Ccsid
			con.setCcsid(5035);
			if(con.getCcsid() != 5035) return(null);

			return(con);
		}
		catch(Exception e)
		{
			return(null);
		}
	}
}
