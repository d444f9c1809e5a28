/*
 * Calls the QUSRSPLA program through a PCML document to read attributes of one spooled file, then
 * copies values out of the returned byte buffer into public fields. Callers set JOBNAM, JOBUSR,
 * JOBNBR, FILNAM, FILNBR and CCSID before calling execute. On success the identifying fields are
 * overwritten with what the receiver reports, and the attribute fields are filled.
 */
package pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import common.SugiKit;

public class QUSRSPLA {

	// 入力パラメータ(JOBNAM:10, JOBUSR:10, JOBNBR:6)
	public String JOBNAM;
	public String JOBUSR;
	public String JOBNBR;
	public String FILNAM;
	public int FILNBR;

	// 文字列変換用ＣＣＳＩＤ
	public String CCSID;

	// レシーバー
	public byte[] RECEIVER;

	// 項目値
	public long DATASIZE; // データサイズ
	public String DEVICE_TYPE; // デバイス記述
	public int PAGE_COUNT; // ページカウント
	public int PAGE_WIDTH; // 印刷幅
	public int PAGE_HEIGHT; // 印刷高
	public String PAGE_MEASURE; // 印刷単位
	public float LPI; // LPI
	public float CPI; // CPI
	public int BUFFER_SIZE; // サイズ

	public QUSRSPLA() {

	}

	public boolean execute(AS400 system) {
		try {
			ProgramCallDocument myPgm = new ProgramCallDocument(system, "PCML");
			// The job goes to the program as one string: name, user and number, formatted by
			// SugiKit.FmtLen to 10, 10 and 6 characters and joined in that order.
			myPgm.setValue("QUSRSPLA.JOBINF", SugiKit.FmtLen(JOBNAM, 10)
					+ SugiKit.FmtLen(JOBUSR, 10) + SugiKit.FmtLen(JOBNBR, 6));
			myPgm.setValue("QUSRSPLA.SPLFNM", SugiKit.FmtLen(FILNAM, 10));
			myPgm.setValue("QUSRSPLA.SPLFNO", new Integer(FILNBR));
			boolean rc = myPgm.callProgram("QUSRSPLA");
			if (rc != true) {
				return false;
			}
			// シングルストリング
			RECEIVER = (byte[]) myPgm.getValue("QUSRSPLA.RECEIVER");
			JOBNAM = PCMLUtils.getString(RECEIVER, 48, 10, CCSID);
			JOBUSR = PCMLUtils.getString(RECEIVER, 58, 10, CCSID);
			JOBNBR = PCMLUtils.getString(RECEIVER, 68, 6, CCSID);
			FILNAM = PCMLUtils.getString(RECEIVER, 74, 10, CCSID);
			FILNBR = PCMLUtils.getInteger(RECEIVER, 84, 4);
			// 項目取得
			DATASIZE = PCMLUtils.getPacked(RECEIVER, 2948, 8);
			DEVICE_TYPE = PCMLUtils.getString(RECEIVER, 326, 10, CCSID);
			PAGE_COUNT = PCMLUtils.getInteger(RECEIVER, 148, 4);
			PAGE_WIDTH = PCMLUtils.getInteger(RECEIVER, 436, 4);
			PAGE_HEIGHT = PCMLUtils.getInteger(RECEIVER, 432, 4);
			PAGE_MEASURE = PCMLUtils.getString(RECEIVER, 3200, 10, CCSID);
			// LPI・CPI は 1/10 単位で格納されている
			LPI = PCMLUtils.getInteger(RECEIVER, 180, 4) / 10.0f;
			CPI = PCMLUtils.getInteger(RECEIVER, 184, 4) / 10.0f;
			BUFFER_SIZE = PCMLUtils.getInteger(RECEIVER, 860, 4);
		} catch (Exception e) {
			// If a read throws after some fields were assigned, those fields keep their new values
			// even though execute returns false.
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
