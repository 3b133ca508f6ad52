package branevik.gui.user.restrictions;

import branevik.gui.user.GuiInterface;
import branevik.gui.user.GuiObj;
import java.util.Properties;
import java.util.Vector;

public class DayOfWeekConnect extends GuiObj implements GuiInterface {
	public void load(Vector p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void save(Properties p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getKeywords() {
		throw new UnsupportedOperationException("not yet");
	}
}
