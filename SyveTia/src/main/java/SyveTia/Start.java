/*
 * Converts a file in a user's virtual file system between encrypted and plain storage when a
 * server event calls this plugin by name, and keeps the plugin's settings and preferences panel.
 * run reads the enabled and debug settings, moves the original to a .temp sibling and streams it
 * back under the original path, encrypting only for the encrypt action. It deletes the temp only
 * when both files exist and are non-empty. If an exception breaks off the copy, it reports failure
 * and renames the temp back.
 */
package SyveTia;

import branevik.handlers.Common;
import branevik.server.ServerSession;
import branevik.server.VFS_URL;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

public class Start implements Serializable {
	    
	/**
	 * Shared with the GUI: replaced by setSettings, and by getSettings when a panel exists; run
	 * and msg expect the enabled and debug keys that getDefaults supplies.
	 */
	Properties settings = new Properties();
	
	String version = "1.0";
	
	GUI gui = null;
	
	Properties miniUrlTracker = new Properties();
	/**
	 * Taken from each run call's info when present, otherwise kept from an earlier call; a
	 * conversion needs it set by this or an earlier call, since it supplies fileEncryptionKey.
	 */
	Properties server_settings = null;
	
	Common common_code = new Common();

	 public Properties getDefaults() {
		    Properties p = new Properties();
		    p.put("enabled", "false");
		    p.put("debug", "false");
		    p.put("version", version);
		    return p;
	   }
	  
	  public void setSettings(Properties p) throws Exception {
		    settings = p;
		    if (gui != null)
		      gui.setSettings(settings);
	  }
	  
	  /**
	   * When a panel exists its values replace the stored settings, so edits made in the GUI win;
	   * version is stamped afterwards so it always matches this class.
	   */
	  public Properties getSettings() {
		    if (gui != null) {
		      settings = gui.getSettings();
		    }
		    settings.put("version", version);
		    return settings;
	  }
	  	  
