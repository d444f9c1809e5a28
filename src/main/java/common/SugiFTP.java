/*
 * Drives an FTP session in active mode over one control socket. LOGON opens port 21 and sets up
 * the reader, writer and local address that every later command uses, so it must succeed before
 * any other call. Simple commands go through SendCommand and compare the code from
 * getLastReturnCode with one expected value. LIST, GET, PUT and GET_SIZE call DataConnection, then
 * read or write the data socket and close it, and only then read the final reply. Public methods
 * turn exceptions into false, null or 0.
 */
package common;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SugiFTP{

	private Socket CtrlSocket;
	/**
	 * Only the first four bytes are read, by DataConnection when it builds the PORT line.
	 */
	private byte[] LocalHostAddress;
	private PrintWriter CtrlOutput;
	private BufferedReader CtrlInput;

	/*
	 * データ接続
	 */
	private Socket DataConnection(String CtrlCmd)
	throws IOException,UnknownHostException{
		// A command holding CR or LF throws here, before PORT is sent.
		checkCommandLine(CtrlCmd);
		String cmd    = "PORT ";
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough because only one
		// connection is accepted.
		ServerSocket ServerDataSocket = new ServerSocket(0,1);
		for(int i = 0; i < 4; i++)cmd += (LocalHostAddress[i] & 0xff) + ",";
		cmd += (ServerDataSocket.getLocalPort() / 256 & 0xff) + ",";
		cmd += (ServerDataSocket.getLocalPort() & 0xff);
		CtrlOutput.println(cmd);
		CtrlOutput.flush();
		// PORTの応答(200)を読む
		if(getLastReturnCode() != 200){ServerDataSocket.close();throw new IOException("PORT refused");}
		CtrlOutput.println(CtrlCmd);
		CtrlOutput.flush();
		// 転送開始の応答(125/150)を読んでから接続を待つ。拒否された時(550など)は接続が来ないので待たない。
		// 完了応答(226)は呼び出し側がデータ接続を閉じた後に読む
		int rc = getLastReturnCode();
		if(rc != 125 && rc != 150){ServerDataSocket.close();throw new IOException(CtrlCmd + " refused");}
		// Blocks until the server connects; the listener is then closed because no second
		// connection is taken.
		Socket dataSocket=ServerDataSocket.accept();
		ServerDataSocket.close();
		return dataSocket;
	}

	/*
	 * 制御系メッセージの取得
	 */
	private int getLastReturnCode(){
		// A fourth character of '-' marks a continuation line of a multi-line reply, so reading
		// goes on to the line without it. The code comes from that line's first three characters,
		// passed to SugiKit.StrToIntDef with 0 as the default.
		String str="";
		do{
			try{str = CtrlInput.readLine();}
			catch(Exception e){break;}
		}while(str.charAt(3) == '-');
		return SugiKit.StrToIntDef(str.substring(0,3),0);
	}

	/*
	 * コマンド送信
	 */
	private void SendCommand(String cmd){
		checkCommandLine(cmd);
		CtrlOutput.println(cmd);
		CtrlOutput.flush();
	}

	/*
	 * コマンド行の改行文字チェック
	 */
	private static void checkCommandLine(String cmd){
		if(cmd.indexOf('\r') >= 0 || cmd.indexOf('\n') >= 0)
			throw new IllegalArgumentException("line break in command");
	}

	/*
	 * コマンド：ログオン
	 */
	public boolean LOGON(String SERVER,String USERID,String PASSWD){
		try{
			// The local address is kept here because DataConnection needs it for PORT.
			CtrlSocket = new Socket(SERVER, 21);
			LocalHostAddress = CtrlSocket.getLocalAddress().getAddress();
			CtrlOutput = new PrintWriter(CtrlSocket.getOutputStream());
			CtrlInput = new BufferedReader(new InputStreamReader(CtrlSocket.getInputStream()));
			// The logon needs 220 as the greeting, 331 to ask for the password and 230 once logged
			// in. Any other code ends it, and the control connection is closed.
			if(getLastReturnCode() != 220)throw new IOException("greeting");
			SendCommand("USER "+USERID);
			if(getLastReturnCode() != 331)throw new IOException("USER");
			SendCommand("PASS "+PASSWD);
			if(getLastReturnCode() != 230)throw new IOException("PASS");
		}catch(Exception e){
			// 失敗した時は制御接続を閉じる
			try{CtrlSocket.close();}catch(Exception ee){}
			return(false);
		}
		return(true);
	}

	/*
	 * コマンド：ログオフ
	 */
	public boolean QUIT(){
		try{
			// The reply to QUIT is not read; the streams and socket close right after sending.
			SendCommand("QUIT ");
			CtrlOutput.close();
			CtrlInput.close();
			CtrlSocket.close();
		}catch(Exception e){return(false);}
		return(true);
	}

	/*
	 * コマンド：バイナリ転送モード
	 */
	public boolean BIN(){
		try{
			SendCommand("TYPE I");
			if(getLastReturnCode() != 200)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}

	/*
	 * コマンド：ASCII転送モード
	 */
	public boolean ASCII(){
		try{
			SendCommand("TYPE A");
			if(getLastReturnCode() != 200)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}

	/*
	 * コマンド：漢字転送モード
	 */
	public boolean TYPE943C(){
		try{
			SendCommand("TYPE C 943");
			if(getLastReturnCode() != 200)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}

	/*
	 * コマンド：ディレクトリ作成
	 */
	public boolean MKDIR(String Dir){
		try{
			SendCommand("MKD "+Dir);
			// 257 is the reply for a created directory, whereas CHDIR and DELETE expect 250.
			if(getLastReturnCode() != 257)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}

	/*
	 * コマンド：ディレクトリ変更
	 */
	public boolean CHDIR(String Dir){
		try{
			SendCommand("CWD "+Dir);
			if(getLastReturnCode() != 250)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}

	/*
	 * コマンド：ファイルリスト出力
	 */
	public String[] LIST(String dir){
		String str 			= null;
		String[] ret;
		List StringList;
		try{
			StringList = new ArrayList();
			// Entries arrive one per line, and the listing ends when the server closes the data
			// connection.
			Socket dataSocket = DataConnection("LIST "+dir);
			BufferedReader BR = new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));
			try{while((str = BR.readLine()) != null)StringList.add(str);}
			catch(Exception e){}
			dataSocket.close();
			// Consumes the closing reply so the next command reads its own; its code does not
			// affect the result.
			getLastReturnCode();
			ret = new String[StringList.size()];
			for(int i = 0; i < StringList.size(); i++)ret[i] = (String)StringList.get(i);
		}catch(Exception e){return(null);}
		StringList = null;
		return(ret);
	}

	/*
	 * コマンド：ファイル削除
	 */
	public boolean DELETE(String FileName){
		try{
			SendCommand("DELE "+FileName);
			if(getLastReturnCode() != 250)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}

	/*
	 * コマンド：ファイルダウンロード
	 */
	public boolean GET(String ServerFileName,String LocalFileName){
		// The local file and the data connection are closed on every path.
		try(FileOutputStream outfile = new FileOutputStream(LocalFileName);
			Socket dataSocket = DataConnection("RETR "+ServerFileName)){
			byte[] buff=new byte[1024];
			BufferedInputStream dataInput = new BufferedInputStream(dataSocket.getInputStream());
			int n;
			while((n = dataInput.read(buff)) > 0)outfile.write(buff,0,n);
			// Closed before the reply is read; the later close from try-with-resources has no
			// further effect.
			dataSocket.close();
			if(getLastReturnCode() != 226)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}


	/*
	 * コマンド：ファイルアップロード
	 */
	public boolean PUT(String ServerFileName,String LocalFileName){
		try{
			byte[] buff=new byte[1024];
			
			File PutFile = new File(LocalFileName);
			// A missing local file fails before any command reaches the server.
			if(!PutFile.exists())return(false);

			// The local file and the data connection are closed on every path.
			try(FileInputStream sendfile = new FileInputStream(LocalFileName);
				Socket dataSocket = DataConnection("STOR "+ServerFileName)){
				OutputStream outstr = dataSocket.getOutputStream();
				int n;
				while((n = sendfile.read(buff)) > 0)outstr.write(buff,0,n);
			}
			// The data socket, closed at the end of the block above, marks end of file for STOR, so
			// the 226 reply is read only after it.
			if(getLastReturnCode() != 226)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}

	/*
	 * コマンド：ファイル名変更
	 */
	public boolean RENAME(String OldFileName,String NewFileName){
		// RNFR must get 350 before RNTO is sent, and RNTO must get 250.
		int rc=0;
		try{
			SendCommand("RNFR "+OldFileName);
			rc = getLastReturnCode();
			if(rc != 350)return(false);
			SendCommand("RNTO "+NewFileName);
			rc = getLastReturnCode();
			if(rc != 250)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}


	/*
	 * コマンド：外部コマンド
	 */
	public boolean RCMD(String command){
		try{
			SendCommand("RCMD " + command);
			if(getLastReturnCode() != 250)return(false);
		}catch(Exception e){return(false);}
		return(true);
	}


	/*
	 * コマンド：ファイルサイズ取得
	 */
	public int GET_SIZE(String ServerFileName){
		try{
			int size=0;
			byte[] buff=new byte[1024];
			// The size is found by downloading the whole file and counting bytes, so 0 is returned
			// both for an empty file and for any failure.
			Socket dataSocket = DataConnection("RETR "+ServerFileName);
			BufferedInputStream dataInput = new BufferedInputStream(dataSocket.getInputStream());
			int n;
			while((n = dataInput.read(buff)) > 0)size += n;
			dataSocket.close();
			if(getLastReturnCode() != 226)return(0);
			return(size);
		}catch(Exception e){return(0);}
	}

}
