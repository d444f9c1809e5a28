package common.spool;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SpooledFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import pcml.DLTUSRSPC;
import pcml.PCMLUtils;
import pcml.QSPCLOSP;
import pcml.QSPGETSP;
import pcml.QSPOPNSP;
import pcml.QUSCRTUS;
import pcml.QUSRTVUS;

/**
 * Fetches the raw print data of one spooled file into BIN through the user space named by
 * USRSPCLIB and USRSPCOBJ.
 */
public class SpoolPrintData1 {

	public String SPLNAM = "";
	public int SPLNBR = 0;
	public String JOBNAM = "";
	public String JOBUSR = "";
	public String JOBNBR = "";
	public int MAX_PAGE = 0;

	public String USRSPCLIB = "";
	public String USRSPCOBJ = "";

	public byte BIN[] = null;

	/**
	 *
	 * ファイルより復元
	 * 
	 * @param filename
	 */
	public void LoadFromFile(String filename) {

		BIN = SpoolUtils.LoadFromFile(filename);

	}

	/**
	 * プリントデータを取得する by QSPOPNSP->QSPGETSP (->QUSRTVUS) 1. スプールを開く 2. 次にそのスプールを取得する 3.
	 * スプールのデータを全部転記する4. スプールを閉じる
	 * 
	 * QSPOPNSP -> ・開き、内部ハンドル取得
	 * 
	 * QSPGETSP -> ・スプール内容をユーザースペースにコピー
	 * 
	 * QUSRTVUS -> ・指定位置を取得
	 * 
	 * @param as400
	 * @return 10 = 成功 90 = 不明なエラー 91 = データが無い
	 * 
	 */
	public int Execute(AS400 as400) {

		// 変数の転記 Variable transcription
		String splnam = SPLNAM;
		int splnbr = SPLNBR;
		String jobnam = JOBNAM;
		String jobusr = JOBUSR;
		String jobnbr = JOBNBR;

		int rc = GetSpoolBin_PCML(as400, splnam, splnbr, jobnam, jobusr, jobnbr);
		return rc;

	}

