/*
 * Serves SCP uploads and downloads for an SSH session without running a real shell or child
 * process. createProcess only records the command line. start then either writes a refusal and
 * marks the command finished, or hands an "scp" command to doTransfer, which runs the transfer on
 * a new thread. Bytes written to the stdin buffer are what getInputStream returns, and bytes
 * pushed into getOutputStream come back through sock1InputStream, so these two buffers carry the
 * traffic to and from the client. The shared dead flag ends the command: stillActive and
 * waitForExitCode both poll it, and it is set once a transfer or refusal is done.
 */
package branevik.server;

import com.sshtools.j2ssh.io.DynamicBuffer;
import com.sshtools.daemon.platform.NativeProcessProvider;

import branevik.handlers.Common;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class SSHCrushProcess extends NativeProcessProvider{
	DynamicBuffer stdin=new DynamicBuffer();
	DynamicBuffer stderr=new DynamicBuffer();
	DynamicBuffer stdout=new DynamicBuffer();
	Process process=null;
	boolean dead=false;
	OutputStream echo=null;
	String command=null;
	InputStream sock1InputStream = null;
	OutputStream sock1OutputStream = null;
	/**
	 * Supplies the session used for idle timers, access checks, path fixing and the file streams
	 * during a transfer.
	 */
	ServerSessionSSH ssh = new ServerSessionSSH();
	public InputStream getInputStream(){
		return stdin.getInputStream();
	}
	public OutputStream getOutputStream(){
		return stdout.getOutputStream();
	}
	public InputStream getStderrInputStream(){
		return stderr.getInputStream();
	}
	/**
	 * Each close sits in its own guard, so one failure does not skip the remaining steps.
	 */
	public void kill(){
		try{stdin.getInputStream().close();}catch(Exception ignored){}
		try{stdout.getOutputStream().close();}catch(Exception ignored){}
		try{stderr.getInputStream().close();}catch(Exception ignored){}
		try{process.destroy();}catch(Exception ignored){}
	}
	public String getDefaultTerminalProvider(){
		return "UnsupportShell";
	}
	public boolean supportsPseudoTerminal(String term){
		return true;
	}
	public boolean allocatePseudoTerminal(String term,int cols,int rows,int width,int height,String modes){
		return true;
	}
	public boolean stillActive(){
		return !dead;
	}
	/**
	 * Polls dead once a second and always returns 0, so a refused command and a failed transfer
	 * report the same exit code.
	 */
	public int waitForExitCode(){
		while(!dead){
			try{Thread.sleep(1000);}catch(InterruptedException exx){}
		}
		return 0;
	}
	public void start() throws IOException {
		// SCP is handled only when the branevik.version property is "5"; otherwise every command
		// is refused.
		if(System.getProperty("branevik.version", "").equals("5")){
			// The command is split on single spaces, so a quoted path with spaces spans several
			// entries. Only the positions of "scp", "-t", "-f" and "-d" are read from params,
			// while paths are cut from the raw command string.
			Vector params = new Vector();
			if(command != null){
				for(int x = 0; x < command.split(" ").length; x++)
					params.addElement(command.split(" ")[x]);
			}
			if(params.indexOf("scp") == 0){
				sock1OutputStream = stdin.getOutputStream();
				sock1InputStream = stdout.getInputStream();
				try{
					doTransfer(params);
				}catch(Exception e){
					Common.debug(1, e);
				}
			}else{
				stdin.getOutputStream().write("Shell access not supported.\r\n".getBytes());
				dead = true;
			}
		}else{
			stdin.getOutputStream().write("Shell access not supported.\r\n".getBytes());
			dead = true;
		}
	}
	public boolean createProcess(String command,Map environment) throws IOException{
		this.command = command;
		return true;
	}
	public void doTransfer(final Vector params){
		Thread t = new Thread(new Runnable(){
			public void run(){
				try{
					try{
						ssh.thisSession.stop_idle_timer();
					}catch(Exception e){
						Common.debug(1, e);
					}
					byte[] zero = new byte[1];
					boolean processed = false;
					boolean loop = false;
					// "scp -d -t dir" turns on directory mode, which repeats the receive loop for
					// each file. Removing "-d " from command lets the later search for " -t" find
					// the target.
					if(params.indexOf("-d") == 1 && params.indexOf("-t") == 2){
						loop = true;
						command = Common.replace_str(command, "-d ", "");
					}
					// The wrapper gives the mark and reset support that the header read below
					// relies on.
					if(params.indexOf("-t") > 0){
						sock1InputStream = new BufferedInputStream(sock1InputStream);
					}
					boolean firstLoop = true;
					// The loop runs for "scp -t x", or for -t after one other option, as in "scp
					// -p -t x". Without -d it stops after one file.
					while(params.indexOf("-t") == 1 || params.indexOf("-t") == 2){
						processed = true;
						try{
							sock1OutputStream.write(zero);
							sock1OutputStream.flush();
						}catch(Exception e){
							// in directory mode a failed write after the first file ends the loop
							if(!loop || firstLoop)
								throw e;
							else
								break;
						}
						byte[] b = new byte[32768];
						// One large read takes the header and may also pull in file data. Marking
						// first lets the stream be reset and then skipped to just past the
						// newline, so those extra bytes stay for the copy loop. The mark limit
						// exceeds the 32768-byte read, so the reset remains valid.
						sock1InputStream.mark(32770);
						int bytesRead = sock1InputStream.read(b);
						String s = new String(b, 0, bytesRead);
						if(s.indexOf("\n") >= 0){
							sock1InputStream.reset();
							sock1InputStream.skip(s.indexOf("\n")+1);
							s = s.substring(0, s.indexOf("\n"));
						}
						// For the header "C0644 5 a.txt" the second token gives maxLen 5.
						long maxLen = Long.parseLong(s.split(" ")[1]);
						String commandParam = command.substring(command.indexOf(" -t") + 3).trim();
						if(commandParam.startsWith("\"") && commandParam.endsWith("\""))
							commandParam = commandParam.substring(1, commandParam.length()-1);
						commandParam = commandParam.replace('\\', '/');
						if(commandParam.equals("."))
							commandParam = "";
						commandParam = Common.dots(commandParam);
						String path = "/";
						// With command "scp -t /dir/" and that header, commandParam is "/dir/".
						// The name starts after "C0644 " and "5 " (offset 8), giving "a.txt", so
						// the path is built from "/dir/a.txt". A target that does not end in "/"
						// is used as the file name as given.
						if(commandParam.equals("") || commandParam.endsWith("/")){
							// append name part
							path = Common.dots(commandParam + s.substring(s.split(" ")[0].length()+1 + s.split(" ")[1].length()+1).trim().replace('\\', '/'));
						}else{
							// use this name
							path = commandParam;
						}
						if(!path.startsWith("/"))
							path = "/" + path;
						path = ssh.fixPath(path);
						if(ssh.thisSession.check_access_privs(path, "STOR")){
							OutputStream storOut = ssh.getOutputStream(0, path);
							try{
							b = new byte[1024*1024*8];
							// Only the first file gets this extra zero byte after its header;
							// later files get just the zero written at the top of the loop.
							if(firstLoop){
								sock1OutputStream.write(zero);
								sock1OutputStream.flush();
							}
							while(maxLen > 0){
								// Shrinking the buffer to the bytes still owed keeps the read from
								// taking the status byte the client sends after the data, which
								// the read after the loop expects.
								if(maxLen < b.length)
									b = new byte[(int)maxLen];
								bytesRead = sock1InputStream.read(b);
								if(bytesRead > 0){
									storOut.write(b, 0, bytesRead);
									maxLen = maxLen - bytesRead;
								}else if(bytesRead < 0){
									break;
								}
							}
							}finally{
								storOut.close();
							}
						}else{
							// A leading byte of 1 followed by a message is the scp warning reply.
							// The thrown exception jumps to the handler, which ends the command.
							sock1OutputStream.write(1);
							sock1OutputStream.write("Permission denied.\n".getBytes());
							sock1OutputStream.flush();
							throw new IOException("Permission denied.");
						}
						// Consumes the client's end-of-file status byte, then confirms the file
						// with a zero byte.
						sock1InputStream.read();
						sock1OutputStream.write(zero);
						sock1OutputStream.flush();
						firstLoop = false;
						if(!loop)
							break;
					}
					if(params.indexOf("-f") == 1){
						processed = true;
						// Waits for the client's opening zero byte before sending any header.
						sock1InputStream.read();
						String commandParam = command.substring("scp -f".length()).trim();
						if(commandParam.startsWith("\"") && commandParam.endsWith("\""))
							commandParam = commandParam.substring(1, commandParam.length()-1);
						commandParam = commandParam.replace('\\', '/');
						if(commandParam.equals("."))
							commandParam = "";
						commandParam = Common.dots(commandParam);
						String path = "/";
						if(commandParam.equals("") || commandParam.endsWith("/")){
							// take the path from the command line
							path = Common.dots(command.substring(command.split(" ")[0].length()+1 + command.split(" ")[1].length()+1).trim().replace('\\', '/'));
						}else{
							// use this name
							path = commandParam;
						}
						if(!path.startsWith("/"))
							path = "/" + path;
						path = ssh.fixPath(path);
						if(ssh.thisSession.check_access_privs(path, "RETR")){
							Properties p = ssh.thisSession.uVFS.get_item(path);
							VFS_URL v = new VFS_URL(p, ssh.thisSession.uVFS);
							// Offers the file with fixed mode 0644 and the length and name from
							// VFS_URL. The client's one-byte reply is read before any data flows.
							sock1OutputStream.write(("C0644 " + v.length() + " " + v.getName() + "\n").getBytes("UTF8"));
							sock1OutputStream.flush();
							sock1InputStream.read();
							InputStream retrIn = ssh.getInputStream(0, path);
							try{
							int bytesRead = 0;
							// the library's buffer grows by at most 32768 bytes a write
							byte[] b = new byte[32768];
							while(bytesRead >=0){
								bytesRead = retrIn.read(b);
								if(bytesRead > 0){
									sock1OutputStream.write(b, 0, bytesRead);
									sock1OutputStream.flush();
								}
							}
							}finally{
								retrIn.close();
							}
							// A zero byte after the data marks the end of the file, and the final
							// read waits for the client's confirmation.
							sock1OutputStream.write(zero);
							sock1OutputStream.flush();
							sock1InputStream.read();
						}
					}
					// Reached when neither -t nor -f sits at a handled position, for example "scp
					// -v -f x".
					if(!processed){
						sock1OutputStream.write(("The command \"" + command + "\" was not understood.\r\n").getBytes());
						sock1OutputStream.flush();
						dead = true;
						return;
					}
					try{
						ssh.thisSession.start_idle_timer();
					}catch(Exception e){
						Common.debug(1, e);
					}
					dead = true;
					// The one-second pause before kill leaves time for the last acknowledgement to
					// be drained before the buffers close.
					Thread.sleep(1000);
					dead = true;
					kill();
				}catch(Exception e){
					Common.debug(1, e);
					// a refused or failed transfer ends the command once its reply has had time to
					// reach the client
					try{Thread.sleep(1000);}catch(InterruptedException ee){}
					dead = true;
					kill();
				}
			}
		});
		t.start();
	}
}
