/*
 * Fills a user space with spool data by calling QSPGETSP through the PCML document. It takes the
 * handle, the format and a buffer number. The outcome is recorded in MSGID for the caller to test.
 */
package pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.data.ProgramCallDocument;

import common.SugiKit;

public class QSPGETSP {

	public int SPLHND;
	public String FORMAT;
	public int BUFNBR;
	public String MSGID;
	
	
	// 커맨드를 호출합니다.
	public boolean execute(AS400 as400, String USRSPCLIB, String USRSPCOBJ) {
		try {
			ProgramCallDocument pcml1;
	    	boolean rc;

	    	pcml1 = new ProgramCallDocument(as400, "PCML");
	    	// The qualified name is FmtLen of the object at 10 followed by the library at 10.
	    	pcml1.setValue("QSPGETSP.USERSPACE", SugiKit.FmtLen(USRSPCOBJ, 10) + SugiKit.FmtLen(USRSPCLIB, 10));
	    	pcml1.setValue("QSPGETSP.SPLHND", new Integer(this.SPLHND));
	    	pcml1.setValue("QSPGETSP.FORMAT", SugiKit.FmtLen(this.FORMAT, 8));
	    	pcml1.setValue("QSPGETSP.BUFCNT", new Integer(this.BUFNBR));

	    	rc = pcml1.callProgram("QSPGETSP");

	    	if(!rc) {
	    		// 메시지를 받습니다.
	    		AS400Message[] msgs = pcml1.getMessageList("QSPGETSP");
	    		for (int i = 0; i < msgs.length; i++)
	    		{
	    			String msgId = msgs[i].getID();
	    			String msgText = msgs[i].getText();
	    			System.out.println(" " + msgId + " - " + msgText );
	    			// Ends as the last message ID in the list; if an exception is thrown, MSGID
	    			// keeps its prior value.
	    			this.MSGID = msgs[i].getID();
	    		}
	    		
	    		return false;
	    	} else {
	    		this.MSGID = "OK";
	    		return true;
	    	}
	    	
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		}
	}
}
