package common;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;

/**
 * PDF生成キット
 */
public class PDFKit
{
	/**
	 * The constructor creates document and writer. Setters must be called before Begin(), which
	 * applies them and assigns contents and font. All drawing methods need Begin() to have run.
	 */
	Document document;
	PdfWriter writer;
	PdfReader reader;
	PdfImportedPage template;
	PdfContentByte contents;
	BaseFont font;
	BaseFont eudc;
	float page_width = 842F;
	float page_height = 596F;
	String title = "";
	String subject = "";
	String author = "";
	String creator = "";
	boolean security = false;
	String password = "";
	boolean allowprinting = true;
	boolean allowmodifycontents = true;
	boolean allowcopy = true;
	String fontname = "HeiseiKakuGo-W5";
	float fontsize = 8;
	String templatename = null;
	boolean logoout = false;
	/**
	 * Drawn in red on every page when logoout is set.
	 */
	String logomsg = "このPDFは「SpoolPDF Professional 体験版」にて出力されています。体験版では最大３ページまでしか出力されません。";

	/**
	 * プロパティ PDF_WIDTH の取り出し
	 * @return
	 */
	public float getPageWidth()
	{
		return(page_width);
	}

	/**
	 * プロパティ PDF_HEIGHT の取り出し
	 * @return
	 */
	public float getPageHeight()
	{
		return(page_height);
	}

	/**
	 * プロパティ TITLE の取り出し
	 * @return
	 */
	public String getTitle()
	{
		return(title);
	}

	/**
	 * プロパティ TITLE の設定
	 * @param val
	 */
	public void setTitle(String val)
	{
		title = val;
	}

	/**
	 * プロパティ SUBJECT の取り出し
	 * @return
	 */
	public String getSubject()
	{
		return(subject);
	}

	/**
	 * プロパティ SUBJECT の設定
	 * @param val
	 */
	public void setSubject(String val)
	{
		subject = val;
	}

	/**
	 * プロパティ AUTHOR の取り出し
	 * @return
	 */
	public String getAuthor()
	{
		return(author);
	}

	/**
	 * プロパティ AUTHOR の設定
	 * @param val
	 */
	public void setAuthor(String val)
	{
		author = val;
	}

	/**
	 * プロパティ CREATOR の取り出し
	 * @return
	 */
	public String getCreator()
	{
		return(creator);
	}

	/**
	 * プロパティ CREATOR の設定
	 * @param val
	 */
	public void setCreator(String val)
	{
		creator = val;
	}

	/**
	 * プロパティ SECURITY の取り出し
	 * @return
	 */
	public boolean getSecurity()
	{
		return(security);
	}

	/**
	 * プロパティ SECURITY の設定
	 * @param val
	 */
	public void setSecurity(boolean val)
	{
		security = val;
	}

	/**
	 * プロパティ PASSWORD の取り出し
	 * @return
	 */
	public String getPassword()
	{
		return(password);
	}

	/**
	 * プロパティ PASSWORD の設定
	 * @param val
	 */
	public void setPassword(String val)
	{
		password = val;
	}

	/**
	 * プロパティ ALLOWPRINTING の取り出し
	 * @return
	 */
	public boolean getAllowprinting()
	{
		return(allowprinting);
	}

	/**
	 * プロパティ ALLOWPRINTING の設定
	 * @param val
	 */
	public void setAllowprinting(boolean val)
	{
		allowprinting = val;
	}

	/**
	 * プロパティ ALLOWMODIFYCONTENTS の取り出し
	 * @return
	 */
	public boolean getAllowmodifycontents()
	{
		return(allowmodifycontents);
	}

	/**
	 * プロパティ ALLOWMODIFYCONTENTS の設定
	 * @param val
	 */
	public void setAllowmodifycontents(boolean val)
	{
		allowmodifycontents = val;
	}

	/**
	 * プロパティ ALLOWCOPY の取り出し
	 * @return
	 */
	public boolean getAllowcopy()
	{
		return(allowcopy);
	}

