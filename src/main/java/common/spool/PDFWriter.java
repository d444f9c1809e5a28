/*
 * Renders a character-grid print layout into a PDF through PDFKit. Begin reads the public settings
 * fields once and builds the PDFKit, so it must run before any drawing, and End finishes the
 * document. TextOut, LineOut and UserFontOut scale grid positions into the page area inside
 * PDF_MARJIN and flip the y axis, because PDF counts from the bottom. NewPage only sets a flag,
 * and the next drawing call makes the break.
 */
package common.spool;

import common.PDFKit;

import java.awt.Color;

public class PDFWriter{

	/* PDFファイルのバージョンを決める */
	public int PDF_VERSION		= 14;

	/* PDFのサイズをポイント単位で決める */
	public int PDF_WIDTH		= 842;
	public int PDF_HEIGHT		= 596;

	/* PDFのフォントサイズとフォント名を決める */
	public int PDF_FONTSIZE		= 8;
	public String PDF_FONTNAME  = "HeiseiKakuGo-W5";

	/* PDFのメタ情報を決めます */
	public String PDF_TITLE		= "";
	public String PDF_SUBJECT	= "";
	public String PDF_AUTHOR	= "";
	public String PDF_CREATOR	= "";

	/* PDFのセキュリティを決めます */
	public boolean PDF_SECURITY	  = false;
	public String PDF_PASSWORD	  = "";
	public boolean PDF_ALLOWPRINT  = true;
	public boolean PDF_ALLOWMODIFY = true;
	public boolean PDF_ALLOWCOPY   = true;

	/* PDFのテンプレートとロゴを決める */
	public String PDF_TEMPLATE  = null;
	public boolean PDF_LOGOOUT  = false;

	/* PDFのマージンを決める */
	public int PDF_MARJIN = 25;
	
	/* PDFの印字位置を決める */
	public int PDF_DX = 0;
	public int PDF_DY = 0;
	
	/* PDFの出力ファイルを決めます */
	public String PDF_OUTFILE = "";

	/**
	 * Cleared by the drawing call that starts the new page, so several NewPage calls in a row give
	 * one break.
	 */
	private boolean NEWPAGE_FLG = false;
	private PDFKit pdf;

	public void Begin(){
		pdf = new PDFKit(PDF_OUTFILE,PDF_WIDTH,PDF_HEIGHT,PDF_VERSION);
		pdf.setFontsize(PDF_FONTSIZE);
		pdf.setFontname(PDF_FONTNAME);
		pdf.setTitle(PDF_TITLE);
		pdf.setSubject(PDF_SUBJECT);
		pdf.setAuthor(PDF_AUTHOR);
		pdf.setCreator(PDF_CREATOR);
		pdf.setSecurity(PDF_SECURITY);
		pdf.setPassword(PDF_PASSWORD);
		pdf.setAllowprinting(PDF_ALLOWPRINT);
		pdf.setAllowmodifycontents(PDF_ALLOWMODIFY);
		pdf.setAllowcopy(PDF_ALLOWCOPY);
		pdf.setTemplateName(PDF_TEMPLATE);
		pdf.setLogoout(PDF_LOGOOUT);
		pdf.Begin();
	}
	
	public void End(){
		pdf.End();
	}
	
	/* 
	 * 縦方向のカーソル位置をミリ単位の座標に変換します
	 */
	private static float getPixcelY(int CursorY,float LPI){
		// Converts rows at lpi lines per inch to millimetres: row 12 at 6 lpi gives 12*25.4/6 =
		// 50.8.
		return((float)(CursorY * 25.4 / LPI));
	}

	/* 
	 * 横方向のカーソル位置をミリ単位の座標に変換します
	 */
	private static float getPixcelX(int CursorX,float CPI){
		return((float)(CursorX * 25.4 / CPI));
	}

	/* 
	 * 文字列出力
	 */
	public void TextOut(int x,int y,float fzx,float fzy,float cpi,float lpi,int max_col,int max_row,String str){
		float XX1,YY1;
		char[] C1;
		if(NEWPAGE_FLG){pdf.NewPage();NEWPAGE_FLG = false;}
		XX1  = getPixcelX(x,cpi);
		YY1  = getPixcelY(y,lpi);
		// Dividing by the converted max_col cancels the 25.4/cpi factor and leaves x/max_col of
		// the inner width: x=68 and max_col=136 on the default page give 68/136*792 = 396, then
		// 421 after the margin.
		XX1  = XX1 / getPixcelX(max_col,cpi) * (PDF_WIDTH - PDF_MARJIN * 2);
		YY1  = YY1 / getPixcelY(max_row,lpi) * (PDF_HEIGHT - PDF_MARJIN * 2);
		XX1 += PDF_MARJIN;
		YY1 += PDF_MARJIN;
		// Grid rows run downward, so the position is measured from the page top: row 0 lands at
		// 596-25 = 571, then 572 with the default PDF_DY plus 1.
		YY1  = PDF_HEIGHT - YY1;
		XX1 += PDF_DX;
		YY1 += (PDF_DY + 1);
		// These checks come after the page-break step, so a null or empty string still starts a
		// pending page.
		if(str == null)return;
		if(str.length() == 0)return;
		C1 = str.toCharArray();
		if(C1.length == 0)return;
		for(int i = 0; i < C1.length; i++){
			// A string that holds a character of the private use range U+E000..U+E757 is drawn once
			// by EudcOut, any other string once by TextOut.
			if('\uE000' <= C1[i] && C1[i] <= '\uE757'){pdf.EudcOut(XX1,YY1,str,fzx,fzy);return;}
		}
		pdf.TextOut(XX1,YY1,str,fzx,fzy);
	}

