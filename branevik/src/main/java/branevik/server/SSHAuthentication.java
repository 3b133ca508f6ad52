/*
 * Connects the j2ssh daemon's password and public-key logins to the server's own user checks. Each
 * method finds the connection's ServerSession through ServerSessionSSH.findSession and stores
 * user_name, plus the password where one is given. It then runs the session's login, which is
 * shared with FTP's PASS. Public keys are matched byte for byte against the key files listed in
 * the user's ssh_public_keys. A password change is accepted only for an expired password or a user
 * whose site holds (SITE_PASS).
 */
package branevik.server;

import branevik.handlers.Common;
import com.sshtools.daemon.authentication.PublicKeyVerification;
import com.sshtools.daemon.platform.NativeAuthenticationProvider;
import com.sshtools.daemon.platform.PasswordChangeException;
import com.sshtools.j2ssh.io.ByteArrayWriter;
import com.sshtools.j2ssh.transport.publickey.SshPublicKey;
import com.sshtools.j2ssh.transport.publickey.SshPublicKeyFile;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * SSH logins: the ServerSession that SSHConnector published for the connection checks the user
 * and password (and that the user may use SFTP), or a public key among the user's ssh_public_keys
 * files (one path a line).
 */
public class SSHAuthentication extends NativeAuthenticationProvider implements PublicKeyVerification {
	public String getHomeDirectory(String username) {
		// Every user is given "/" as home directory.
		return "/";
	}

	public boolean logonUser(String username, String password) throws PasswordChangeException {
		ServerSession thisSession = ServerSessionSSH.findSession();
		// Without a session for this connection, the login is refused.
		if (thisSession == null)
			return false;
		thisSession.uiPUT("user_name", username);
		thisSession.uiPUT("current_password", password);
		// Cleared first so a flag left over from an earlier attempt can't cause a password change
		// request. Only a flag set by this login does.
		thisSession.user_info.remove("password_expired");
		boolean ok = login(thisSession, false);
		if (!ok && thisSession.uiBG("password_expired"))
			throw new PasswordChangeException();
		return ok;
	}

	// the login of FTP's PASS: counted, logged and hammering watched, then the user's login events
	static boolean login(ServerSession thisSession, boolean anyPass) {
		// anyPass is true only when called from verifyKeySignature, after the key's signature has
		// been checked.
		boolean ok = thisSession.login_user_pass(anyPass);
		if (ok)
			thisSession.do_event("Logged In.", "PASS", "", true, null);
		return ok;
	}

	public boolean logonUser(String username) {
		return true;
	}

	public void logoffUser() {
	}

	/**
	 * A user whose password expired, or who has SITE PASS, sets a new one; the "password_change"
	 * alert tells of it.
	 */
	public boolean changePassword(String username, String oldPassword, String newPassword) {
		ServerSession thisSession = ServerSessionSSH.findSession();
		Properties u = thisSession == null ? null : Common.loadUser(thisSession.serverGroup(), username.trim(), true);
		// All three must hold: the user loads, the old password matches, and either the password
		// has expired or the user's site holds "(SITE_PASS)".
		if (u == null || !thisSession.passwordMatches(u.getProperty("password", ""), oldPassword) || (!thisSession.uiBG("password_expired") && u.getProperty("site", "").indexOf("(SITE_PASS)") < 0))
			return false;
		thisSession.savePassword(u, newPassword, "expire_password");
		ServerStatus.thisObj.runAlerts("password_change", thisSession);
		return true;
	}

	public boolean acceptKey(String username, String algorithm, byte[] keyblob) throws IOException {
		// Only whether the key is listed is checked here; the signature is checked in
		// verifyKeySignature.
		return trustedKey(username, keyblob) != null;
	}

	public boolean verifyKeySignature(String username, String algorithm, byte[] keyblob, String service, byte[] sessionId, byte[] signature) throws IOException {
		SshPublicKey key = trustedKey(username, keyblob);
		ServerSession thisSession = ServerSessionSSH.findSession();
		if (key == null || thisSession == null)
			return false;
		// Rebuilds the data the client signed for an SSH public-key login: the session id, byte 50
		// (SSH_MSG_USERAUTH_REQUEST), user, service, "publickey", the TRUE flag, the algorithm
		// name and the key blob.
		ByteArrayWriter data = new ByteArrayWriter();
		data.writeBinaryString(sessionId);
		data.write(50);
		data.writeString(username);
		data.writeString(service);
		data.writeString("publickey");
		data.write(1);
		data.writeString(key.getAlgorithmName());
		data.writeBinaryString(key.getEncoded());
		if (!key.verifySignature(signature, data.toByteArray()))
			return false;
		// The user name is stored only after the signature checks out.
		thisSession.uiPUT("user_name", username);
		return login(thisSession, true);
	}

	SshPublicKey trustedKey(String username, byte[] keyblob) {
		ServerSession thisSession = ServerSessionSSH.findSession();
		Properties u = thisSession == null ? null : Common.loadUser(thisSession.serverGroup(), username.trim(), true);
		// Each line names a key file. Runs of CR and LF are split as one, so blank lines between
		// entries are skipped.
		String[] files = u == null ? new String[0] : u.getProperty("ssh_public_keys", "").split("[\r\n]+");
		for (int x = 0; x < files.length; x++) {
			try {
				SshPublicKey key = SshPublicKeyFile.parse(new File(files[x].trim())).toPublicKey();
				if (java.util.Arrays.equals(key.getEncoded(), keyblob))
					return key;
			} catch (Exception e) {
				// A missing or unparsable key file is logged and the next file is tried.
				Common.debug(2, e);
			}
		}
		return null;
	}
}
