package branevik.server;

import branevik.handlers.Common;
import com.sshtools.daemon.authentication.PublicKeyVerification;
import com.sshtools.daemon.platform.NativeAuthenticationProvider;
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
		return true;
	}

	public void logoffUser() {
	}

	public boolean changePassword(String username, String oldPassword, String newPassword) {
		return false;
	}

	public boolean acceptKey(String username, String algorithm, byte[] keyblob) throws IOException {
		return trustedKey(username, keyblob) != null;
	}

	public boolean verifyKeySignature(String username, String algorithm, byte[] keyblob, String service, byte[] sessionId, byte[] signature) throws IOException {
		SshPublicKey key = trustedKey(username, keyblob);
		ServerSession thisSession = ServerSessionSSH.findSession();
		if (key == null || thisSession == null)
			return false;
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
		thisSession.uiPUT("user_name", username);
		return thisSession.verify_user(username, "", true);
	}

	SshPublicKey trustedKey(String username, byte[] keyblob) {
		ServerSession thisSession = ServerSessionSSH.findSession();
		Properties u = thisSession == null ? null : Common.loadUser(thisSession.serverGroup(), username.trim(), true);
		String[] files = u == null ? new String[0] : u.getProperty("ssh_public_keys", "").split("[\r\n]+");
		for (int x = 0; x < files.length; x++) {
			try {
				SshPublicKey key = SshPublicKeyFile.parse(new File(files[x].trim())).toPublicKey();
				if (java.util.Arrays.equals(key.getEncoded(), keyblob))
					return key;
			} catch (Exception e) {
				Common.debug(2, e);
			}
		}
		return null;
	}
}
