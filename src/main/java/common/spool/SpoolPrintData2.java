/*
 * Pulls the bytes of one spooled file from an IBM i system into BIN. It opens the spool with
 * QSPOPNSP, then for each buffer creates a scratch user space, fills it with QSPGETSP, reads it
 * back with QUSRTVUS and deletes it. Reading stops when the API reports CPF33D7 or the form-feed
 * count reaches MAX_PAGE. The spool fields, USRSPCLIB/USRSPCOBJ and BUFFER_SIZE must be set before
 * Execute.
 */
package common.spool;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SpooledFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import pcml.DLTUSRSPC;
import pcml.PCMLUtils;
import pcml.QSPCLOSP;
import pcml.QSPGETSP;
import pcml.QSPOPNSP;
import pcml.QUSCRTUS;
import pcml.QUSRTVUS;

public class SpoolPrintData2 {

	public String SPLNAM 	= "";
	public int SPLNBR		= 0;
	
	public String JOBNAM 	= "";
	public String JOBUSR 	= "";
	public String JOBNBR 	= "";
	
	/**
	 * Page limit; 0 or less means read until CPF33D7, otherwise stop once PageCount reaches it,
	 * checked only after whole buffers.
	 */
	public int MAX_PAGE = 0;
	
	// PCML 관련 변수
	public String USRSPCLIB 	= "";
	public String USRSPCOBJ 	= "";
	
	/**
	 * Divisor for the QSPOPNSP buffer count; zero throws in the division and Execute returns 90.
	 */
	public int BUFFER_SIZE = 0;
	
	public byte[] BIN = null; // 내부에 스풀의 본문을 갖고 있습니다
	
	public void LoadFromFile(String filename) {
		BIN = SpoolUtils.LoadFromFile(filename);
	}
	
	/**
	 * Returns 10 when reading ended normally and 90 when a step before the loop failed or threw.
	 */
	public int Execute(AS400 as400) {
		String splnam = this.SPLNAM;
		int splnbr 	= this.SPLNBR;
		String jobnam = this.JOBNAM;
		String jobusr = this.JOBUSR;
		String jobnbr = this.JOBNBR;
		
		int rc = this.GetSpoolBin_PCML(as400, splnam, splnbr, jobnam, jobusr, jobnbr);
		
		return rc;
	}
	
