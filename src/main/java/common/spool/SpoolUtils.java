package common.spool;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SpooledFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SpoolUtils {

	/**
	 * Masking with 0xff keeps negative bytes from printing as eight hex digits, and the "00"
	 * prefix pads short values: 0x5 prints as 05.
	 */
	public static void Dump(byte b) {
		String s = "00" + Integer.toHexString(b & 0xff);
		System.out.print(s.substring(s.length()-2, s.length()));
		
		System.out.print(" ");
	}
	
	/**
	 * Same as Dump(byte) but in upper case, with one newline after the whole array.
	 */
	public static void Dump(byte[] bs) {
	   	for(int i=0; i<bs.length; i++ ){
	   		String s = "00" + Integer.toHexString(bs[i] & 0xff);
        	System.out.print(s.substring(s.length()-2, s.length()).toUpperCase());
        	System.out.print(" ");
	   	}
	   	System.out.println();
	}
	
	/**
	 * Returns null on any error, including a missing file. The file is closed either way.
	 */
	public static byte[] LoadFromFile(String filename) {
		try (FileInputStream is = new FileInputStream(filename)) {
			
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			int c;
			while((c = is.read()) != -1) {
				bs.write(c);
			}
		
			byte[] spl = bs.toByteArray();
			bs.close();
			
			return spl;
		
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null on any error after printing its message; the connection must already be set up
	 * in as400.
	 */
	public static byte[] LoadFromAS400(AS400 as400, String spoolname, int spoolnbr, String jobname, String jobuser, String jobnbr) {

		try {
			//  연결정보는 이미 AS400 as400 으로 전달된 것으로 보고 생략
			
			// 받아온 스풀의 내용이 담기는 배열
			byte[] buf = new byte[2048];
			SpooledFile splf = new SpooledFile(as400, spoolname, spoolnbr,
					jobname, jobuser, jobnbr);
			// 스풀을 읽어올 스트림
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			InputStream in = splf.getInputStream();
			int len;
			try {
				do {
				    len = in.read(buf);
				    if(len == -1)
				    	break;
				    bs.write(buf, 0, len);
				} while(len != -1);
			} finally {
				// 스트림을 닫는다. (읽기에 실패해도)
				in.close();
			}
			
			byte[] spl = bs.toByteArray();
			bs.close();
			
			return spl;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}
	
	/**
	 * 배열객체를 주어진 오프셋부터 길이만큼 잘라서 되돌린다
	 * 
	 * @param data
	 * @param offset
	 * @param length
	 * @return byte[]
	 */
	public static byte[] CopyByte(byte[] data, int offset, int length) {
		// Indexes outside data are skipped silently, so the result can be shorter than length.
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		
		for(int i=0; i<length; i++) {
			try {
				bs.write(data[offset+i]);
			} catch (Exception e) {
			}
		}
		
		return bs.toByteArray();
	}
	
	public static boolean SaveToFile(String filename, byte[] binary) {
		// The file is closed even when the write fails.
		try (FileOutputStream fos = new FileOutputStream(filename)) {
			OutputStream out = new BufferedOutputStream(fos);
			
			out.write(binary);
			
			out.flush();
			out.close();
			
			return true;
			
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Display width: 1 for code points up to '~' (control characters included), U+00A5, U+203E and
	 * the half-width range U+FF61 to U+FF9F; 2 for everything else.
	 */
	public static int CharLength(char c) {
		if (c <= '~')
			return 1;
		
		if (c == 165) //0xA5
			return 1;
		
		if (c == 0x203E)
			return 1;
		
		if (0xFF61 <= c && c <= 0xFF9F)
			return 1;
		
		return 2;
	}
	
	public static String CharToString(char c) {
		StringBuffer SB = new StringBuffer(0);
		SB.append(c);
		return SB.toString();
	}

}
