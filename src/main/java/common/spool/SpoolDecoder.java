/*
 * Turns a spooled printer byte stream into calls on a PDFWriter. Execute wraps the decoding in
 * Begin and End, and ExecuteDecode walks the bytes while tracking a cursor in character columns
 * and lines, the shift state and the zoom. It draws characters through CharOut and WordOut, and
 * hands 0x2B commands to read2B and func2B. Those commands change the pitch, page size or zoom, or
 * add ruled lines in millimetres to two lists. The lists are drawn by LineOut only at a form feed
 * or at the end of the stream, and Init then clears them for the next page.
 */
package common.spool;

import common.SugiKit;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SpoolDecoder {

	/**
	 * Becomes false when AddVertLine opens a line and true again after CloseVertLine, so
	 * CloseVertLine skips the scan when nothing is open.
	 */
	boolean isClosedVert = true;

	/**
	 * Vertical entries keep X2 and Y2 at 0 while open, and CloseVertLine treats 0 as "not yet
	 * ended".
	 */
	private ArrayList VertLineList = new ArrayList();
	private ArrayList HorzLineList = new ArrayList();

	/**
	 * X and Y count character columns and lines. PAGE counts form feeds and is not reset by Init.
	 */
	private int X = 0, Y = 0, PAGE = 0;
	/**
	 * ZoomX takes 0, 1 or 2 and ZoomY takes 0, 0x10 or 0x20, so their sum packs width into the low
	 * nibble and height into the high nibble.
	 */
	private byte ZoomX = 0, ZoomY = 0;

	/**
	 * The Y in millimetres of the last rule command, so a rule on a new row closes the open
	 * verticals.
	 */
	private float prevY = -1.0f;

	private String CCSID = "Cp930";

	/**
	 * These start from SpoolInfo, but 0x2B commands can replace them partway through the stream.
	 */
	private float LPI = 0.0f, CPI = 0.0f;
	private String DEVTYPE = "";
	private int MAX_COL = 0, MAX_ROW = 0, MAX_PAGE = 0;
	private byte BIN[] = null;
	private PDFWriter pdfwriter = null;

	/**
	 * コンストラクタ
	 * 
	 * @param spoolinfo
	 * @param binary
	 */
	public SpoolDecoder(SpoolInfo spoolinfo, byte[] binary) {

		LPI = spoolinfo.LPI;
		CPI = spoolinfo.CPI;
		DEVTYPE = spoolinfo.DEVTYPE;
		MAX_COL = spoolinfo.MAX_COL;
		MAX_ROW = spoolinfo.MAX_ROW;
		MAX_PAGE = spoolinfo.MAX_PAGE;
		CCSID = spoolinfo.CCSID;
		BIN = binary;

	}

	/**
	 *
	 * signed -> integer
	 * 
	 * @param data
	 * @param n
	 * @return
	 */
	private int getByte(byte data[], int n) {

		// Undoes sign extension, so the byte 0xC1 reads as -63 and becomes 193.
		int num = data[n];
		if (num < 0) {
			num += 256;
		}

		return num;

	}

	/**
	 * カーソルのY軸を取得
	 * 
	 * @return float
	 */
	private float getCursorY() {
		// Y lines divided by LPI gives inches, and times 25.4 gives millimetres: Y 12 at LPI 6
		// gives 50.8. An LPI of 0 gives an infinite or NaN float, not an exception.
		return (float) (Y * 25.4 / LPI);
	}

	/**
	 * カーソルのX軸を取得
	 * 
	 * @return float
	 */
	private float getCursorX() {
		// The same conversion with CPI: X 10 at CPI 10 gives 25.4.
		return (float) (X * 25.4 / CPI);
	}

	/**
	 * 水平線を追加
	 * 
	 * @param LineType
	 * @param X1
	 * @param Y1
	 * @param X2
	 * @param Y2
	 */
	private void AddHorzLine(int LineType, float X1, float Y1, float X2,
			float Y2) {

		SpoolLine line = new SpoolLine();

		line.LineType = LineType;
		line.X1 = X1;
		line.Y1 = Y1;
		line.X2 = X2;
		line.Y2 = Y2;

		HorzLineList.add(line);

	}

	/**
	 * 垂線を追加
	 * 
	 * @param LineType
	 * @param X1
	 * @param Y1
	 */
	private void AddVertLine(int LineType, float X1, float Y1) {

		// Only the start point is known here, and CloseVertLine later sets the end from the
		// cursor.
		SpoolLine line = new SpoolLine();

		line.LineType = LineType;
		line.X1 = X1;
		line.Y1 = Y1;
		line.X2 = 0.0f;
		line.Y2 = 0.0f;

		VertLineList.add(line);

		isClosedVert = false;

	}

	/**
	 * 垂線を閉じる This closes the vertical lines at the current cursor position.
	 */
	private void CloseVertLine() {

		// Every line whose X2 or Y2 is still 0 gets X2 = X1 and Y2 = the current cursor Y. A line
		// started at 10 mm and closed with the cursor at 30 mm runs from 10 to 30.
		if (!isClosedVert) {
			for (int i = 0; i < VertLineList.size(); i++) {

				SpoolLine line = (SpoolLine) VertLineList.get(i);

				if (line.X2 == 0.0f) {
					line.X2 = line.X1;
				}

				if (line.Y2 == 0.0f) {
					line.Y2 = getCursorY();
				}

			}
		}
		isClosedVert = true;

	}

	/**
	 * 2Bバイナリ読み込み
	 * 
	 * @param data
	 * @param n
	 * @return
	 */
	private byte[] read2B(byte data[], int n) {

		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// The length covers the 0x2B byte and the class byte plus the count at offset 2, so a
		// count of 4 reads 6 bytes. The count is unsigned, so 0x90 reads 146 bytes. Indexes past
		// the end of data are dropped by the catch, so the result can be shorter than that.
		int len = (data[n + 2] & 0xff) + 2;
		for (int i = 0; i < len; i++) {
			try {
				bs.write(data[n + i]);
			} catch (Exception e) {
			}
		}

		return bs.toByteArray();

	}

	/**
	 * 2Bバイナリコマンド
	 * 
	 * @param data
	 */
	private void func2B(byte data[]) {

		//  データ長は検証していない。

		if (data[1] == ((byte) 0xfd) && data[3] == 0x0) {

			// Class 0xFD with byte 3 equal to 0 is a rule command: byte 4 is the line type, byte 5
			// holds direction flags, and position pairs start at offset 6.
			int LineType = 0;

			float ly = getCursorY();

			// Only the types 0, 1, 2 and 8 pass through, and any other value leaves LineType at 0.
			switch (getByte(data, 4)) {
			case 0x00:
				LineType = 0;
				break;
			case 0x01:
				LineType = 1;
				break;
			case 0x02:
				LineType = 2;
				break;
			case 0x08:
				LineType = 8;
				break;
			}

			int direction = getByte(data, 5);

			// Bit 0x40 asks for vertical lines and bit 0x80 for horizontal ones. Both can be set
			// together.
			boolean vert = ((direction & 0x40) != 0);
			boolean horiz = ((direction & 0x80) != 0);

			float prevX = -1.0f;

			// A command on a new row, or any horizontal command, first ends the open verticals at
			// the current Y.
			if (ly != prevY || horiz) {
				CloseVertLine();
				prevY = ly;
			}

			int step = 2;

			// Each position is an unsigned big-endian 16-bit value divided by 1440 and scaled by
			// 25.4. For example 0x05A0 is 1440, which gives 25.4 mm. A trailing odd byte is
			// ignored.
			for (int pos = 6; pos < data.length - 1; pos += step) {

				float X1 = (float) ((
						((data[pos] << 8) & 0xff00) + (data[pos + 1] & 0xff))
						* 25.4 / 1440.0);

				if (vert) {
					AddVertLine(LineType, X1, ly);
				}
				// Joins consecutive positions, so positions a, b and c give the segments a–b and
				// b–c.
				if (horiz && prevX >= 0.0f) {
					AddHorzLine(LineType, prevX, ly, X1, ly);
				}

				prevX = X1;

			}

		} else if (data[1] == ((byte) 0xc1)) {

			// Classes 0xC1, 0xC2 and 0xC6 set MAX_COL, MAX_ROW and LPI from byte 3, read unsigned.
			MAX_COL = (data[3] & 0xff);

		} else if (data[1] == ((byte) 0xc2)) {

			MAX_ROW = (data[3] & 0xff);

		} else if (data[1] == ((byte) 0xc6)) {

			LPI = (data[3] & 0xff);

		} else if (data[1] == ((byte) 0xd2) && data[3] == 0x29) {

			// Byte 5 chooses the character pitch, and a value not listed keeps the previous CPI.
			switch (data[5]) {
			case 0x0c:
				CPI = 12.0f;
				break;
			case 0x0f:
				CPI = 15.0f;
				break;
			case (byte) 0xa0:
				CPI = 10.0f;
				break;
			case (byte) 0xff:
				CPI = 10.0f;
				break;
			case 0x0d:
				CPI = 13.4f;
				break;

			}

		} else if (data[1] == ((byte) 0xfd) && data[3] == 0x02) {

			// Byte 4 sets the width zoom and byte 5 the height zoom. Both 0x00 and 0x10 reset to
			// normal, and values not listed keep the current zoom.
			switch (data[4]) {
			case 0x00:
				ZoomX = 0;
				break;
			case 0x08:
				ZoomX = 1;
				break;
			case 0x10:
				ZoomX = 0;
				break;
			case 0x20:
				ZoomX = 2;
				break;
			}

			switch (data[5]) {
			case 0x00:
				ZoomY = 0;
				break;
			case 0x08:
				ZoomY = 0x10;
				break;
			case 0x10:
				ZoomY = 0;
				break;
			case 0x20:
				ZoomY = 0x20;
				break;
			}

		} else if (data[1] == ((byte) 0xfe)) {

			// Advances the cursor by the count minus 2, divided by a width chosen by byte 3: a
			// count of 112 with 0x06 gives 110 / 55 = 2 columns. Other values of byte 3 leave X
			// unchanged.
			int nn = (data[2] & 0xff);
			int k = 0;
			switch (data[3]) {
			case 0x06:
				k = (nn - 2) / 55;
				break;
			case 0x07:
				k = (nn - 2) / 74;
				break;
			case 0x08:
				k = (nn - 2) / 83;
				break;
			}
			X += k;

			SpoolUtils.CopyByte(data, 5, nn - 3);

		}

	}

	/**
	 * Zoom, pitch, page size and prevY carry over to the next page.
	 */
	private void Init() {
		X = 0;
		Y = 0;

		HorzLineList.clear();
		VertLineList.clear();
		isClosedVert = true;
	}

	/**
	 *
	 * 実行
	 * 
	 * @param writer
	 * @return
	 */
	public boolean Execute(PDFWriter writer) {

		// End is reached even when decoding fails, because ExecuteDecode catches its own
		// exceptions.
		pdfwriter = writer;
		pdfwriter.Begin();

		boolean result = ExecuteDecode();
		pdfwriter.End();

		return result;

	}

	private boolean ExecuteDecode() {

		try {

			Init();

			//Whether SI / SO is entered, if SO, true, if SI, false
			boolean SISO = false;

			for (int i = 0; i < BIN.length; i++) {

				switch (BIN[i]) {
				case 0x00:
					continue;
				case 0x25:
					Y++; //改行
					break;
				case 0x15:
				// 0x15 and 0x1E return to column 0 and advance a line, 0x25 only advances a line,
				// and 0x0D only returns to column 0.
				case 0x1E:
					X = 0; //復改+改行
					Y++; //改行

					break;

				case 0x09:
					//横タブ(予測)
					break;
				case 0x2F:
					//縦タブ(予測)
					break;
				case 0x0D:
					X = 0; //復改
					break;

				case 0x0C:
					// The rules go out before NewPage so they land on the finished page. With a
					// MAX_PAGE of 0 or less, decoding ends at the first form feed.
					LineOut(); //罫線出力

					PAGE++; //ページ加算

					NewPageOut(); //次ページへ

					Init();

					if (PAGE >= MAX_PAGE) {
						return true;
					}

					break;

				case 0x2b:
					byte data[] = read2B(BIN, i);
					func2B(data);
					// the loop increment adds the last byte
					i = i + data.length - 1;
					continue;

				case 0x35:
					//USERフォント(読み飛ばし)
					int n = (BIN[i + 1] & 0xff);

					// skip n + 2 bytes including the loop increment
					i = i + n + 1;
					// Skips the 0x35 byte, the count byte and n data bytes: n = 30 skips 32 bytes.
					continue;

				case 0x34:
					//座標設定
					switch (BIN[++i]) {
					// 0x4C and 0xC8 move Y or X by the next byte, and 0xC4 and 0xC0 set them. X is
					// stored minus one, so 0xC0 0x05 gives X = 4. An unknown subcode consumes only
					// itself.
					case 0x4C:
						Y += (BIN[++i] & 0xff);
						break;
					case (byte) 0xC8:
						X += (BIN[++i] & 0xff);
						break;
					case (byte) 0xC4:
						Y = (BIN[++i] & 0xff);
						break;
					case (byte) 0xC0:
						X = (BIN[++i] & 0xff) - 1;
						break;
					}
					break;

				// SO and SI take a column only when they change the shift state, so a repeated SO
				// does not move the cursor.
				case 0x0E:
					if (!SISO)
						X++;
					SISO = true; //SO
					break;

				case 0x0F:
					if (SISO)
						X++;
					SISO = false; //SI                    
					break;

				case 0x38:
					//頁区切り(無視)                    
					break;

				default:
					// In double-byte mode, two bytes make one glyph that advances 2 columns, or 4
					// when ZoomX is 2. Single-byte values below 0x40 are dropped without moving
					// the cursor.
					if (SISO) {
						//DBCS
						WordOut(X, Y, BIN[i], BIN[i + 1], (byte) (ZoomY + ZoomX));
						i++;
						if (ZoomX == 0x02) {
							X += 4;
						} else {
							X += 2;
						}
					} else if ((BIN[i] & 0xff) >= 64) {
						//SBCS
						CharOut(X, Y, BIN[i], (byte) (ZoomY + ZoomX));
						X++;
					}
					break;
				}

			}

			// Draws the rules of the last page without starting a new page.
			LineOut();

			return true;

		} catch (Exception e) {
			// Any exception, such as a command running past the end of BIN, gives false, and
			// whatever was already written stays written.
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 罫線出力
	 */
	private void LineOut() {

		// Verticals are closed at the current Y before drawing. All verticals go out before the
		// horizontals, and the lists are left for Init to clear.
		CloseVertLine();

		for (int i = 0; i < VertLineList.size(); i++) {
			SpoolLine line = (SpoolLine) VertLineList.get(i);
			if (pdfwriter != null) {
				pdfwriter.LineOut(line.LineType, line.X1, line.Y1, line.X2,
						line.Y2, CPI, LPI, MAX_COL, MAX_ROW);
			}
		}

		for (int i = 0; i < HorzLineList.size(); i++) {

			SpoolLine line = (SpoolLine) HorzLineList.get(i);
			if (pdfwriter != null) {
				pdfwriter.LineOut(line.LineType, line.X1, line.Y1, line.X2,
						line.Y2, CPI, LPI, MAX_COL, MAX_ROW);
			}
		}

	}

	/**
	 * 英数字出力
	 * 
	 * @param x
	 * @param y
	 * @param c
	 * @param zoom
	 */
	private void CharOut(int x, int y, byte c, byte zoom) {

		// A single-byte space draws nothing but still takes a column in the caller.
		if (c == 0x40)
			return; //スペース

		float fzx = 1.0f, fzy = 1.0f;

		// The low nibble gives the width factor and the high nibble the height factor: 1 means
		// half, 2 means one and a half, and anything else means normal.
		switch (zoom & 0x0f) {
		case 0x00:
			fzx = 1.0f;
			break;
		case 0x01:
			fzx = 0.5f;
			break;
		case 0x02:
			fzx = 1.5f;
			break;
		default:
			fzx = 1.0f;
			break;
		}

		switch (zoom & 0xf0) {
		case 0x00:
			fzy = 1.0f;
			break;
		case 0x10:
			fzy = 0.5f;
			break;
		case 0x20:
			fzy = 1.5f;
			break;
		default:
			fzy = 1.0f;
			break;
		}

		byte bs[] = new byte[1];
		bs[0] = c;

		// Converts the one byte through the CCSID, and skips the output when the result is null or
		// empty.
		String str = SugiKit.toUNICODE(bs, false, CCSID);

		if (str == null) {
			return;
		}

		if (str.length() == 0)
			return;

		if (pdfwriter != null) {
			pdfwriter.TextOut(x, y, fzx, fzy, CPI, LPI, MAX_COL, MAX_ROW, str);
		}

	}

	/**
	 * 日本語出力
	 * 
	 * @param x
	 * @param y
	 * @param c1
	 * @param c2
	 */
	private void WordOut(int x, int y, byte c1, byte c2, byte zoom) {

		float fzx = 1.0f, fzy = 1.0f;

		switch (zoom & 0x0f) {
		case 0x00:
			fzx = 1.0f;
			break;
		case 0x01:
			fzx = 0.5f;
			break;
		case 0x02:
			fzx = 1.5f;
			break;
		default:
			fzx = 1.0f;
			break;
		}

		switch (zoom & 0xf0) {
		case 0x00:
			fzy = 1.0f;
			break;
		case 0x10:
			fzy = 0.5f;
			break;
		case 0x20:
			fzy = 1.5f;
			break;
		default:
			fzy = 1.0f;
			break;
		}

		// Wraps the pair in SO and SI so the conversion reads it as one double-byte character.
		byte bs[] = new byte[4];
		bs[0] = 0x0e;
		bs[1] = c1;
		bs[2] = c2;
		bs[3] = 0x0f;

		String str = SugiKit.toUNICODE(bs, false, CCSID);

		if (str == null) {
			return;
		}

		if (str.length() == 0) {
			return;
		}

		char[] C = str.toCharArray();
		if (C.length == 0)
			return;

		for (int i = 0; i < C.length; i++) {
			if (pdfwriter != null) {
				pdfwriter.TextOut(x, y, fzx, fzy, CPI, LPI, MAX_COL, MAX_ROW,
						str);
			}
		}

	}

	/**
	 * 改ページ
	 */
	private void NewPageOut() {
		if (pdfwriter != null) {
			pdfwriter.NewPage();
		}
	}

	/**
	 * ユーザーフォント出力
	 * 
	 * @param x 水平
	 * @param y 垂直
	 * @param data
	 * @param width 幅
	 * @param height 高さ
	 * @param zoom
	 */

	private void UserFontOut(int x, int y, byte data[], int width, int height,
			byte zoom) {
		if (data.length == 0) {
			return;
		}

		float fzx = 1.0f;
		float fzy = 1.0f;

		switch (zoom & 0x0f) {
		case 0x00:
			fzx = 1.0f;
			break;
		case 0x01:
			fzx = 0.5f;
			break;
		case 0x02:
			fzx = 1.5f;
			break;
		default:
			fzx = 1.0f;
			break;
		}

		switch (zoom & 0xf0) {
		case 0x00:
			fzy = 1.0f;
			break;
		case 0x10:
			fzy = 0.5f;
			break;
		case 0x20:
			fzy = 1.5f;
			break;
		default:
			fzy = 1.0f;
			break;
		}

		// The data runs column by column with height / 8 bytes per column: at a height of 16,
		// column 1 uses bytes 2 and 3. Rows beyond a multiple of 8 stay false.
		boolean mask[][] = new boolean[width][height];

		for (int ix = 0; ix < width; ix++) {

			for (int iy = 0; iy < height / 8; iy++) {

				// Each data byte holds eight vertical dots, most significant bit first, so byte iy
				// of a column gives rows iy * 8 to iy * 8 + 7.
				mask[ix][iy * 8 + 0] = ((data[ix * (height / 8) + iy]
						& 0x80) > 0);
				mask[ix][iy * 8 + 1] = ((data[ix * (height / 8) + iy]
						& 0x40) > 0);
				mask[ix][iy * 8 + 2] = ((data[ix * (height / 8) + iy]
						& 0x20) > 0);
				mask[ix][iy * 8 + 3] = ((data[ix * (height / 8) + iy]
						& 0x10) > 0);
				mask[ix][iy * 8 + 4] = ((data[ix * (height / 8) + iy]
						& 0x08) > 0);
				mask[ix][iy * 8 + 5] = ((data[ix * (height / 8) + iy]
						& 0x04) > 0);
				mask[ix][iy * 8 + 6] = ((data[ix * (height / 8) + iy]
						& 0x02) > 0);
				mask[ix][iy * 8 + 7] = ((data[ix * (height / 8) + iy]
						& 0x01) > 0);

			}

		}

		if (pdfwriter != null) {
			pdfwriter.UserFontOut(x, y, fzx, fzy, CPI, LPI, MAX_COL, MAX_ROW,
					mask, width, height);
		}

	}

}
