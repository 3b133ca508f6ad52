/*
 * Sends one email covering every input item that matches sourceFilter and uses the file protocol,
 * optionally attaching those files. SMTP settings come from ServerStatus, while address, subject
 * and body templates come from prefs with variables filled from the whole matched list. All input
 * items are passed on unchanged.
 */
package tasks;

import branevik.handlers.Common;
import branevik.handlers.VRL;
import branevik.server.ServerStatus;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

public class EmailTask extends Task {

	public EmailTask(Properties prefs, Vector items, Properties info, Vector threads){
		super(prefs, items, info, threads);
	}

	/**
	 * Runs the work on the calling thread and returns null instead of another Task.
	 */
	public Task go(){
		run();
		return null;
	}

	public void run(){
		try{
			Vector itemsFound = new Vector();
			for(int x=0; x<items.size(); x++){
				Properties item = (Properties)items.elementAt(x);
				lastItem=item;
				String url = item.getProperty("url");
				if(Common.do_search(prefs.getProperty("sourceFilter"), url, false, 0)){
					if( new VRL(url).getProtocol().equalsIgnoreCase("file") ){
						itemsFound.addElement(item);
					}
				}
			}

			if( itemsFound.size() > 0 ){

				File[] files = new File[itemsFound.size()];
				for(int x=0; x<itemsFound.size(); x++){
					Properties item = (Properties)itemsFound.elementAt(x);
					lastItem=item;
					// Each file is built from the local path of its item's URL, in the same order
					// as itemsFound.
					files[x] = new File(new VRL(item.getProperty("url")).getPath());
				}
				if( prefs.getProperty("attachFiles", "false").equals("true") == false ){
					// The file array is built first so that it is only dropped here; with null no
					// attachments are sent.
					files = null;
				}

				// Each template is filled using the whole list of matched items, not a single
				// item.
				String from = replace_vars(prefs.getProperty("emailFrom", ""), itemsFound, info);
				String to = replace_vars(prefs.getProperty("emailTo", ""), itemsFound, info);
				String cc = replace_vars(prefs.getProperty("emailCc", ""), itemsFound, info);
				String bcc = replace_vars(prefs.getProperty("emailBcc", ""), itemsFound, info);
				String subject = replace_vars(prefs.getProperty("emailSubject", ""), itemsFound, info);
				String body = replace_vars(prefs.getProperty("emailBody", ""), itemsFound, info);

				msg("to:" + to + " cc:" + cc + " bcc:" + bcc);
				msg("from:" + from);
				msg("subject:" + subject);
				msg("body:" + body);

				String emailResult = Common.send_mail(ServerStatus.SG("discovered_ip"), to, cc, bcc, from, subject, body, ServerStatus.SG("smtp_server"), ServerStatus.SG("smtp_user"),
							ServerStatus.SG("smtp_pass"), ServerStatus.BG("smtp_ssl"), ServerStatus.BG("smtp_html"), files);

				// The send result string is only logged, and the list is then logged as a success.
				msg("email results:" + emailResult);
				log(true, true + "", itemsFound);
			}

			// The original list is forwarded whether or not an email was sent.
			newItems = items;
		}catch(Exception e){
			msg(e);
			log(false, e +"", null);
		}
	}

}
