/*
 * Calls QUSLSPL through the PCML document, passing only the qualified user space name. It returns
 * the call's result, or false after printing an exception.
 */
package pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import common.SugiKit;

public class QUSLSPL {

	public boolean execute(AS400 as400, String USRSPCLIB, String USRSPCOBJ) {
		try {
			ProgramCallDocument pcml1;
	    	boolean rc;

	    	pcml1 = new ProgramCallDocument(as400, "PCML");
	    	pcml1.setValue("QUSLSPL.USERSPACE", SugiKit.FmtLen(USRSPCOBJ, 10) + SugiKit.FmtLen(USRSPCLIB, 10));
	    	
	    	rc = pcml1.callProgram("QUSLSPL");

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
