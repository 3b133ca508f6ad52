package branevik.gui;

import branevik.handlers.Common;
import java.util.Properties;
import java.util.Vector;

public class LOC {
	static Properties localization = null;

	public static void reset() {
		localization = null;
	}

	public static String G(String key, String... args) {
		if (localization == null) {
			Object o = Common.readXMLObject(System.getProperty("branevik.home", "./") + "Localization/current.xml");
			localization = o instanceof Properties ? (Properties) o : new Properties();
			// Localization/<name>.XML lists {key, value} items: a key such as "$..._TEXT" is no XML element name
			for (int x = 0; o instanceof Vector && x < ((Vector) o).size(); x++)
				localization.put(((Properties) ((Vector) o).elementAt(x)).getProperty("key"), ((Properties) ((Vector) o).elementAt(x)).getProperty("value"));
		}
		String s = localization.getProperty(key, key);
		for (int x = args.length - 1; x >= 0; x--)
			s = Common.replace_str(s, "$" + x, args[x]);
		return s;
	}
}
