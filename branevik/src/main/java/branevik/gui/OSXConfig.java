/*
 * Swing panel for the macOS setup of BraneVik: it lets the user authenticate the executable for
 * privileged ports, install or remove the background daemon, and remove the Sharing-panel
 * integration. refreshButtons sets each button's enabled state, and which sections are visible,
 * from the live system: it test-binds a port below 1024, looks for daemon files on disk and reads
 * the system FTP launch plist. Each action handler either ends by calling refreshButtons again or
 * hides the main window, relaunches the application bundle and exits the JVM. Settings and servers
 * are reached through the MainFrame passed in, and paths through the branevik.home system
 * property.
 */
package branevik.gui;

import branevik.handlers.Common;
import branevik.server.ServerStatus;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OSXConfig extends JPanel
{
	/**
	 * Instance used for the integration and service install calls; the other helpers are called
	 * statically on Common.
	 */
	Common common_code = new Common();
	/**
	 * Owner window, set once by the constructor; refreshButtons dereferences it outside its try
	 * block, so it must not be null.
	 */
	MainFrame mainframe = null;
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	/**
	 * Public because refreshButtons copies this button's enabled state, and the remove button's,
	 * onto the main frame's installDaemon and removeDaemon controls.
	 */
	public JButton install_service_btn = new JButton();
	public JButton remove_service_btn = new JButton();
	private JLabel jLabel6 = new JLabel();
	private JLabel jLabel7 = new JLabel();
	private JLabel jLabel8 = new JLabel();
	private JLabel jLabel9 = new JLabel();
	private JLabel jLabel10 = new JLabel();
	private JLabel jLabel11 = new JLabel();
	private JButton remove_integration_btn = new JButton();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JLabel jLabel14 = new JLabel();
	private JPanel jPanel3 = new JPanel();
	private FlowLayout flowLayout2 = new FlowLayout();
	private JLabel jLabel12 = new JLabel();
	private JButton auth_branevik_btn = new JButton();
	private JLabel jLabel13 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JPanel jPanel4 = new JPanel();
	private FlowLayout flowLayout3 = new FlowLayout();
	private JPanel jPanel5 = new JPanel();
	private FlowLayout flowLayout4 = new FlowLayout();
	private JButton deauth_branevik_btn = new JButton();
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();

	public OSXConfig(MainFrame mainframe)
	{
		this.mainframe = mainframe;
		jbInit();
		// Runs after jbInit because it toggles and hides components that jbInit has created and
		// added.
		refreshButtons();
	}

	public void jbInit()
	{
		jLabel1.setToolTipText(".");
		jLabel1.setText("When running as a daemon, BraneVik runs faster and uses less CPU when idle.");
		jLabel2.setToolTipText(".");
		jLabel2.setText("BraneVik can be installed as a daemon in OS X.  This allows it to run without a GUI.");
		this.setLayout(flowLayout1);
		jLabel3.setToolTipText(".");
		jLabel3.setText("You can still interact with BraneVik in the same way.  However, when you are done, you");
		jLabel4.setToolTipText(".");
		jLabel4.setText("can quit the GUI and the server stays running.");
		install_service_btn.setText("Install BraneVik Daemon");
		install_service_btn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				install_service_btn_actionPerformed(e);
			}
		});
		remove_service_btn.setText("Remove BraneVik Daemon");
		remove_service_btn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				remove_service_btn_actionPerformed(e);
			}
		});
		jLabel6.setToolTipText(".");
		jLabel6.setText("BraneVik can also be integrated into the OS X Sharing Control panel in the System Preferences.");
		jLabel7.setToolTipText(".");
		jLabel7.setText("This allows for the server to be enabled / disabled via the sharing control panel.");
		jLabel8.setToolTipText(".");
		jLabel8.setText("It allows for seemless integration with the OS X firewall as well.  It however has one drawback.");
		jLabel9.setToolTipText(".");
		jLabel9.setText("When utilizing BraneVik in this mode, IP restrictions cannot be used.  So if you plan to restrict");
		jLabel10.setToolTipText(".");
		jLabel10.setText("in BraneVik what IP addresses are allowed to connect, this option is not for you.  You instead");
		jLabel11.setToolTipText(".");
		jLabel11.setText("should setup some form of firewall to control the access to BraneVik.");
		remove_integration_btn.setText("Remove BraneVik OS X Integration");
		remove_integration_btn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				remove_integration_btn_actionPerformed(e);
			}
		});
		this.setSize(new Dimension(623, 452));
		jLabel14.setMinimumSize(new Dimension(206, 16));
		jLabel14.setPreferredSize(new Dimension(206, 16));
		jLabel14.setText("                                       ");
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setMinimumSize(new Dimension(620, 500));
		jPanel3.setPreferredSize(new Dimension(620, 110));
		jPanel3.setLayout(flowLayout2);
		jLabel12.setToolTipText(".");
		jLabel12.setText("BraneVik needs special priviledges in order to run a server.  Before you can use any of");
		auth_branevik_btn.setText("Authenticate BraneVik");
		auth_branevik_btn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				auth_branevik_btn_actionPerformed(e);
			}
		});
		jLabel13.setToolTipText(".");
		jLabel13.setText("executable so that from now on it will have permission to run a server.");
		jLabel5.setToolTipText(".");
		jLabel5.setText("the below options, you must first authenticate for BraneVik.  This modifies the BraneVik");
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setMinimumSize(new Dimension(620, 300));
		jPanel4.setPreferredSize(new Dimension(620, 180));
		jPanel4.setLayout(flowLayout3);
		jPanel5.setBorder(BorderFactory.createEtchedBorder());
		jPanel5.setMinimumSize(new Dimension(620, 100));
		jPanel5.setPreferredSize(new Dimension(620, 130));
		jPanel5.setLayout(flowLayout4);
		deauth_branevik_btn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deauth_branevik_btn_actionPerformed(e);
			}
		});
		deauth_branevik_btn.setText("De-authenticate BraneVik");
		deauth_branevik_btn.setVisible(false);
		// These 2000-pixel spacers are wider than the panel, so FlowLayout gives each one a row of
		// its own, which puts the three bordered sections on separate rows.
		jPanel1.setMinimumSize(new Dimension(2000, 10));
		jPanel1.setOpaque(false);
		jPanel1.setPreferredSize(new Dimension(2000, 10));
		jPanel2.setPreferredSize(new Dimension(2000, 10));
		jPanel2.setOpaque(false);
		jPanel2.setMinimumSize(new Dimension(2000, 10));
		// The order of the adds sets the order on screen: authentication section, spacer, daemon
		// section, spacer, Sharing-integration section.
		this.add(jPanel3, null);
		jPanel3.add(jLabel12, null);
		jPanel3.add(jLabel5, null);
		jPanel3.add(jLabel13, null);
		jPanel3.add(auth_branevik_btn, null);
		this.add(jPanel1, null);
		this.add(jPanel5, null);
		jPanel5.add(jLabel2, null);
		jPanel5.add(jLabel1, null);
		jPanel5.add(jLabel3, null);
		jPanel5.add(jLabel4, null);
		jPanel5.add(jLabel14, null);
		jPanel5.add(install_service_btn, null);
		jPanel5.add(remove_service_btn, null);
		this.add(jPanel2, null);
		this.add(jPanel4, null);
		jPanel4.add(jLabel6, null);
		jPanel4.add(jLabel7, null);
		jPanel4.add(jLabel8, null);
		jPanel4.add(jLabel9, null);
		jPanel4.add(jLabel10, null);
		jPanel4.add(jLabel11, null);
		jPanel4.add(remove_integration_btn, null);

	}

	/**
	 * A failed removal is reported in a dialog; the buttons are refreshed either way, so the
	 * integration button follows whether the plist still carries the marker text.
	 */
	void remove_integration_btn_actionPerformed(ActionEvent e)
	{
		try
		{
			common_code.removeOSXIntegration();
		}
		catch (Exception e1)
		{
			JOptionPane.showMessageDialog(this, "Error removing OS X integration.\r\n" + e1.toString(), "Alert", JOptionPane.ERROR_MESSAGE);
		}
		refreshButtons();
	}

	/**
	 * A registration name of "crush" or an empty name counts as unregistered here, as in
	 * install_service_btn_actionPerformed, and starts the registration flow instead.
	 */
	void install_integration_btn_actionPerformed(ActionEvent e)
	{
		if (mainframe.SG("registration_name").equals("crush") || mainframe.SG("registration_name").equals(""))
		{
			JOptionPane.showMessageDialog(this, "Sorry, this feature is only available to registered users.", "Alert", JOptionPane.OK_OPTION);
			mainframe.registration_sequence();
		}
		else
		{
			try
			{
				// Walks the configured servers and uses the first FTP entry whose port is not 21;
				// an FTP entry on 21 only shows a warning, and the loop goes on to the next entry.
				// A missing port is read as 2121, so an FTP entry with no port installs the
				// integration on 2121.
				Vector the_server_list = (Vector) mainframe.OG("server_list");
				for (int x = 0; x < the_server_list.size(); x++)
				{
					Properties server_item = (Properties) the_server_list.elementAt(x);
					if (server_item.getProperty("serverType", "").equals("FTP"))
					{
						boolean ok = false;
						if (server_item.getProperty("port", "2121").equals("21"))
						{
							JOptionPane.showMessageDialog(this, "BraneVik can not be on port 21.\r\n\r\nOS X will be using this port.\r\n" + "Please set a different port (such as 2121) in the preferences first.\r\n", "Alert", JOptionPane.OK_OPTION);
						}
						else
						{
							ok = true;
							common_code.installOSXIntegration(server_item.getProperty("port", "2121"));
							JOptionPane.showMessageDialog(this, "Be sure to enable the FTP Service in the sharing control panel now.\r\nClick OK to launch the sharing control panel.", "Alert", JOptionPane.INFORMATION_MESSAGE);
							try
							{
								// A failure to open the Sharing pane is ignored, because the
								// integration is already installed by this point.
								Runtime.getRuntime().exec("open /System/Library/PreferencePanes/SharingPref.prefPane");
							}
							catch (Exception e1)
							{
							}
						}

						if (ok)
							break;

					}
				}
			}
			catch (Exception e1)
			{
			}
		}
		refreshButtons();
	}

	void install_service_btn_actionPerformed(ActionEvent e)
	{
		if (!mainframe.SG("registration_name").equals("crush") && !mainframe.SG("registration_name").equals(""))
		{
			// A false result cancels the install, and nothing is stopped or installed.
			boolean ok = mainframe.setup_for_install_service();
			if (ok)
			{
				// Servers in this process are stopped before the install; on failure they are
				// started again below, so either the daemon or this GUI ends up serving.
				mainframe.stop_all_servers(true);
				if (System.getProperty("branevik.version", "").equals("5"))
					ServerStatus.st.stop();
				// An empty string means success; any other text is the error, which is shown after
				// the servers are restarted.
				String error = common_code.install_osx_service();
				if (error.equals(""))
				{
					JOptionPane.showMessageDialog(this, "Service installed, and started.\r\nIt will start before you log into the computer for the first time.\r\n" + "It will be listed as 'java' if you look for it in running processes.\r\n" + "If you move the location of the BraneVik folder, you must reinstall the service.\r\n\r\n" + "BraneVik will now quit.  Please re-open it.", "Alert", JOptionPane.INFORMATION_MESSAGE);
					mainframe.setVisible(false);
					// Runs on its own thread so the button handler can return during the wait: it
					// shows a notice, sleeps 12 seconds, relaunches the app bundle two levels
					// above branevik.home and then exits the JVM.
					class pauseAndDie implements Runnable
					{
						public void run()
						{
							new MessageWindow("Waiting for daemon to start...(12 seconds)", false);
							try
							{
								Thread.sleep(12000);
							}
							catch (Exception e)
							{
							}
							;
							try
							{
								// branevik.home must end with a separator because the relative
								// path is appended to it directly.
								Runtime.getRuntime().exec(new String[] { System.getProperty("branevik.home") + "../../MacOS/BraneVik" });
							}
							catch (Exception ee)
							{
							}
							;
							// The exit happens even if the relaunch failed, since the exec
							// exception is ignored.
							System.exit(0);
						}
					}
					new Thread(new pauseAndDie()).start();
				}
				else
				{
					// Undoes the earlier stop, so this process keeps serving when the install
					// fails.
					mainframe.start_all_servers();
					if (System.getProperty("branevik.version", "").equals("5"))
						ServerStatus.st.init();
					JOptionPane.showMessageDialog(this, "Error installing service!\r\nPermission denied to /System/Library/StartupItems/.\r\nYou must authenticate BraneVik first. \r\n" + error, "Alert", JOptionPane.OK_OPTION);
				}
			}
		}
		else
		{
			JOptionPane.showMessageDialog(this, "Sorry, this feature is only available to registered users.", "Alert", JOptionPane.OK_OPTION);
			mainframe.registration_sequence();
		}
		refreshButtons();
	}

	void remove_service_btn_actionPerformed(ActionEvent e)
	{
		// The pattern gives month/day/year with a 12-hour clock and an AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
		// The timestamp is stored as a system property before Common.remove_osx_service runs.
		System.getProperties().put("branevik.immunityToDieString", sdf.format(new Date()));
		Common.remove_osx_service();
		JOptionPane.showMessageDialog(this, "Service stopped and removed.\r\n\r\nYou need to restart this copy of BraneVik now.", "Alert", JOptionPane.INFORMATION_MESSAGE);
		refreshButtons();
		// refreshButtons may have re-enabled these; when branevik.remoteadmin_url is set they are
		// forced off again, and only the remove button keeps its refreshed state.
		if(System.getProperties().get("branevik.remoteadmin_url")!=null){
			this.install_service_btn.setEnabled(false);
			this.remove_integration_btn.setEnabled(false);
			this.auth_branevik_btn.setEnabled(false);
			this.deauth_branevik_btn.setEnabled(false);
		}
	}

	void auth_branevik_btn_actionPerformed(ActionEvent e)
	{
		// Flags the settings to be saved before the process exits below.
		mainframe.siPUT("save_server_settings", "true");
		// A 64-bit JVM runs the grant through a separate Java 1.5 process with the -AUTH flag on
		// BraneVik.jar; any other JVM calls Common.OSXPermissionsGrant in this process.
		if (System.getProperty("sun.arch.data.model").equals("64"))
		{
			try
			{
				Runtime.getRuntime().exec("/System/Library/Frameworks/JavaVM.framework/Versions/1.5/Home/bin/java -jar " + System.getProperty("branevik.home") + "BraneVik.jar -AUTH");
			}
			catch (Exception ee)
			{
				Common.debug(0, ee);
			}
			;
		}
		else
		{
			Common.OSXPermissionsGrant();
		}

		// Hides the window, waits about a second, relaunches the app bundle two levels above
		// branevik.home and exits; a failed relaunch is ignored and the exit still happens.
		mainframe.setVisible(false);
		Thread.yield();
		try
		{
			Thread.sleep(1000);
		}
		catch (Exception e1)
		{
		}
		Thread.yield();
		Thread.yield();
		try
		{
			Runtime.getRuntime().exec(System.getProperty("branevik.home") + "../../MacOS/BraneVik");

		}
		catch (Exception ee)
		{
		}
		;

		System.exit(0);
	}

	void deauth_branevik_btn_actionPerformed(ActionEvent e)
	{
		int input_value;

		// YES_OPTION and OK_OPTION share the value 0, so choosing Yes proceeds; No or closing the
		// dialog does nothing.
		input_value = JOptionPane.showConfirmDialog(null, LOC.G("In general, you never ever should do this...") + "\r\n" + LOC.G("BraneVik may not function after doing this until you re-authenticate."), LOC.G("Deauth?"), JOptionPane.YES_NO_OPTION);
		if (input_value == JOptionPane.OK_OPTION)
		{
			// Uses the same sequence as authentication: save flag, permission change, hide,
			// one-second wait, relaunch, exit.
			mainframe.siPUT("save_server_settings", "true");
			Common.OSXPermissionsDeny(this);
			mainframe.setVisible(false);
			Thread.yield();
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e1)
			{
			}
			Thread.yield();
			Thread.yield();
			try
			{
				Runtime.getRuntime().exec(System.getProperty("branevik.home") + "../../MacOS/BraneVik");

			}
			catch (Exception ee)
			{
			}
			;

			System.exit(0);
		}
	}

	/**
	 * Starts with all three action buttons disabled and enables only what the probes support, so a
	 * probe that fails leaves its button off. The auth buttons are set only when Common.OSXApp()
	 * is true and are forced off at the end when it is false.
	 */
	public void refreshButtons()
	{
		try
		{
			install_service_btn.setEnabled(false);
			remove_service_btn.setEnabled(false);
			remove_integration_btn.setEnabled(false);
			if (Common.OSXApp())
				auth_branevik_btn.setEnabled(true);
			if (Common.OSXApp())
				deauth_branevik_btn.setEnabled(false);

			// Probe the privileged ports to see whether this process may bind them
			int openedPorts = 0;
			// Probes ports 900-999, which are below 1024. It stops at the first port it can bind,
			// or at the first "Permission denied". Other bind errors, such as a port already in
			// use, try the next port. One successful bind is taken to mean BraneVik is already
			// authenticated.
			for (int x = 900; x < 1000; x++)
			{
				try
				{
					ServerSocket s = new ServerSocket(x);
					s.close();
					openedPorts++;
					break;
				}
				catch (Exception e)
				{
					if (e.toString().indexOf("java.net.BindException: Permission denied") >= 0)
					{
						break;
					}
				}
				;
			}
			if (openedPorts > 0)
			{
				// Once authenticated, the authentication section is hidden and de-authentication
				// is offered instead.
				jPanel3.setVisible(false);
				auth_branevik_btn.setEnabled(false);
				deauth_branevik_btn.setEnabled(true);
				// Install is offered only when neither the StartupItems script nor the
				// LaunchDaemons plist exists; if either file is present, the daemon counts as
				// installed and removal is offered.
				if (!new File("/System/Library/StartupItems/BraneVik/BraneVik").exists() && !new File("/Library/LaunchDaemons/com.branevik.BraneVik.plist").exists())
				{
					install_service_btn.setEnabled(true);
				}
				else
				{
					remove_service_btn.setEnabled(true);
				}
				try
				{
					// Opening in "r" mode needs read access. If the open fails, the integration
					// panel stays visible with its button disabled.
					RandomAccessFile o = new RandomAccessFile("/System/Library/LaunchDaemons/ftp.plist", "r");
					byte[] b = new byte[(int) o.length()];
					o.readFully(b);
					String plist = new String(b);
					o.close();
					// The marker text is matched case-insensitively; if it is present the
					// integration can be removed, otherwise the whole integration section is
					// hidden.
					if (plist.toUpperCase().indexOf("CRUSHFTPDX") >= 0)
					{
						remove_integration_btn.setEnabled(true);
					}
					else
					{
						jPanel4.setVisible(false);
					}
				}
				catch (Exception e)
				{
				}
			}
			if (!Common.OSXApp())
				auth_branevik_btn.setEnabled(false);
			if (!Common.OSXApp())
				deauth_branevik_btn.setEnabled(false);

		}
		catch (Exception e)
		{
			// A failure inside the probes is logged and leaves the buttons in whatever state had
			// been reached.
			Common.debug(1, e);
		}

		// Sits outside the try, so the main frame's controls are updated even after an exception.
		if (mainframe.installDaemon != null && mainframe.removeDaemon != null)
		{
			mainframe.installDaemon.setEnabled(install_service_btn.isEnabled());
			mainframe.removeDaemon.setEnabled(remove_service_btn.isEnabled());
		}

	}
}
