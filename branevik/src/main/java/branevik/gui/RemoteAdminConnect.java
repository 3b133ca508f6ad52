/*
 * Applet entry point that starts a remote administration session from a web page. start passes the
 * page parameters to startIt, which stores them as branevik.remote.* system properties, selects
 * the Xerces parser factories and asks the user for a local working folder. Only when a folder is
 * chosen does connect open the session through WaitDelay.
 */
package branevik.gui;

import branevik.handlers.Common;

import java.io.File;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class RemoteAdminConnect extends JApplet {
	MainFrame admin_frame = null;
	public void start() {
		startIt(this.getParameter("sessionid"), this.getParameter("user_protocol"),this.getParameter("user_server_ip"), this.getParameter("user_server_port"),this.getParameter("web_path"),this.getParameter("user_name"),this.getParameter("user_pass"), null);
	}
	public void init() {
	}	
	public void startIt(String sessionid,String protocol, String ip, String port,String web_path,String user, String pass, MainFrame m){
		// Only these three get an empty-string default; the other values are stored as given.
		if(sessionid==null)
			sessionid = "";
		if(user==null)
			user = "";
		if(pass==null)
			pass = "";
		
		System.getProperties().put("branevik.remote.sessionid",sessionid);
		System.getProperties().put("branevik.remote.user", user);
		// Only the password is URL-decoded.
		System.getProperties().put("branevik.remote.pass", url_decode(pass));
		System.getProperties().put("branevik.remote.protocol", protocol);
		System.getProperties().put("branevik.remote.ip",ip);
		System.getProperties().put("branevik.remote.port",port);
		System.getProperties().put("branevik.remote.web_path",web_path);
		System.getProperties().put("branevik.remote.wwwbrowser","true");
 
		// Points the JAXP factory lookup at Xerces for parsers created later in this JVM.
		System.getProperties().put("javax.xml.parsers.DocumentBuilderFactory","org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
		System.getProperties().put("javax.xml.parsers.SAXParserFactory","org.apache.xerces.jaxp.SAXParserFactoryImpl");
 
		if(chooseTempDir())
			connect();
		
	}
	boolean chooseTempDir(){
		JOptionPane.showMessageDialog(this,LOC.G("$REMOTE_ADMIN_LOCATION_TEXT"),LOC.G("Please note!"),JOptionPane.INFORMATION_MESSAGE);
		String path = "";
		JFileChooser chooser = new JFileChooser(path);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(true);

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File selected = chooser.getSelectedFile();
			// A BraneVik_temp folder is created inside the chosen directory and serves as
			// branevik.home.
			selected = new File(selected.getAbsolutePath()+"/BraneVik_temp/");
			selected.mkdirs();
			Common.updateOSXInfo(selected.getAbsolutePath()+"/");
			Common.killSystemProperties();
			// Set after killSystemProperties, with a trailing separator that relative paths built
			// from branevik.home rely on.
			System.getProperties().put("branevik.home", selected.getAbsolutePath()+"/");
			return true;
		}
		// Cancelling the chooser returns false, and startIt then skips connect.
		return false;
	}
	
	public void connect()
	{
		
	    try{
	        new WaitDelay(true,0);
        }
        catch(Exception ee){
        	JOptionPane.showMessageDialog(this,LOC.G("Access Denied. An Error occured")+":"+ee,LOC.G("Alert"),JOptionPane.OK_OPTION);
        	// Each call has its own try, so a null admin_frame or a failed hide still lets dispose
        	// run.
        	try{admin_frame.setVisible(false);}catch(Exception e){}
        	try{admin_frame.dispose();}catch(Exception e){}
        }
	}	
	
	/**
	 * "%%" is swapped for a placeholder so that it survives decoding as a single "%". Each "%XY"
	 * is read as two hex digits, with 'A'-'F' mapped to 10-15 by the extra minus 7: "%41" gives
	 * 4*16+1 = 65, 'A'. A "%" followed by fewer than two characters throws, and the catch leaves
	 * the rest of the string undecoded.
	 */
	public String url_decode(String master_string)
	{  
		master_string = replace_str(master_string, "%%", "þ");

		int val,val2;int start_loc=0;
		String tester;
		try{
		while(true)
		{
			start_loc = master_string.indexOf("%",start_loc);
			if(start_loc < 0)
			{
				break;
			}
			tester = master_string.substring(start_loc+1,start_loc+3);
			val = (tester.charAt(0)-48); if(val > 9){ val=val-7; }
			val2 = (tester.charAt(1)-48); if(val2 > 9){ val2=val2-7; }
			val = val * 16 + val2;
			// replace_str swaps every occurrence of this escape at once, not only the one at
			// start_loc.
			master_string = replace_str(master_string,"%" + tester,(char)val + "");
			// continue after the decoded character so a decoded '%' is not decoded again
			start_loc++;
		}
		}catch(Exception e){}

		master_string = replace_str(master_string, "þ", "%");
		return master_string;
	}

	/**
	 * Scanning resumes after the inserted text, so a replacement that contains the search text is
	 * not replaced again: "a" becomes "aa" in "ab", giving "aab".
	 */
	public String replace_str(String master_string,String search_data,String replace_data)
	{
		int start_loc=0,end_loc=0;
		try{
			while(true)
			{
				start_loc = master_string.indexOf(search_data,start_loc);
				if(start_loc < 0){break;}
				end_loc = start_loc + search_data.length();
				master_string = master_string.substring(0,start_loc) + replace_data + master_string.substring(end_loc);
				start_loc = start_loc + replace_data.length();
			}
		}
		catch (Exception e) { }
		return master_string;
	}
}
