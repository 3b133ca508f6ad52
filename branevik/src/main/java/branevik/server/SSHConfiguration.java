/*
 * Supplies the j2ssh daemon's configuration from XML built in code rather than read from files.
 * init registers the public-key verification class and this context once. The daemon then asks
 * getConfiguration for its platform settings, built once, and its server settings. The server
 * settings are rebuilt whenever the host key file's modification time differs from the one
 * recorded.
 */
package branevik.server;

import com.sshtools.daemon.configuration.PlatformConfiguration;
import com.sshtools.daemon.configuration.ServerConfiguration;
import com.sshtools.j2ssh.configuration.ConfigurationContext;
import com.sshtools.j2ssh.configuration.ConfigurationException;
import com.sshtools.j2ssh.configuration.ConfigurationLoader;

import branevik.handlers.Common;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * The SSH daemon's server and platform settings: the host key in branevik.home conf/, password
 * and public key logins (SSHAuthentication), the sftp subsystem on ServerSessionSSH, exec through SSHCrushProcess.
 * The server settings are read again when the host key file changes.
 */
public class SSHConfiguration implements ConfigurationContext {
	/**
	 * Set once, inside the synchronized init, so a second init call doesn't initialize the loader
	 * again.
	 */
	static SSHConfiguration thisObj = null;
	ServerConfiguration server = null;
	PlatformConfiguration platform = null;
	long hostKeyModified = -1;

	public static synchronized void init() throws Exception {
		// The folder is made on every call so the host key's folder exists. The home property is
		// joined directly, so it must end with a separator.
		new File(System.getProperty("branevik.home") + "conf/").mkdirs();
		if (thisObj == null) {
			thisObj = new SSHConfiguration();
			// The verification class is set before ConfigurationLoader.initialize.
			com.sshtools.daemon.authentication.PublicKeyAuthenticationServer.setVerificationImpl(SSHAuthentication.class);
			ConfigurationLoader.initialize(true, thisObj);
		}
	}

	public void initialize() {
	}

	/**
	 * Only these two classes are served; any other reaches the exception at the end of
	 * getConfiguration.
	 */
	public boolean isConfigurationAvailable(Class c) {
		return c == ServerConfiguration.class || c == PlatformConfiguration.class;
	}

	public synchronized Object getConfiguration(Class c) throws ConfigurationException {
		try {
			if (c == PlatformConfiguration.class) {
				if (platform == null) {
					String xml = "<PlatformConfiguration>";
					xml += "<NativeProcessProvider>" + SSHCrushProcess.class.getName() + "</NativeProcessProvider>";
					xml += "<NativeAuthenticationProvider>" + SSHAuthentication.class.getName() + "</NativeAuthenticationProvider>";
					xml += "<NativeFileSystemProvider>" + ServerSessionSSH.class.getName() + "</NativeFileSystemProvider>";
					xml += "</PlatformConfiguration>";
					platform = new PlatformConfiguration(new ByteArrayInputStream(xml.getBytes("UTF8"))) {
					};
				}
				return platform;
			} else if (c == ServerConfiguration.class) {
				// The canonical path makes the PrivateKeyFile attribute an absolute path.
				File key = new File(new File(System.getProperty("branevik.home")).getCanonicalPath() + "/conf/server_host_key");
				// hostKeyModified starts at -1, so the first call always builds. A replaced key
				// file changes lastModified, which triggers a rebuild. A missing file reports 0.
				if (server == null || hostKeyModified != key.lastModified()) {
					String xml = "<ServerConfiguration>";
					xml += "<ServerHostKey PrivateKeyFile=\"" + key.getPath() + "\"/>";
					xml += "<Subsystem Type=\"class\" Name=\"sftp\" Provider=\"com.sshtools.daemon.sftp.SftpSubsystemServer\"/>";
					xml += "<AllowedAuthentication>password</AllowedAuthentication>";
					xml += "<AllowedAuthentication>publickey</AllowedAuthentication>";
					xml += "</ServerConfiguration>";
					hostKeyModified = key.lastModified();
					server = new ServerConfiguration(new ByteArrayInputStream(xml.getBytes("UTF8")));
				}
				return server;
			}
		} catch (Exception e) {
			Common.debug(1, e);
			// Failures are logged, then rethrown as a ConfigurationException carrying the original
			// exception's text.
			throw new ConfigurationException("" + e);
		}
		throw new ConfigurationException(c.getName());
	}
}
