/*
 * Closes the spool handle in SPLHND by calling QSPCLOSP through the PCML document. It returns the
 * call's result, or false after printing an exception.
 */
package pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

public class QSPCLOSP {

	public int SPLHND;
	
	// 커맨드를 호출합니다.
	public boolean execute(AS400 as400) {
		try {
			ProgramCallDocument pcml1;
	    	boolean rc;

	    	pcml1 = new ProgramCallDocument(as400, "PCML");
	    	pcml1.setValue("QSPCLOSP.SPLHND", new Integer(this.SPLHND));

	    	rc = pcml1.callProgram("QSPCLOSP");

	    	if(rc)
	    		return true;
	    	else
	    		return false;
			
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		}
	}
}
