package branevik.user;

import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JFrame;

public class UserManager extends JFrame {
	public UserManager(Properties p0, Properties p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public Vector current_user_group_listing;

	public Object current_user_group_listing_props;

	public Properties server_settings;

	public void build_user_group_list(Object p0, Object p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void do_selection(boolean p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void initGui() {
		throw new UnsupportedOperationException("not yet");
	}

	public void load_user_tree(String p0) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void refresh_user_group_list() {
		throw new UnsupportedOperationException("not yet");
	}

	public void selectNamedItem(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void thisWindowClosing(WindowEvent p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
