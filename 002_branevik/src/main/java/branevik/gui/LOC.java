package branevik.gui;

import branevik.handlers.Common;
import java.util.Properties;

public class LOC {
	static Properties localization = null;

	public static void reset() {
		localization = null;
	}

	public static String G(String key, String... args) {
		if (localization == null) {
			Object o = Common.readXMLObject(System.getProperty("branevik.home", "./") + "Localization/current.xml");
			localization = o instanceof Properties ? (Properties) o : new Properties();
		}
		String s = localization.getProperty(key, key);
		for (int x = args.length - 1; x >= 0; x--)
			s = Common.replace_str(s, "$" + x, args[x]);
		return s;
	}
}
