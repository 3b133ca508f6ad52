/*
 * Runs an external command once per input item matching sourceFilter, using the command and
 * argument templates filled from that item. Output from the process's stdout and stderr is sent
 * line by line to msg. The process runs in a working directory from a template, and every input
 * item is forwarded afterward.
 */
package tasks;

import branevik.handlers.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

public class ExecuteTask extends Task {

	public ExecuteTask(Properties prefs, Vector items, Properties info, Vector threads){
		super(prefs, items, info, threads);
	}

	public void run(){
		try{
			Properties user_info = (Properties)info.get("user_info");
			if( user_info==null ){
				user_info = new Properties();
				user_info.put("lastUploadStats", new Vector());
			}
			String iterate = "";
			msg("item list size:" + items.size());
			for(int x=0; x<items.size(); x++){
				Properties item = (Properties)items.elementAt(x);
				lastItem=item;
				String url = item.getProperty("url");
				if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0)){
					String command = replace_vars_line(prefs.getProperty("command"), item, info);
					String argument = prefs.getProperty("argument", "");
					argument = Common.replace_str(argument, ":\\", "\u00fd");
					argument = Common.replace_str(argument, ":", "\u00fe");
					argument = argument.replace(';', '\u00fe');
					argument = replace_vars_line(argument, item, info);
					msg("command before:" + prefs.getProperty("command"));
					msg("argument before:" + prefs.getProperty("argument"));
					msg("command after:" + command);
					msg("argument after:" + Common.replace_str(argument.replace('\u00fe', ' '), "\u00fd", ":\\"));

					iterate = iterate + " " + argument;

					// attempt to run process/script
					try{
						// The command is joined to the arguments with the same separator, so the
						// split yields the command first and then each argument.
						String commandLine = command + '\u00fe' + argument;
						commandLine = Common.replace_str(commandLine, "\u00fd", ":\\");
						String[] commandArgs = commandLine.split("\u00fe");
						// The working directory defaults to the {real_path} template. If it
						// resolves to a file, its parent directory is used.
						File parent = new File(replace_vars_line(prefs.getProperty("workingDirectory", "{real_path}"), item, info));
						if( parent.isFile() ){
							parent = parent.getParentFile();
						}
						String env[] = null;
		            	// on non-Windows systems run with a fixed PATH
		            	if( !Common.machine_is_windows() ){
		            		// A non-null env array replaces the child's whole environment, so on
		            		// these systems the child sees only this PATH.
		            		env = new String[]{"PATH=/opt/local/bin:/opt/local/sbin:/usr/bin:/bin:/usr/sbin:/sbin:/usr/local/bin:/usr/X11/bin"};
		            	}
		            	
		                Process proc = Runtime.getRuntime().exec(commandArgs, env, parent);
			            BufferedReader proc_error = new BufferedReader(new InputStreamReader(proc.getErrorStream()), 65535);
			            BufferedReader proc_in = new BufferedReader(new InputStreamReader(proc.getInputStream()), 65535);
			            String data = "";
			            // Stderr is read on a thread of its own while stdout is read here, so neither
			            // pipe fills and blocks the process. Each line goes to msg.
			            Thread errors = new Thread(() -> {
			                try {
			                    String line = "";
			                    while ((line = proc_error.readLine()) != null) {
			                        msg(line);
			                    }
			                } catch (Exception e) {
			                }
			            });
			            errors.start();
			            while ((data = proc_in.readLine()) != null) {
			                msg(data);
			            }
			            // Waiting for the stderr reader makes sure every error line is logged
			            // before the readers are closed.
			            errors.join();
			            proc_in.close();
			            proc_error.close();
			            
			            log(true, true + "", item);
					}
					catch(Exception e){
						// A failure for one item is logged, and the loop continues with the next
						// item.
						msg(e);
						log(false, e +"", null);
					}

					msg("DEBUG MODE\r\nThis command was just executed:\r\n" + command + " " + Common.replace_str(argument.replace('\u00fe', ' '), "\u00fd", ":\\"));
				}
			}

			newItems = items;
		}catch(Exception e){
			msg(e);
			log(false, e +"", null);
		}
	}

}