	/**
	 * JT400側でプリントデータ取得
	 * 
	 * @param as400
	 * @param splnam
	 * @param splnbr
	 * @param jobnam
	 * @param jobusr
	 * @param jobnbr
	 * @return
	 */
	private boolean GetSpoolBin_JT400(AS400 as400, String splnam, int splnbr,
			String jobnam, String jobusr, String jobnbr) {

		try {
			byte buf[] = new byte[2048];
			SpooledFile splf = new SpooledFile(as400, splnam, splnbr, jobnam,
					jobusr, jobnbr);

			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			InputStream in = splf.getInputStream();
			int len = 0;
			do {
				// Reads the whole spooled file in 2 KB blocks; BIN is replaced only if every read
				// succeeds.
				len = in.read(buf);
				if (len == -1)
					break;
				bs.write(buf, 0, len);
			} while (len != -1);
			in.close();

			BIN = bs.toByteArray();
			bs.close();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * PCML側でプリントデータ取得
	 * 
	 * @param as400
	 * @param splnam
	 * @param splnbr
	 * @param jobnam
	 * @param jobusr
	 * @param jobnbr
	 * @return
	 */
	private int GetSpoolBin_PCML(AS400 as400, String splnam, int splnbr,
			String jobnam, String jobusr, String jobnbr) {

		try {

			//1. ユーザースペースを作成する	- Create a user space
			int UsrSpcSiz = CreateUserSpace(as400);
			// A size of 0 means no user space could be created.
			if (UsrSpcSiz <= 0)
				return 90;

			//2. スプールを開く - Open Spool　
			QSPOPNSP qspopnsp = new QSPOPNSP();
			qspopnsp.JOBNAM = jobnam;
			qspopnsp.JOBUSR = jobusr;
			qspopnsp.JOBNBR = jobnbr;
			qspopnsp.FILNAM = splnam;
			qspopnsp.FILNBR = splnbr;

			qspopnsp.BUFCNT = -1;

			if (!qspopnsp.execute(as400)) {
				DeleteUserSpace(as400);
				return 90;
			}

			int SPLHND = qspopnsp.SPLHND;

			//3. スプールを取得する - Get spool
			QSPGETSP qspgetsp = new QSPGETSP();
			qspgetsp.SPLHND = SPLHND;
			qspgetsp.FORMAT = "SPFR0300";
			qspgetsp.BUFNBR = -1;

			if (!qspgetsp.execute(as400, USRSPCLIB, USRSPCOBJ)) {
				// 取得できない時もスプールを閉じ、ユーザースペースを削除する
				QSPCLOSP qspclosp = new QSPCLOSP();
				qspclosp.SPLHND = SPLHND;
				qspclosp.execute(as400);
				DeleteUserSpace(as400);
			}

			// CPF3CAA means the spool has no data and gives 91; any message other than OK gives
			// 90. The spool is closed and the user space deleted before either.
			if (qspgetsp.MSGID.equals("CPF3CAA")) { //←スプールデータが無い Spool data is missing
				return 91;
			} else if (!qspgetsp.MSGID.equals("OK")) {
				return 90;
			}

			//3. (スプールデータを）転記する - Transfer (spool data)

			QUSRTVUS qusrtvus = new QUSRTVUS();
			qusrtvus.execute(as400, USRSPCLIB, USRSPCOBJ, 1, 128);

			//４．抽出するデータの位置とサイズを取得 Get the position and size of the data to extract
			int OFFSET = PCMLUtils.getInteger(qusrtvus.RECEIVER, 92, 4);
			int DATASIZE = PCMLUtils.getInteger(qusrtvus.RECEIVER, 104, 4);

			//5. データを取得 Get data

			//a. 指定されたページまたは最後まで Up to the specified page or to the end

			ByteArrayOutputStream bs = new ByteArrayOutputStream();

			int RCVLEN = 0;
			// A MAX_PAGE of 0 or less reads everything. Otherwise the page check runs once per
			// chunk, so BIN can run up to one chunk past the MAX_PAGE-th form feed.
			while ((MAX_PAGE <= 0 || PageCount(bs.toByteArray()) < MAX_PAGE)
					&& RCVLEN < DATASIZE) {

				// The offset is 0-based while QUSRTVUS takes a 1-based start, hence the + 1.
				qusrtvus.execute(as400, USRSPCLIB, USRSPCOBJ, OFFSET + 1, 1024);
				OFFSET = OFFSET + 1024;

				// Copying stops at DATASIZE, so the last 1024-byte chunk is trimmed: 2500 bytes
				// take three reads and keep 452 bytes from the third.
				for (int i = 0; i < qusrtvus.RECEIVER.length && RCVLEN < DATASIZE; i++, RCVLEN++) {

					byte b = qusrtvus.RECEIVER[i];
					bs.write(b);
				}

			}

			BIN = bs.toByteArray();
			bs.close();

			//6. スプールを閉じる - Close the spool
			QSPCLOSP qspclosp = new QSPCLOSP();
			qspclosp.SPLHND = SPLHND;
			qspclosp.execute(as400);

			DeleteUserSpace(as400);
			return 10;

		} catch (Exception e) {

			e.printStackTrace();
			return 90;

		}

	}

	/**
	 * スプールデータをファイルに書き出し
	 * 
	 * @param filename
	 *            ファイル名
	 */
	public void SaveToFile(String filename) throws Exception {

		// The file is closed even when the write fails.
		try (FileOutputStream fos = new FileOutputStream(filename)) {
			OutputStream out = new BufferedOutputStream(fos);
			out.write(BIN);
			out.flush();
			out.close();
		}

	}

	/**
	 *
	 * ページ数取得
	 * 
	 * @param BIN
	 * @return
	 */
	private int PageCount(byte[] BIN) {

		int PAGE = 0;

		// A command cut off at the end of the buffer throws, and the count so far is returned.
		try {

			//Whether SI / SO is entered, if SO, true, if SI, false
			boolean SISO = false;

			// Skips command parameters as the decoder does, so a parameter byte equal to 0x0C is
			// not counted as a page.
			for (int i = 0; i < BIN.length; i++) {

				//ダミーカウント dummy count
				switch (BIN[i]) {
				case 0x00:
					continue;
				case 0x25:
					break;
				case 0x1E:
					break;
				case 0x15:
					break;
				case 0x2F:
					break;
				case 0x0D:
					break;
				case 0x0C:
					PAGE++;
					break;
				case 0x2b:
					// A 0x2B command spans its count byte, read unsigned, plus 2.
					int len = (BIN[i + 2] & 0xff) + 2;
					// the loop increment adds the last byte
					i = i + len - 1;
					continue;
				case 0x34:
					//座標設定
					i = i + 2;
					break;
				case 0x0E:
					SISO = true; //SO                    
					break;
				case 0x0F:
					SISO = false; //SI                    
					break;
				default:
					if (SISO) {
						// Skips the second byte of a double-byte character.
						i++;
					}
					break;
				}

			} //for

		} catch (Exception e) {
		}

		return PAGE;

	}

	/**
	 *
	 * ユーザースペースの作成 - Create user space
	 * 
	 * @param as400
	 * @return
	 */
	private int CreateUserSpace(AS400 as400) {

		// サイズが大きすぎる間(CPF3C2C)は512バイトずつ小さくして再試行する
		for (int i = 16776704; i > 0; i = i - 512) {
			QUSCRTUS quscrtus = new QUSCRTUS();
			quscrtus.LEN = i;
			if (quscrtus.execute(as400, USRSPCLIB, USRSPCOBJ)) {
				return i;
			}
			if (!quscrtus.ERROR_ID.equals("CPF3C2C")) {
				return 0;
			}
		}
		return 0;

	}

	/**
	 * ユーザースペースの作成(サイズ指定版) - Create user space (size specified version)
	 * 
	 * @param as400
	 * @param size
	 */
	private void CreateUserSpace(AS400 as400, int size) {

		QUSCRTUS quscrtus = new QUSCRTUS();
		quscrtus.LEN = size;
		quscrtus.execute(as400, USRSPCLIB, USRSPCOBJ);

	}

	/**  
	 * ユーザースペースの削除 - Delete user space
	 * 
	 * @param as400
	 */
	private void DeleteUserSpace(AS400 as400) {

		DLTUSRSPC dltusrspc = new DLTUSRSPC();
		dltusrspc.execute(as400, USRSPCLIB, USRSPCOBJ);

	}

}
