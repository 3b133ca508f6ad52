package branevik.handlers;

import branevik.server.ServerStatus;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

/**
 * Makes the thumbnails of a file with the converter the Preview settings give (preview_command_line
 * with %src%, %dest%, %width%, %height%, run in preview_working_dir with preview_environment), one
 * per preview_sizes entry: branevik.home + "previews" + the file's path + "/WxH.jpg".
 */
public class PreviewWorker {
	public Vector messages = new Vector();

	/**
	 * Makes src's thumbnails in the folder dest: dest + "WxH.jpg" for each size. What the converter
	 * printed, and any failure, go into messages.
	 */
	public synchronized void convertCommandLine(String src, String dest) {
		Properties s = ServerStatus.server_settings;
		Vector sizes = s.get("preview_sizes") instanceof Vector ? (Vector) s.get("preview_sizes") : new Vector();
		if (!dest.endsWith("/"))
			dest += "/";
		new File(dest).mkdirs();
		for (int x = 0; x < sizes.size(); x++) {
			String size = sizes.elementAt(x).toString();
			Vector cmd = split(s.getProperty("preview_command_line", ""));
			try {
				for (int xx = 0; xx < cmd.size(); xx++) {
					String arg = cmd.elementAt(xx).toString();
					arg = Common.replace_str(arg, "%width%", size.substring(0, size.indexOf("x")));
					arg = Common.replace_str(arg, "%height%", size.substring(size.indexOf("x") + 1));
					arg = Common.replace_str(arg, "%src%", src);
					cmd.setElementAt(Common.replace_str(arg, "%dest%", dest + size + ".jpg"), xx);
				}
				ProcessBuilder pb = new ProcessBuilder(cmd);
				String dir = s.getProperty("preview_working_dir", "");
				if (!dir.equals("")) {
					pb.directory(new File(dir));
					if (new File(dir, cmd.elementAt(0).toString()).exists())
						pb.command().set(0, new File(dir, cmd.elementAt(0).toString()).getPath());
				}
				String[] env = s.getProperty("preview_environment", "").split(";");
				for (int xx = 0; xx < env.length; xx++)
					if (env[xx].indexOf("=") > 0)
						pb.environment().put(env[xx].substring(0, env[xx].indexOf("=")).trim(), env[xx].substring(env[xx].indexOf("=") + 1).trim());
				if (s.getProperty("preview_debug", "").equals("true"))
					Common.debug(0, "Preview:" + pb.command());
				Process p = pb.redirectErrorStream(true).start();
				BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = "";
				while ((line = in.readLine()) != null)
					messages.addElement(line);
				in.close();
				if (p.waitFor() != 0)
					messages.addElement("ERROR:" + pb.command() + " exit " + p.exitValue());
			} catch (Exception e) {
				messages.addElement("ERROR:" + e);
			}
		}
	}

	/**
	 * Makes the thumbnails of a local file whose extension is one of preview_file_extensions ("*":
	 * any).
	 */
	public synchronized void doConvert(File f) {
		String exts = ServerStatus.server_settings.getProperty("preview_file_extensions", "").toLowerCase();
		String name = f.getName().toLowerCase();
		boolean ok = exts.trim().equals("*");
		String[] ext = exts.split(",");
		for (int x = 0; x < ext.length && !ok; x++)
			ok = !ext[x].trim().equals("") && name.endsWith(ext[x].trim());
		if (!ok)
			return;
		String path = f.getAbsolutePath().replace('\\', '/').replace(":", "");
		messages.removeAllElements();
		convertCommandLine(f.getAbsolutePath(), System.getProperty("branevik.home") + "previews" + (path.startsWith("/") ? "" : "/") + path);
		for (int x = 0; x < messages.size(); x++)
			Common.debug(messages.elementAt(x).toString().startsWith("ERROR:") ? 0 : 2, "Preview:" + f + ":" + messages.elementAt(x));
	}

	/**
	 * The words of a command line: "quoted" words keep their spaces, and so does "\ ".
	 */
	static Vector split(String line) {
		Vector words = new Vector();
		StringBuffer word = null;
		boolean quoted = false;
		for (int x = 0; x < line.length(); x++) {
			char c = line.charAt(x);
			if (c == '\\' && x + 1 < line.length() && line.charAt(x + 1) == ' ')
				c = line.charAt(++x);
			else if (c == '"') {
				quoted = !quoted;
				if (word == null)
					word = new StringBuffer();
				continue;
			} else if (c == ' ' && !quoted) {
				if (word != null)
					words.addElement(word.toString());
				word = null;
				continue;
			}
			if (word == null)
				word = new StringBuffer();
			word.append(c);
		}
		if (word != null)
			words.addElement(word.toString());
		return words;
	}
}
