package branevik.server;

import com.sshtools.daemon.session.SessionChannelServer;
import com.sshtools.j2ssh.configuration.ConfigurationException;
import com.sshtools.j2ssh.connection.Channel;
import com.sshtools.j2ssh.connection.ChannelFactory;
import com.sshtools.j2ssh.connection.InvalidChannelException;

import java.io.IOException;

/**
 * The "session" channel. The stock one runs "scp" commands on the library's own scp server;
 * here every command runs on the native process provider, SSHCrushProcess.
 */
public class SSHSessionChannel extends SessionChannelServer {
	public SSHSessionChannel() throws ConfigurationException {
		super();
	}

	protected boolean onExecuteCommand(String command) throws IOException {
		// makes the process SSHCrushProcess before the library would pick its scp server
		onRequestPseudoTerminal("", 0, 0, 0, 0, "");
		return super.onExecuteCommand(command);
	}

	public static class Factory implements ChannelFactory {
		public Channel createChannel(String channelType, byte[] requestData) throws InvalidChannelException {
			try {
				return new SSHSessionChannel();
			} catch (ConfigurationException e) {
				throw new InvalidChannelException("" + e.getMessage());
			}
		}
	}
}