	/**
	 * プロパティ ALLOWCOPY の設定
	 * @param val
	 */
	public void setAllowcopy(boolean val)
	{
		allowcopy = val;
	}

	/**
	 * プロパティ FONTNAME の取り出し
	 * @return
	 */
	public String getFontname()
	{
		return(fontname);
	}

	/**
	 * プロパティ FONTNAME の設定
	 * @param val
	 */
	public void setFontname(String val)
	{
		fontname = val;
	}

	/**
	 * プロパティ FONTSIZE の取り出し
	 * @return
	 */
	public float getFontsize()
	{
		return(fontsize);
	}

	/**
	 * プロパティ FONTSIZE の設定
	 * @param val
	 */
	public void setFontsize(float val)
	{
		fontsize = val;
	}

	/**
	 * プロパティ TEMPLATE の取り出し
	 * @return
	 */
	public String getTemplateName()
	{
		return(templatename);
	}

	/**
	 * プロパティ TEMPLATE の設定
	 * @param val
	 */
	public void setTemplateName(String val)
	{
		templatename = val;
	}

	/**
	 * プロパティ LOGOOUT の取り出し
	 * @return
	 */
	public boolean getLogoout()
	{
		return(logoout);
	}

	/**
	 * プロパティ LOGOOUT の設定
	 * @param val
	 */
	public void setLogoout(boolean val)
	{
		logoout = val;
	}

