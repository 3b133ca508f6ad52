/*
 * Splits a URL string into protocol, user info, host, port and path by plain string searches, with
 * no decoding or checks on the parts. The constructor does all the parsing once; the getters
 * return the stored fields and toString joins protocol, "://", authority and path.
 */
package branevik.handlers;

public class VRL {
	String protocol = "";
	String userInfo = null;
	String host = "";
	int port = -1;
	String path = "/";
	String authority = null;

	public VRL(String url) {
		int loc = url.indexOf("://");
		if (loc < 0) {
			// Without "://", as in "mailto:a@b", the protocol is "mailto", the path is "a@b",
			// authority stays null and port stays -1.
			protocol = url.substring(0, url.indexOf(":"));
			path = url.substring(url.indexOf(":") + 1);
			return;
		}
		protocol = url.substring(0, loc);
		String rest = url.substring(loc + 3);
		int slash = rest.indexOf("/");
		if (slash < 0)
			slash = rest.length();
		authority = rest.substring(0, slash);
		path = slash < rest.length() ? rest.substring(slash) : "/";
		String hostPort = authority;
		// The last "@" is used, so user info may itself hold "@": "u@x:p@h:21" gives user info
		// "u@x:p" and host port "h:21".
		if (authority.lastIndexOf("@") >= 0) {
			userInfo = authority.substring(0, authority.lastIndexOf("@"));
			hostPort = authority.substring(authority.lastIndexOf("@") + 1);
		}
		host = hostPort;
		// The colon must come after the last "]", so "[::1]" keeps its colons, while "[::1]:22"
		// gives host "[::1]" and port 22.
		if (hostPort.lastIndexOf(":") > hostPort.lastIndexOf("]")) {
			host = hostPort.substring(0, hostPort.lastIndexOf(":"));
			try {
				port = Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(":") + 1));
			} catch (NumberFormatException e) {
			}
		}
		if (authority.equals(""))
			authority = null;
	}

	public String getAuthority() {
		return authority;
	}

	public String getHost() {
		return host;
	}

	public String getPath() {
		return path;
	}

	public int getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public String toString() {
		return protocol + "://" + (authority == null ? "" : authority) + path;
	}
}
