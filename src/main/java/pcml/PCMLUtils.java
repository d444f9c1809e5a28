package pcml;

import common.SugiKit;

public class PCMLUtils {
	
	/**
	 * Expects 13 characters; null or any other length yields "". Century 0 prefixes 19, 1 prefixes
	 * 20, and any other digit leaves a two-digit year.
	 */
	public static String FmtDatetime(String str) {
		
		if(str == null)
			return "";
		
		//C + YY + MM + DD + HH + NN + SS
		if(str.length() != 13)
			return "";
		
		String C = str.substring(0, 1);
		String YY = str.substring(1, 3);
		String MM = str.substring(3, 5);
		String DD = str.substring(5, 7);
		String HH = str.substring(7, 9);
		String NN = str.substring(9, 11);
		String SS = str.substring(11);
		
		if(C.equals("0"))
			YY = "19" + YY;
		
		if(C.equals("1"))
			YY = "20" + YY;
		
		return YY+"-"+MM+"-"+DD+" "+HH+":"+NN+":"+SS;
		
	}
	
	/**
	 * PCML 의 자바형식 RECEIVER 로 부터 원하는 포지션의 문자열을
	 * 지정한 CCSID 형식으로 읽어옵니다.
	 * @param data
	 * @param offset
	 * @param length
	 * @param CCSID
	 * @return 앞뒤 공백을 제거한 문자열, 실패시 빈 문자열
	 */
	public static String getString(byte[] data, int offset, int length, String CCSID) throws Exception {
		// offset is a 0-based array index. Any failure, including an unknown CCSID or an
		// out-of-range slice, returns "" instead of throwing.
		try {
			String result = new String(data, offset, length, CCSID);
			return SugiKit.Trim(result);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * PCML 의 자바형식 RECEIVER 로부터 원하는 포지션의 정수를 읽어옵니다.
	 * @param data PCML RECEIVER 바이트 배열
	 * @param offset byte 단위의 위치 offset
	 * @param length
	 * @return 부호 없는 정수값
	 */
	public static int getInteger(byte[] data, int offset, int length) throws Exception {
		// Big-endian: bytes 01 02 give 258. With length 4 a leading byte of 0x80 or more wraps to
		// a negative int, and lengths above 4 keep only the low 32 bits.
		int result = 0;
		
		for(int i=0; i<length; i++) {
			result *= 256;
			result += Math.abs(data[offset+i]&0xff);
		}
		
		return result;
	}
	
	/**
	 * PCML 의 자바형식 RECEIVER 로 부터 원하는 포지션의 비트 하나를 boolean 으로 읽어옵니다.
	 * @param data PCML RECEIVER 바이트 배열
	 * @param offset byte 단위의 위치 offset
	 * @param bit 0~7
	 * @return 비트가 1 이면 true
	 */
	public static boolean getBoolean(byte[] data, int offset, int bit) throws Exception {
		// Bit 0 is the most significant bit; a bit outside 0 to 7 returns false.
		switch (bit) {
		case 0: if((data[offset] & 0x80) != 0) return true; else return false;
		case 1: if((data[offset] & 0x40) != 0) return true; else return false;
		case 2: if((data[offset] & 0x20) != 0) return true; else return false;
		case 3: if((data[offset] & 0x10) != 0) return true; else return false;
		case 4: if((data[offset] & 0x08) != 0) return true; else return false;
		case 5: if((data[offset] & 0x04) != 0) return true; else return false;
		case 6: if((data[offset] & 0x02) != 0) return true; else return false;
		case 7: if((data[offset] & 0x01) != 0) return true; else return false;
		}
		return false;
	}
	
	/**
	 * PCML 의 자바형식 RECEIVER 로 부터 원하는 포지션에서 길이만큼의 배열을 만들어 돌려줍니다.
	 * @param data PCML RECEIVER 바이트 배열
	 * @param offset byte단위(1) 위치
	 * @param length
	 * @return 잘라낸 배열
	 */
	public static byte[] getBytes(byte[] data, int offset, int length) throws Exception {
		// offset is used as a 0-based index; a slice past the end throws
		// ArrayIndexOutOfBoundsException.
		byte[] result = new byte[length];
		
		for(int i=0; i<length; i++) {
			result[i] = data[offset+i];
		}
		
		return result;
	}
	
	/**
	 * PCML 의 자바형식 RECEIVER 로 부터 원하는 포지션의 바이트를 읽어옵니다.
	 * @param data PCML RECEIVER 바이트 배열
	 * @param offset byte 단위의 위치 offset
	 * @return 해당 위치의 바이트
	 */
	public static byte getByte(byte[] data, int offset) throws Exception {
		return data[offset];
	}
	
	/**
	 * PCML 의 자바형식 RECEIVER 로부터 원하는 포지션의 비트를 읽어옵니다.
	 * @param data PCML RECEIVER 바이트 배열
	 * @param offset byte 단위의 위치 offset
	 * @param startbit 0~7
	 * @param length 1~
	 * @return "0" 과 "1" 로 이루어진 문자열
	 */
	public static String getBit(byte[] data, int offset, int startbit, int length) throws Exception {
		
		// Positions past bit 7 add nothing, so startbit 6 with length 4 returns only two
		// characters.
		String result = "";
		
		for(int i=0; i<length; i++) {
			switch (startbit + i) {
			case 0: if((data[offset] & 0x80) != 0) result += "1"; else result += "0";break;
			case 1: if((data[offset] & 0x40) != 0) result += "1"; else result += "0";break;
			case 2: if((data[offset] & 0x20) != 0) result += "1"; else result += "0";break;
			case 3: if((data[offset] & 0x10) != 0) result += "1"; else result += "0";break;
			case 4: if((data[offset] & 0x08) != 0) result += "1"; else result += "0";break;
			case 5: if((data[offset] & 0x04) != 0) result += "1"; else result += "0";break;
			case 6: if((data[offset] & 0x02) != 0) result += "1"; else result += "0";break;
			case 7: if((data[offset] & 0x01) != 0) result += "1"; else result += "0";break;
			}
		}
		
		return result;
	}
	
	/**
	 * PCML 의 자바형식 RECEIVER 로 부터 원하는 포지션의 패킹을 읽어옵니다.
	 * @param data PCML RECEIVER 바이트 배열
	 * @param offset byte 단위의 위치 offset
	 * @param length
	 * @return 변환된 long 값
	 */
	public static long getPacked(byte[] data, int offset, int length) throws Exception {
		byte[] b = getBytes(data, offset, length);

		return SugiKit.PackedToLong(b);
	}
}
