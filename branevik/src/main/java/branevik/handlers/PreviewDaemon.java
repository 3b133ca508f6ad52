/*
 * Connects to a local service on port 1023 and handles one conversion request at a time. Each
 * request is a source and destination path, run through PreviewWorker, and each reply is the
 * worker's message list.
 */
package branevik.handlers;

import branevik.server.ServerStatus;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

public class PreviewDaemon{
	PreviewWorker preview=new PreviewWorker();
	
	Socket sock=null;
	ObjectInputStream in=null;
	ObjectOutputStream out=null;

	public void run() {
		preview.messages =new Vector();
		
		while(true)
		{
			try
			{
				// Retries every 5 seconds until a connection opens. The first object received then
				// replaces the global server settings.
				while(sock==null)
				{
					try
					{
						sock=new Socket("127.0.0.1", 1023);
					}
					catch(Exception e)
					{
						Thread.sleep(5000);
						continue;
					}
					in=new ObjectInputStream(sock.getInputStream());
					out=new ObjectOutputStream(sock.getOutputStream());
					
					ServerStatus.server_settings=(Properties)in.readObject();
					break;
				}

					// read input to convert
				String srcFile=(String)in.readObject();
				String destFile=(String)in.readObject();
				
					// Perform the conversion
				try
				{
					preview.convertCommandLine(srcFile,destFile);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// The same Vector is sent each time, and reset makes the stream write its
					// current contents instead of a reference to the copy it already sent.
					out.reset();
					out.writeObject(preview.messages);
					out.flush();
				}
				preview.messages.removeAllElements();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// After any stream failure the socket is dropped, so the next pass reconnects and
				// reads the settings again.
				if(sock!=null)
				{
					try
					{
						sock.close();
					}
					catch(Exception e2)
					{}
				}
				sock=null;
			}
			
			try
			{
				Thread.sleep(100);
			}
			catch(Exception e)
			{
			}
		}
	}
}
