/*
 * Writes one user file under a fresh home's users/lookup_21 folder, then starts the user manager
 * through its main entry point. It checks that the visible window is titled after that folder and
 * shows the user when selected. Dialogs are answered by the background thread from
 * UserManagerTest, which is started before main so any prompt is dismissed.
 */
package branevik.gui.user;

import static org.junit.Assert.*;

import branevik.TestHome;
import branevik.gui.user.setup.UserPass;
import branevik.handlers.Common;
import java.awt.Frame;
import java.nio.file.Files;
import java.util.Properties;
import javax.swing.text.JTextComponent;
import org.junit.Test;

public class UserManagerMainTest {
	@Test
	public void mainOpensTheUserManagerAloneOnItsUsersFolder() throws Exception {
		String home = Files.createTempDirectory("branevik").toFile().getAbsolutePath() + "/";
		System.setProperty("branevik.home", home);
		Properties bob = new Properties();
		bob.put("username", "bob");
		bob.put("root_dir", "/");
		bob.put("userVersion", "5");
		new Common().writeXMLObject(home + "users/lookup_21/bob/user.XML", bob, "user");
		UserManagerTest.answerDialogs();
		UserManager5.main(new String[0]);
		UserManager5 um = null;
		// The window is found among all frames because main does not return it; if none is
		// visible, um stays null and the next line fails with a NullPointerException.
		for (Frame f : Frame.getFrames())
			if (f instanceof UserManager5 && f.isVisible())
				um = (UserManager5) f;
		assertTrue(um.getTitle().endsWith("lookup_21"));
		UserManagerTest.select(um, "bob");
		// Index 0 of the text components in the UserPass panel holds the username here, while
		// type() in UserManagerTest writes the password at index 1.
		assertEquals("bob", ((JTextComponent) UserManagerTest.find(UserManagerTest.panel(um, UserPass.class), JTextComponent.class, 0)).getText());
	}
}
