/*
 * Fetches one spooled file from the server as a stream transformed through a workstation
 * customization object, and copies it into a local .tif file. Any exception prints its stack trace
 * and exits with code 99.
 */
package test;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.PrintObject;
import com.ibm.as400.access.PrintObjectTransformedInputStream;
import com.ibm.as400.access.PrintParameterList;
import com.ibm.as400.access.SpooledFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class testSpool {

	public static void main(String argv[]) {
		try {
			// ＰＲＴ
			PrintParameterList prtParm = new PrintParameterList();
			prtParm.setParameter(PrintObject.ATTR_MFGTYPE, "*WSCST");
			prtParm.setParameter(PrintObject.ATTR_WORKSTATION_CUST_OBJECT,
					"/QSYS.LIB/QWPTIFFG4.WSCST");
			// 接続
			AS400 conn = new AS400("as400.example", "USER01", "PASSWORD");
			// 設定
			conn.setCcsid(5035);
			SpooledFile splf = new SpooledFile(conn, "QPRTSPLF", 2,
					"QPADEV0003", "USER01", "503545");
			PrintObjectTransformedInputStream is = splf
					.getTransformedInputStream(prtParm);

			BufferedInputStream bufIn = new BufferedInputStream(is);
			BufferedOutputStream bufOut = new BufferedOutputStream(
					new FileOutputStream("c:/HPT.tif"));
			int c = 0;
			do {
				c = bufIn.read();
				// read() returns -1 only at end of stream, so the loop stops there. Every other
				// value is a single byte from 0 to 255 and is written out unchanged.
				if (c == -1)
					break;
				bufOut.write(c);
			} while (true);
			bufIn.close();
			bufOut.close();
			// 切断
			conn.disconnectAllServices();
		} catch (Exception ee) {
			ee.printStackTrace(System.out);
			// 異常終了
			System.exit(99);
		}
	}

}