	  /**
	   * Builds the panel once and reuses it, pushing the current settings into it on every call.
	   */
	  public JPanel getPrefsPanel() {
		    if (gui == null)
		      gui = new GUI();
		    gui.setParent(this);
		    
		    gui.setSettings(settings);
		    return gui;	  
	  }
	  
	  
	  public Object run(Properties info) {
		  // A disabled plugin does nothing and, like every other path, returns null.
		  if (!settings.getProperty("enabled").equalsIgnoreCase("true"))
		        return null;
		  if (info.containsKey("server_settings")){
			  server_settings = (Properties)info.get("server_settings");
		  }
		  String renamed = null; // the file whose original waits as .temp while it converts
		  try {
			  if (info.getProperty("action", "").equals("event")) {
				  msg("Event called.");
				  Vector items = (Vector)info.get("items");
				  Properties user = (Properties)info.get("user");
				  Properties user_info = (Properties)info.get("user_info");
				  Properties post_parameters = (Properties)user_info.get("post_parameters");				  
				  Properties event = (Properties)info.get("event");
				  
				  msg("Post Parameters:" + post_parameters);

				  // Acts only for events whose action list includes the connect action, and only
				  // when the request carried post parameters.
				  if (event.getProperty("event_user_action_list").indexOf("(connect)") >= 0 && post_parameters != null ) {
					  msg("Event called for plugin:" + post_parameters.getProperty("callEvent", "") + " and our name is:" + event.getProperty("name"));
					  // The request names which event plugin to call; only the matching one
					  // converts, and it sets eventResultText before doing any work.
					  if (post_parameters.getProperty("callEvent","").equals(event.getProperty("name"))) {
						   user_info.put("eventResultText", "status:plugin_called\r\n");
						   String pluginAction = post_parameters.getProperty("pluginAction");
						   String filePath = post_parameters.getProperty("filePath");
						   msg("pluginAction:" + pluginAction);
						   msg("filePath:" + filePath);

						   if (pluginAction.equalsIgnoreCase("decrypt") || pluginAction.equalsIgnoreCase("encrypt")) {
							   ServerSession the_user = (ServerSession)info.get("ServerSession");
							   msg("VFS Item (the_user):" + the_user);
							   msg("VFS Item (uVFS):" + the_user.uVFS);
							   msg("VFS Item:" + the_user.uVFS.get_item(filePath));
							   msg("VFS Item:" + the_user.uVFS.homes);

							   VFS_URL v = new VFS_URL(the_user.uVFS.get_item(filePath), the_user.uVFS);
							   msg("User's VFS Home:" + the_user.uVFS.homes);
							   msg("Renaming original to " + filePath + ".temp");
							   // The original is moved aside first so the converted output can be
							   // written under the original name; from here renamed records it for
							   // rollback.
							   if ( v.renameTo(new VFS_URL(the_user.uVFS.get_item_parent(filePath + ".temp"), the_user.uVFS))) {
								   renamed = filePath;
								   // Temp file is created; read it back through the decrypting stream.
								   v = new VFS_URL(the_user.uVFS.get_item( filePath + ".temp"), the_user.uVFS);
								   v.setEncryption(true, server_settings.getProperty("fileEncryptionKey", ""));
								   v.getInputStream();

								   VFS_URL v2 = new VFS_URL(the_user.uVFS.get_item_parent(filePath), the_user.uVFS);
								   if (pluginAction.equalsIgnoreCase("encrypt"))
									   v2.setEncryption(true, server_settings.getProperty("fileEncryptionKey", ""));
								   // The output opens on the original path and is encrypted only
								   // for the encrypt action, so decrypt writes plain bytes.
								   v2.getOutputStream(true, true);
								   try {
								   int bytes_read = 0;
								   byte[] b = new byte[32768];
								   msg("Converting...");
								   boolean first_read = true;
								   // Copies in 32768-byte chunks until read returns a negative
								   // count; for example, reads of 32768, 32768 and 4464 bytes
								   // followed by -1 write three chunks and stop.
								   while (bytes_read >= 0) {
									   bytes_read = v.read(b);
									   // Only the first chunk is inspected: if an encrypt request
									   // finds the encrypted marker at its start, the output is
									   // reopened without encryption, so the bytes are copied as
									   // they are rather than encrypted twice.
									   if (first_read && bytes_read >= 0 && pluginAction.equalsIgnoreCase("encrypt") && new String(b, 0, bytes_read).startsWith(VFS_URL.encryptedNote)) {
										   // file was encrypted already
										   msg("File already encrypted, disabling encryption.");
										   v2.close();
										   v2.setEncryption(false, "");
										   v2.getOutputStream(true, true);
									   }
									   first_read = false;
									   if (bytes_read >= 0)
										   v2.write(b, 0, bytes_read);
								   }

								   } finally {
									   // Nested so the output is closed even if closing the input
									   // throws.
									   try { v.close(); } finally { v2.close(); }
								   }
								   // Cleared once both streams close, so later failures no longer
								   // move the temp file back.
								   renamed = null;
								   
								   // recreate URLs with update settings
								   v2 = new VFS_URL(the_user.uVFS.get_item(filePath), the_user.uVFS);
								   v = new VFS_URL(the_user.uVFS.get_item(filePath + ".temp"), the_user.uVFS);
								   // Both files must exist and be non-empty before the temp copy
								   // is deleted, so an empty result leaves the original in place
								   // as .temp.
								   if (v.exists() && v.length()>0 && v2.exists() && v2.length()>0) {
									   msg("Deleting " + filePath + ".temp.");
									   v.delete();
									   msg("Conversion complete.");
									   user_info.put("eventResultText", "status:converted " + filePath + "\r\n");
								   }else {
									   // File failed to create
									   msg("Conversion failed.");
									   user_info.put("eventResultText", "status:conversion failed for " + filePath + "\r\n");
								   }
							   }else {
								   // Temp file was not created, notify user of error
								   user_info.put("eventResultText", "status:conversion failed for " + filePath + "\r\n");
							   }
						   } else {
							   msg("Renaming original to .temp failed.");
						   }
					   }

				  }
			  }
		  } catch (Exception e) {
	        msg(e);
	        // Rollback applies only between the rename and the end of the copy; the rename back
	        // has its own catch, so its failure is just logged.
	        if (renamed != null) {
	        	// a conversion that broke off says so and puts the original back
	        	((Properties)info.get("user_info")).put("eventResultText", "status:conversion failed for " + renamed + "\r\n");
	        	ServerSession the_user = (ServerSession)info.get("ServerSession");
	        	try {
	        		new VFS_URL(the_user.uVFS.get_item(renamed + ".temp"), the_user.uVFS).renameTo(new VFS_URL(the_user.uVFS.get_item_parent(renamed), the_user.uVFS));
	        	} catch (Exception ee) {
	        		msg(ee);
	        	}
	        }
		  }
		  return null;
	  }

		/**
		 * Returns null for a key the settings lack.
		 */
		public String get(String key){
	    return settings.getProperty(key);
	  }

	/**
	 * Logs only when debug is exactly "true", case-sensitive, unlike the case-insensitive enabled
	 * check in run.
	 */
	public void msg(String s){
		if (settings.getProperty("debug").equals("true"))
      	Common.debug(0, "SyveTia:" + s);
	  }
  
	/**
	 * Same debug gate as the string form, passing the exception itself to the logger.
	 */
	public void msg(Exception e){
		if (settings.getProperty("debug").equals("true"))
		  Common.debug(0, e);
  }
}