	/*
	 * 直線描画
	 */
	public void LineOut(int LineType,float X1,float Y1,float X2,float Y2,float cpi,float lpi,int max_col,int max_row){
		float XX1,YY1,XX2,YY2;
		if(NEWPAGE_FLG){pdf.NewPage();NEWPAGE_FLG = false;}
		// X1 to Y2 are divided by the converted grid size without being converted themselves, so
		// they are taken in millimetres, not cells. PDF_DX and PDF_DY are not applied to lines.
		XX1 = X1 / getPixcelX(max_col,cpi) * (PDF_WIDTH - PDF_MARJIN * 2);
		YY1 = Y1 / getPixcelY(max_row,lpi) * (PDF_HEIGHT - PDF_MARJIN * 2);
		XX2 = X2 / getPixcelX(max_col,cpi) * (PDF_WIDTH - PDF_MARJIN * 2);
		YY2 = Y2 / getPixcelY(max_row,lpi) * (PDF_HEIGHT - PDF_MARJIN * 2);
		XX1 += PDF_MARJIN;
		YY1 += PDF_MARJIN;
		XX2 += PDF_MARJIN;
		YY2 += PDF_MARJIN;
		YY1  = PDF_HEIGHT - YY1;
		YY2  = PDF_HEIGHT - YY2;
		// Types 0 and 1 draw the same solid line, and types other than 0, 1, 2 and 8 draw nothing.
		switch(LineType){
		case 0: //Solid Line
			pdf.SolidLineOut(XX1,YY1,XX2,YY2);
			break;
		case 1: //Solid Wide Line
			pdf.SolidLineOut(XX1,YY1,XX2,YY2);
			break;
		case 2: //Double Wide Line
			pdf.DoubleLineOut(XX1,YY1,XX2,YY2);
			break;
		case 8: //Dot Line
			pdf.DotLineOut(XX1,YY1,XX2,YY2);
			break;
		}
	}

	/*
	 * 改頁
	 */
	public void NewPage(){
		NEWPAGE_FLG = true;
	}

	/*
	 * ユーザー定義文字描画
	 */
	public void UserFontOut(int x,int y,float fzx,float fzy,float cpi,float lpi,int max_col,int max_row,boolean[][] mask,int width,int height){
		float XX1,YY1,XX2,YY2;
		if(NEWPAGE_FLG){pdf.NewPage();NEWPAGE_FLG = false;}
		XX1  = getPixcelX(x,cpi);
		YY1  = getPixcelY(y,lpi);
		XX1  = XX1 / getPixcelX(max_col,cpi) * (PDF_WIDTH - PDF_MARJIN * 2);
		YY1  = YY1 / getPixcelY(max_row,lpi) * (PDF_HEIGHT - PDF_MARJIN * 2);
		XX1 += PDF_MARJIN;
		YY1 += PDF_MARJIN;
		YY1  = PDF_HEIGHT - YY1;
		XX1 += PDF_DX;
		YY1 += (PDF_DY + 1);
		// The cell's opposite corner is at x+1, y-1. The cell is then split into width equal
		// columns and height equal rows, row 0 at the top.
		XX2  = getPixcelX(x+1,cpi);
		YY2  = getPixcelY(y-1,lpi);
		XX2  = XX2 / getPixcelX(max_col,cpi) * (PDF_WIDTH - PDF_MARJIN * 2);
		YY2  = YY2 / getPixcelY(max_row,lpi) * (PDF_HEIGHT - PDF_MARJIN * 2);
		XX2 += PDF_MARJIN;
		YY2 += PDF_MARJIN;
		YY2  = PDF_HEIGHT - YY2;
		XX2 += PDF_DX;
		YY2 += (PDF_DY + 1);
		// One dot's size; YY2 comes from row y-1 and so lies above YY1, which keeps lh positive.
		float lw = (XX2 - XX1) / width;
		float lh = (YY2 - YY1) / height;
		// mask is indexed by column then row and must be at least width by height, and each true
		// entry fills one black rectangle.
		for(int ix = 0; ix < width; ix++){
			for(int iy = 0; iy < height; iy++)
				if(mask[ix][iy] == true)pdf.FillRect(XX1 + lw * ix,YY2 - lh * iy - lh,XX1 + lw * ix + lw,YY2 - lh * iy,Color.BLACK);
		}
	}

}
