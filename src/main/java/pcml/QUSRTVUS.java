package pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import common.SugiKit;

/**
 * Retrieves DTALEN bytes from a user space into RECEIVER. USERSPACE is sent as object then library,
 * 10 characters each, starting at OFFSET.
 */
public class QUSRTVUS {

	public byte[] RECEIVER = new byte[1024];

	public QUSRTVUS() {

	}

	public boolean execute(AS400 system, String USRSPCLIB, String USRSPCOBJ, int OFFSET, int DTALEN) {
		try {
			ProgramCallDocument myPgm = new ProgramCallDocument(system, "PCML");
			myPgm.setValue("QUSRTVUS.USERSPACE", SugiKit.FmtLen(USRSPCOBJ, 10) + SugiKit.FmtLen(USRSPCLIB, 10));
			myPgm.setValue("QUSRTVUS.STRPOS", new Integer(OFFSET));
			myPgm.setValue("QUSRTVUS.DTALEN", new Integer(DTALEN));
			boolean rc = myPgm.callProgram("QUSRTVUS");
			if (rc != true) {
				return false;
			}
			// シングルストリング
			RECEIVER = (byte[]) myPgm.getValue("QUSRTVUS.RECEIVER");

		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
