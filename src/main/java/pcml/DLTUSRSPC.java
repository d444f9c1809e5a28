/*
 * Deletes a user space by running the DLTUSRSPC command on the trimmed LIB/OBJ path. It returns
 * true whenever run does not throw.
 */
package pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;

public class DLTUSRSPC {
	
	// 커맨드를 호출합니다.
	public boolean execute(AS400 as400, String USRSPCLIB, String USRSPCOBJ) {
		try {
			CommandCall cmd = new CommandCall(as400);
			cmd.run("DLTUSRSPC USRSPC(" + USRSPCLIB.trim() +
					"/" + USRSPCOBJ.trim() + ")");

			return true;
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		}
	}
	
}
