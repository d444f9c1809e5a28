/*
 * Opens a spooled file by calling QSPOPNSP with its job, file name, number and buffer count. On
 * success it stores the returned handle in SPLHND.
 */
package pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;

import common.SugiKit;

public class QSPOPNSP {

	public String JOBNAM;
	public String JOBUSR;
	public String JOBNBR;
	
	public String FILNAM;
	public int FILNBR;
	
	public int BUFCNT;
	
	/**
	 * Set only after a successful call; unchanged on failure.
	 */
	public int SPLHND;
	
	public boolean execute(AS400 as400) {
		try {
			ProgramCallDocument pcml1;
	    	boolean rc;

	    	pcml1 = new ProgramCallDocument(as400, "PCML");
	    	// The job field is the name at 10, then the user at 10, then the number at 6.
	    	pcml1.setValue("QSPOPNSP.JOBINF", 
	    			SugiKit.FmtLen(this.JOBNAM, 10) + SugiKit.FmtLen(this.JOBUSR, 10) + SugiKit.FmtLen(this.JOBNBR, 6));
	    	pcml1.setValue("QSPOPNSP.SPLFNM", SugiKit.FmtLen(this.FILNAM, 10));
	    	pcml1.setValue("QSPOPNSP.SPLFNO",  new Integer(this.FILNBR));
	    	pcml1.setValue("QSPOPNSP.BUFCNT", new Integer(this.BUFCNT));
	    	
	    	rc = pcml1.callProgram("QSPOPNSP");

	    	if(!rc) {
	    		return false;
	    	}
	    	
	    	// 각각의 파라미터를 획득합니다.
	    	this.SPLHND = pcml1.getIntValue("QSPOPNSP.SPLHND");
	    		    	
	    	return true;
			
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		}
	}
}