	/**
	 * コンストラクタ
	 * @param filename
	 * @param width
	 * @param height
	 * @param version
	 */
	public PDFKit(String filename, float width, float height, int version)
	{
		// Failures are only printed, leaving document or writer null. Later calls then fail inside
		// their own catch blocks.
		try
		{
			// Document, Writer, PdfVersion の生成
			page_width = width;
			page_height = height;
			document = new Document(new Rectangle(page_width, page_height));
			writer = PdfWriter.getInstance(document, new FileOutputStream(filename));
			// 12 to 17 select PDF 1.2 to 1.7. Any other value falls back to 1.4.
			switch(version)
			{
				case 12:
					writer.setPdfVersion(PdfWriter.PDF_VERSION_1_2);
					break;
				case 13:
					writer.setPdfVersion(PdfWriter.PDF_VERSION_1_3);
					break;
				case 14:
					writer.setPdfVersion(PdfWriter.PDF_VERSION_1_4);
					break;
				case 15:
					writer.setPdfVersion(PdfWriter.PDF_VERSION_1_5);
					break;
				case 16:
					writer.setPdfVersion(PdfWriter.PDF_VERSION_1_6);
					break;
				case 17:
					writer.setPdfVersion(PdfWriter.PDF_VERSION_1_7);
					break;
				default:
					writer.setPdfVersion(PdfWriter.PDF_VERSION_1_4);
					break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 開始前処理
	 */
	public void Begin()
	{
		// Built-in CJK font names are used as they are. Any other name is treated as a font file
		// path and embedded. An unknown name falls back to HeiseiKakuGo-W5.
		try
		{
			// PDF属性の設定
			if(title != null) document.addTitle(title);
			if(subject != null) document.addSubject(subject);
			if(author != null) document.addAuthor(author);
			if(creator != null) document.addCreator(creator);

			// PDF暗号化
			if(security)
			{
				// PDFのアクセス許可
				int permission = 0;
				// Each flag is a distinct bit, so + works like OR. With all three false,
				// permission is 0.
				if(allowprinting) permission += PdfWriter.ALLOW_PRINTING;
				if(allowmodifycontents) permission += PdfWriter.ALLOW_MODIFY_CONTENTS;
				if(allowcopy) permission += PdfWriter.ALLOW_COPY;

				// 暗号化: AES 128-bit. The password is the user password only; with no owner
				// password iText makes a random one, so opening with the password keeps the
				// permissions above in force.
				writer.setEncryption(PdfWriter.ENCRYPTION_AES_128, SugiKit.Trim(password), null, permission);
			}

			// ドキュメント開始
			document.open();

			// PdfContentByteの設定
			contents = writer.getDirectContent();

			// テンプレートを出力
			if(templatename != null)
			{
				// A missing template file is ignored. Only page 1 of the template is used, tiled
				// from the lower-left corner. For example, a 421x298 template on an 842x596 page
				// gives 2x2 copies.
				if(SugiKit.FileExists(templatename)){
					reader = new PdfReader(templatename);
					template = writer.getImportedPage(reader, 1);
					for(float y = 0; y < page_height; y += template.getHeight())
						for(float x = 0; x < page_width; x += template.getWidth())
							contents.addTemplate(template, x, y);
				}
			}

			// フォントの埋め込み
			if(fontname.equals("HeiseiKakuGo-W5"))
				font = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", BaseFont.NOT_EMBEDDED);
			else if(fontname.equals("HeiseiMin-W3"))
				font = BaseFont.createFont("HeiseiMin-W3", "UniJIS-UCS2-H", BaseFont.NOT_EMBEDDED);
			else if(fontname.equals("KozMinPro-Regular"))
				font = BaseFont.createFont("KozMinPro-Regular", "UniJIS-UCS2-H", BaseFont.NOT_EMBEDDED);
			else if(SugiKit.FileExists(fontname))
				font = BaseFont.createFont(fontname, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			else
				font = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", BaseFont.NOT_EMBEDDED);

			// 外字フォントの埋め込み
			String eudc_file = Foundation.FONT_DIR + "eudc.ttf";
			// The system EUDC file is copied into FONT_DIR. When both paths exist, the winnt copy
			// is written last. If no file is found, eudc stays null.
			if(SugiKit.FileExists("c:/windows/fonts/eudc.tte"))
				SugiKit.CopyFile("c:/windows/fonts/eudc.tte", eudc_file);
			if(SugiKit.FileExists("c:/winnt/fonts/eudc.tte"))
				SugiKit.CopyFile("c:/winnt/fonts/eudc.tte", eudc_file);
			if(SugiKit.FileExists(eudc_file))
				eudc = BaseFont.createFont(eudc_file, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

			// ロゴを出力
			if(logoout)
				DrawLogo();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 終了後処理
	 */
	public void End()
	{
		try
		{
			// The document is closed before the reader because imported template pages are written
			// out at close.
			document.close();
			if(reader != null) reader.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 改ページ
	 * @return
	 */
	public boolean NewPage()
	{
		try
		{
			document.newPage();
			// On later pages the template is drawn once at the origin, not tiled.
			if(templatename != null){
				if(SugiKit.FileExists(templatename))
					contents.addTemplate(template, 0, 0);
			}
			// A full-width space at the top-right corner gives the new page content, since iText
			// drops a page with nothing on it.
			TextOut(page_width, page_height, "　");

			// ロゴを出力
			if(logoout)
				DrawLogo();
			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * 文字描画
	 * @param x
	 * @param y
	 * @param text
	 * @return
	 */
	public boolean TextOut(float x, float y, String text)
	{
		try
		{
			contents.saveState();
			contents.beginText();
			contents.setFontAndSize(font, fontsize);
			contents.showTextAligned(Element.ALIGN_LEFT, text, x, y, 0);
			contents.endText();
			contents.restoreState();
			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * The text is scaled by zx and zy, and the coordinates are divided by the same factors so the
	 * text still starts at (x, y). For example, zx=2 with x=100 draws at 50 in scaled space, which
	 * lands at 100 on the page. zx and zy must be nonzero.
	 */
	public boolean TextOut(float x, float y, String text, float zx, float zy)
	{
		try
		{
			contents.saveState();
			contents.beginText();
			contents.setFontAndSize(font, fontsize);
			contents.concatCTM(zx, 0F, 0F, zy, 0F, 0F);
			contents.showTextAligned(Element.ALIGN_LEFT, text, x/zx, y/zy, 0);
			contents.endText();
			contents.restoreState();
			return(true);
		}
		catch(Exception e)
		{
			return(false);
		}
	}

	/**
	 * Same as TextOut but with the EUDC font.
	 */
	public boolean EudcOut(float x, float y, String text)
	{
		try
		{
			contents.saveState();
			contents.beginText();
			contents.setFontAndSize(eudc, fontsize);
			contents.showTextAligned(Element.ALIGN_LEFT, text, x, y, 0);
			contents.endText();
			contents.restoreState();
			return(true);
		}
		catch(Exception e)
		{
			return(false);
		}
	}

	public boolean EudcOut(float x, float y, String text, float zx, float zy)
	{
		try
		{
			contents.saveState();
			contents.beginText();
			contents.setFontAndSize(eudc, fontsize);
			contents.concatCTM(zx, 0F, 0F, zy, 0F, 0F);
			contents.showTextAligned(Element.ALIGN_LEFT, text, x/zx, y/zy, 0);
			contents.endText();
			contents.restoreState();
			return(true);
		}
		catch(Exception e)
		{
			return(false);
		}
	}

	/**
	 * ソリッドライン描画
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public boolean SolidLineOut(float x1, float y1, float x2, float y2)
	{
		try
		{
			contents.saveState();
			// A width of 0 means the thinnest line the output device can draw.
			contents.setLineWidth(0.0F);
			contents.moveTo(x1, y1);
			contents.lineTo(x2, y2);
			contents.stroke();
			contents.restoreState();
			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * ドットライン描画
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public boolean DotLineOut(float x1, float y1, float x2, float y2)
	{
		try
		{
			contents.saveState();
			contents.setLineWidth(0.0F);
			// Dashes of 2 points with gaps of 2 points.
			contents.setLineDash(2.0F, 2.0F, 0);
			contents.moveTo(x1, y1);
			contents.lineTo(x2, y2);
			contents.stroke();
			contents.restoreState();
			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * ダブルライン描画
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public boolean DoubleLineOut(float x1, float y1, float x2, float y2)
	{
		try
		{
			contents.saveState();
			contents.setLineWidth(0.0F);
			// The two strokes are offset by cos(0.2), about 0.98 points, in both x and y. A
			// horizontal line at y=100 becomes strokes at about 100.98 and 99.02.
			contents.moveTo(x1 + (float)Math.cos(0.2), y1 + (float)Math.cos(0.2));
			contents.lineTo(x2 + (float)Math.cos(0.2), y2 + (float)Math.cos(0.2));
			contents.moveTo(x1 - (float)Math.cos(0.2), y1 - (float)Math.cos(0.2));
			contents.lineTo(x2 - (float)Math.cos(0.2), y2 - (float)Math.cos(0.2));
			contents.stroke();
			contents.restoreState();
			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * 画像描画
	 * @param x
	 * @param y
	 * @param filename
	 * @return
	 */
	public boolean ImageOut(float x, float y, String filename)
	{
		try
		{
			contents.saveState();
			Image img = Image.getInstance(filename);
			// 0.7853982 radians is 45 degrees.
			img.setRotation(0.7853982F);
			img.setAbsolutePosition(x, y);
			document.add(img);
			contents.restoreState();
			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * 矩形描画
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param color
	 * @return
	 */
	public boolean FillRect(float x1, float y1, float x2, float y2, Color color)
	{
		try
		{
			contents.saveState();
			contents.setColorFill(new BaseColor(color.getRed(), color.getGreen(), color.getBlue()));
			// (x2, y2) is the opposite corner, so reversed corners give a negative width or
			// height.
			contents.rectangle(x1, y1, (x2-x1), (y2-y1));
			contents.fill();
			contents.restoreState();
			return(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * 体験版ロゴ描画
	 */
	private void DrawLogo() throws Exception
	{
		// Saving state keeps the red fill from carrying over into later text.
		contents.saveState();
		contents.beginText();
		contents.setColorFill(new BaseColor(255,0,0));
		contents.setColorStroke(new BaseColor(255,0,0));
		// Fixed 8-point size at (10, 10), regardless of fontsize.
		contents.setFontAndSize(font, 8);
		contents.showTextAligned(Element.ALIGN_LEFT, logomsg, 10, 10, 0);
		contents.endText();
		contents.restoreState();
	}
}
