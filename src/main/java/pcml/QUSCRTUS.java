/*
 * Creates a user space of LEN bytes by calling QUSCRTUS. On failure it keeps the last message ID
 * and text for the caller to inspect, such as a size retry.
 */
package pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.data.ProgramCallDocument;

import common.SugiKit;

public class QUSCRTUS {

	public int LEN;
	
	/**
	 * Starts as "" so equals checks work when the call throws or returns no messages.
	 */
	public String ERROR_ID = "";
	public String ERROR_MSG = "";
	
	// 커맨드를 호출합니다.
	public boolean execute(AS400 as400, String USRSPCLIB, String USRSPCOBJ) {
		try {
			ProgramCallDocument pcml1;
	    	boolean rc;

	    	pcml1 = new ProgramCallDocument(as400, "PCML");
	    	pcml1.setValue("QUSCRTUS.USERSPACE", SugiKit.FmtLen(USRSPCOBJ, 10) + SugiKit.FmtLen(USRSPCLIB, 10));
	    	pcml1.setValue("QUSCRTUS.LEN",  new Integer(this.LEN));
	    	
	    	rc = pcml1.callProgram("QUSCRTUS");
	    	

	    	if(!rc) {
	    		// 메시지를 받습니다.
	    		AS400Message[] msgs = pcml1.getMessageList("QUSCRTUS");
	    		for (int i = 0; i < msgs.length; i++)
	    		{
	    			String msgId = msgs[i].getID();
	    			String msgText = msgs[i].getText();
	    			System.out.println(" " + msgId + " - " + msgText );
	    			this.ERROR_ID = msgId;
	    			this.ERROR_MSG = msgText;
	    		}
	    	}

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
