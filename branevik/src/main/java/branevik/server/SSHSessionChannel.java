package branevik.server;

import com.sshtools.daemon.session.SessionChannelServer;
import com.sshtools.j2ssh.configuration.ConfigurationException;
import com.sshtools.j2ssh.connection.Channel;
import com.sshtools.j2ssh.connection.ChannelFactory;
import com.sshtools.j2ssh.connection.ChannelOutputStream;
import com.sshtools.j2ssh.connection.ConnectionProtocol;
import com.sshtools.j2ssh.connection.InvalidChannelException;
import com.sshtools.j2ssh.io.ByteArrayReader;
import com.sshtools.j2ssh.subsystem.SubsystemOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The "session" channel. The stock one runs "scp" commands on the library's own scp server;
 * here every command runs on the native process provider, SSHCrushProcess. The sftp subsystem
 * gets its requests one whole message a write, and an exit status when the client ends it.
 */
public class SSHSessionChannel extends SessionChannelServer {
	boolean subsystem = false;

	public SSHSessionChannel() throws ConfigurationException {
		super();
	}

	protected void init(ConnectionProtocol connection, long localId, long remoteId, long window, long packetSize) throws IOException {
		super.init(connection, localId, remoteId, window, packetSize);
		// waits for the client's window before the library does: it waits holding the channel,
		// which the client's next request needs before its window adjustment is read
		out = new ChannelOutputStream(this) {
			public void write(byte[] b, int off, int len) throws IOException {
				for (int x = 0, n = 0; x < len; x += n) {
					n = (int) Math.min(len - x, getRemotePacketSize());
					getRemoteWindow().waitForWindowSpace(n);
					super.write(b, off + x, n);
				}
			}
		};
	}

	protected boolean onExecuteCommand(String command) throws IOException {
		// makes the process SSHCrushProcess before the library would pick its scp server
		onRequestPseudoTerminal("", 0, 0, 0, 0, "");
		return super.onExecuteCommand(command);
	}

	protected boolean onStartSubsystem(String name) {
		subsystem = super.onStartSubsystem(name);
		return subsystem;
	}

	// the library's sftp server closes the channel at the client's EOF: exit status 0 first
	protected void onChannelEOF() throws IOException {
		if (subsystem && isOpen())
			connection.sendChannelRequest(this, "exit-status", false, new byte[4]);
	}

	public void bindOutputStream(OutputStream out) throws IOException {
		if (out instanceof SubsystemOutputStream)
			out = new Messages(out);
		super.bindOutputStream(out);
	}

	/**
	 * The library's subsystem stream parses one message a write, and only one that starts its
	 * buffer; clients split and join messages across channel packets as they like.
	 */
	static class Messages extends OutputStream {
		OutputStream out = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		Messages(OutputStream out) {
			this.out = out;
		}

		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			buffer.write(b, off, len);
			byte[] data = buffer.toByteArray();
			int pos = 0;
			while (data.length - pos > 4) {
				int size = 4 + (int) ByteArrayReader.readInt(data, pos);
				if (data.length - pos < size)
					break;
				out.write(data, pos, size);
				pos += size;
			}
			buffer.reset();
			buffer.write(data, pos, data.length - pos);
		}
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
