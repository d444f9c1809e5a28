/*
 * Holds the identity of a spooled file and its page layout. Execute sends the name, number, job
 * and CCSID to QUSRSPLA, and on success copies the pitch, page size, device type, page count and
 * buffer size back into the fields. SpoolDecoder's constructor reads these fields, and SaveToFile
 * writes them to an ini file under the field names.
 */
package common.spool;

import com.ibm.as400.access.AS400;

import common.SugiKit;

import pcml.QUSRSPLA;

/**
 *
 * スプール情報格納クラス
 * 
 */
public class SpoolInfo {

	public String SPLNAM = "";

	public int SPLNBR = 0;

	public String JOBNAM = "";
	public String JOBUSR = "";
	public String JOBNBR = "";
	/**
	 * Passed to QUSRSPLA unchanged, and Execute does not overwrite it.
	 */
	public String CCSID = "Cp930";

	public float CPI = 0.0f;
	public float LPI = 0.0f;

	public String DEVTYPE = "";
	public int MAX_COL = 0;
	public int MAX_ROW = 0;
	public int MAX_PAGE = 0;

	/**
	 * Set by GetSpoolInfo but not written by SaveToFile.
	 */
	public int BUFFER_SIZE = 0;

	/**
	 * 実行
	 * 
	 * @param as400
	 *            AS400
	 * @return true=成功 false=失敗
	 */

	public boolean Execute(AS400 as400) {

		// 変数の転記 Variable transcription

		String splnam = SPLNAM;
		int splnbr = SPLNBR;
		String jobnam = JOBNAM;
		String jobusr = JOBUSR;
		String jobnbr = JOBNBR;
		String ccsid = CCSID;

		//1. スプールの情報を取得 Get spool information
		if (GetSpoolInfo(as400, splnam, splnbr, jobnam, jobusr, jobnbr, ccsid))
			return true;
		else
			return false;

	}

	/**
	 * スプール情報取得(取得したデータをフィールドに格納する)
	 * 
	 * @param as400
	 * @param splnam
	 * @param splnbr
	 * @param jobnam
	 * @param jobusr
	 * @param jobnbr
	 * @param ccsid
	 * @return true=成功 false=失敗
	 */
	private boolean GetSpoolInfo(AS400 as400, String splnam, int splnbr,
			String jobnam, String jobusr, String jobnbr, String ccsid) {
		QUSRSPLA qusrspla = new QUSRSPLA();
		qusrspla.FILNAM = splnam;
		qusrspla.FILNBR = splnbr;
		qusrspla.JOBNAM = jobnam;
		qusrspla.JOBUSR = jobusr;
		qusrspla.JOBNBR = jobnbr;
		qusrspla.CCSID = ccsid;

		// On failure every field keeps its earlier value.
		if (!qusrspla.execute(as400)) {
			return false;
		}

		CPI = qusrspla.CPI;
		LPI = qusrspla.LPI;
		// The page width and height become the column and row limits SpoolDecoder uses.
		MAX_COL = qusrspla.PAGE_WIDTH;
		MAX_ROW = qusrspla.PAGE_HEIGHT;
		DEVTYPE = qusrspla.DEVICE_TYPE;
		MAX_PAGE = qusrspla.PAGE_COUNT;
		BUFFER_SIZE = qusrspla.BUFFER_SIZE;

		return true;
	}

	/**
	 * ファイルへ保存
	 * 
	 * @param filename
	 *            ファイル名
	 */
	public void SaveToFile(String filename) {

		// BUFFER_SIZE is not among the keys written.
		SugiKit.SetStrIni(filename, "SPLNAM", SPLNAM);
		SugiKit.SetIntIni(filename, "SPLNBR", SPLNBR);
		SugiKit.SetStrIni(filename, "JOBNAM", JOBNAM);
		SugiKit.SetStrIni(filename, "JOBUSR", JOBUSR);
		SugiKit.SetStrIni(filename, "JOBNBR", JOBNBR);

		SugiKit.SetStrIni(filename, "CCSID", CCSID);

		SugiKit.SetFloatIni(filename, "CPI", CPI);
		SugiKit.SetFloatIni(filename, "LPI", LPI);
		SugiKit.SetIntIni(filename, "MAX_COL", MAX_COL);
		SugiKit.SetIntIni(filename, "MAX_ROW", MAX_ROW);
		SugiKit.SetStrIni(filename, "DEVTYPE", DEVTYPE);
		SugiKit.SetIntIni(filename, "MAX_PAGE", MAX_PAGE);

	}

}
