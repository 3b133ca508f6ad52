package branevik.server;

import com.sshtools.daemon.platform.NativeAuthenticationProvider;

/**
 * SSH password logins: the ServerSession that SSHConnector published for the connection checks
 * the user and password (and that the user may use SFTP).
 */
public class SSHAuthentication extends NativeAuthenticationProvider {
	public String getHomeDirectory(String username) {
		return "/";
	}

	public boolean logonUser(String username, String password) {
		ServerSession thisSession = ServerSessionSSH.findSession();
		if (thisSession == null)
			return false;
		thisSession.uiPUT("user_name", username);
		return thisSession.verify_user(username, password);
	}

	public boolean logonUser(String username) {
		return false;
	}

	public void logoffUser() {
	}

	public boolean changePassword(String username, String oldPassword, String newPassword) {
		return false;
	}
}
