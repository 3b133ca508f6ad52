/*
 * Requires getKeywords, a load taking a Vector and a save into Properties.
 */
package branevik.gui.user;

import java.util.Properties;
import java.util.Vector;

public interface GuiInterface {
	public String getKeywords();

	public void load(Vector chain);

	public void save(Properties user);
}