	private boolean GetSpoolBin_JT400(AS400 as400, String splnam, int splnbr, String jobnam, String jobusr, String jobnbr) {
		
		try {
			//  연결정보는 이미 AS400 as400 으로 전달된 것으로 보고 생략
			
			// 받아온 스풀의 내용이 담기는 배열
			byte[] buf = new byte[2048];
			SpooledFile splf = new SpooledFile(as400, splnam, splnbr,
					jobnam, jobusr, jobnbr);
			// 스풀을 읽어올 스트림
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			
			InputStream in = splf.getInputStream();
			int len;
			do {
			    len = in.read(buf);
			    if(len == -1)
			    	break;
			    
			    bs.write(buf, 0, len);
			    
			} while(len != -1);
			
			
			// 스트림을 닫는다.
			in.close();
			this.BIN = bs.toByteArray();
			bs.close();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private int GetSpoolBin_PCML(AS400 as400, String splnam, int splnbr, String jobnam, String jobusr, String jobnbr) {
		try {
			int UsrSpcSiz = 0;
			int PCMLRC = 90;

			// Probes the largest size that can be created and deletes the probe at once; that size
			// drives BUFCNT and every per-buffer re-create.
			UsrSpcSiz = this.CreateUserSpace(as400);
			
			if(UsrSpcSiz <= 0)
				return PCMLRC;
			
			this.DeleteUserSpace(as400);					
						
			QSPOPNSP qspopnsp = new QSPOPNSP();
			qspopnsp.JOBNAM = jobnam;
			qspopnsp.JOBUSR = jobusr;
			qspopnsp.JOBNBR = jobnbr;
			qspopnsp.FILNAM = splnam;
			qspopnsp.FILNBR = splnbr;
			// Rounds down to a multiple of 32: size 16776704 with BUFFER_SIZE 4096 gives 4095,
			// then 127, then 4064.
			qspopnsp.BUFCNT = (UsrSpcSiz / this.BUFFER_SIZE / 32 * 32);
			
			boolean rc = qspopnsp.execute(as400);
			if(!rc)
				return PCMLRC;
			
			int SPLHND = qspopnsp.SPLHND;
			
			int bn = 1;
			ByteArrayOutputStream bs = new ByteArrayOutputStream();	
			do {
				this.CreateUserSpace(as400, UsrSpcSiz);
				
				QSPGETSP qspgetsp = new QSPGETSP();
				qspgetsp.SPLHND = SPLHND;
				qspgetsp.FORMAT = "SPFR0300";
				qspgetsp.BUFNBR = (bn == 1 ? 1 : -1);
				qspgetsp.execute(as400, this.USRSPCLIB, this.USRSPCOBJ);
				
				QUSRTVUS qusrtvus = new QUSRTVUS();
				// The 128-byte header holds the data offset at byte 92 and the length at byte 104,
				// each read as 4-byte unsigned big-endian.
				qusrtvus.execute(as400, this.USRSPCLIB, this.USRSPCOBJ, 1, 128);
				
				int OFFSET	= PCMLUtils.getInteger(qusrtvus.RECEIVER, 92, 4) ;
				int DATASIZE= PCMLUtils.getInteger(qusrtvus.RECEIVER, 104, 4) ;
				
				int RecvedSize = 0;
				
				// The header read starts at position 1 while OFFSET counts from 0, hence the +1.
				int StartPos = OFFSET + 1;
				// For 2500 bytes it reads at StartPos, +1024 and +2048, taking 1024, 1024 and 452
				// bytes.
				while(RecvedSize < DATASIZE) {
					qusrtvus.execute(as400, this.USRSPCLIB, this.USRSPCOBJ, StartPos, 1024);
										
					for(int i=0; i<qusrtvus.RECEIVER.length; i++) {
						byte b = qusrtvus.RECEIVER[i];
						
						bs.write(b);
						
						if(++RecvedSize >= DATASIZE)
							break;
					} 			
						
					StartPos += 1024;
					
				}
				
				this.DeleteUserSpace(as400);
				// MSGID is "OK" on success and the last message ID on failure.
				if(qspgetsp.MSGID.equals("CPF33D7")) { // CPF33D7 이면 읽기를 끝냅니다
					PCMLRC = 10;
					break;
				} else if(this.MAX_PAGE > 0) {
					int PAGE = this.PageCount(bs.toByteArray());
					if(PAGE >= MAX_PAGE) {
						PCMLRC = 10;//OK
						break;
					}
				}
				
				bn++;
			} while(true);
			bs.close();
			
			// 스풀을 닫는다.
			QSPCLOSP qspclosp = new QSPCLOSP();
			// The handle is closed on the loop's exits, not when an exception jumps to the catch.
			qspclosp.SPLHND = SPLHND;
			
			qspclosp.execute(as400);
			
			// BIN changes only here, so early returns leave earlier content in place.
			this.BIN = bs.toByteArray();
			
			return PCMLRC;
		} catch (Exception e) {
			e.printStackTrace();
			return 90; //NG
		}
	}
	
	/**
	 * 주어진 배열 객체의 데이터에서 페이지(FF) 수를 세어 되돌립니다.
	 * @param BIN
	 * @return 페이지 수
	 */
	private int PageCount(byte[] BIN) {
		int PAGE = 0;
		
		try {
			boolean SISO = false;
			for(int i=0; i<BIN.length; i++) {
				switch (BIN[i])  {
					case 0: //NUL
						break;
					case 12: //FF
						PAGE++;
						break;
					case 30:
					case 21:
						break;
					case 13:
					case 37:
					case 47:
						break;
					case 43:
						{
							// With BIN[i+2] = 5, len = 7, i += 6 and the loop's i++ moves 7 bytes
							// on.
							int len = (BIN[i+2] & 0xff) + 2; // 부호 없는 길이
							// for 문의 증가분을 빼고 len 만큼 건너뜀
							i += len - 1;
							continue;
						}
					case 52: //뒤의 2바이트를 건너뜀
						i++;i++;
						break;
					default:
						// Between 0x0E and 0x0F each other byte is skipped with its follower, so a
						// 12 there is not counted.
						if (BIN[i] == 0x0E)
							SISO = true;
						else if (BIN[i] == 0x0F)
							SISO = false;
						else if (SISO)
							i++;
						break;
						
				}
			}
		} catch (Exception e) {
			// An index past the end, as from BIN[i+2], returns the count so far.
			return PAGE;
		}

		return PAGE;
	}
	
	/**
	 * USER SPACE 를 생성합니다.
	 * 큰 크기부터 512씩 줄여가며 시도하고, CPF3C2C 오류일 때만 작은 크기로 재시도합니다.
	 * @param as400
	 * @return 생성된 크기, 실패시 0
	 */
	private int CreateUserSpace(AS400 as400) {
		for(int i=16776704; i>0; i -= 512) {
			
			QUSCRTUS quscrtus = new QUSCRTUS();
			quscrtus.LEN = i;
			
			if(quscrtus.execute(as400, this.USRSPCLIB, this.USRSPCOBJ)) {
				return i;
			} else if(!quscrtus.ERROR_ID.equals("CPF3C2C"))
				break;
		}
		return 0;
	}
	
	private void CreateUserSpace(AS400 as400, int size) {		
		QUSCRTUS quscrtus = new QUSCRTUS();
		quscrtus.LEN = size;			
		quscrtus.execute(as400, this.USRSPCLIB, this.USRSPCOBJ);
	}
	
	
	private void DeleteUserSpace(AS400 as400) {
		DLTUSRSPC dltusrspc = new DLTUSRSPC();
		dltusrspc.execute(as400, this.USRSPCLIB, this.USRSPCOBJ);
	}
	
	/**
	 * BIN must be set first; a null BIN throws from write, and the file is closed then too.
	 */
	public void SaveToFile(String filename) throws Exception {
		try (FileOutputStream fos = new FileOutputStream(filename)) {
			OutputStream out = new BufferedOutputStream(fos);
			
			out.write(BIN);
			
			out.flush();
			out.close();
		}
	}

}
