package com.cyvatec;

/**
 * A location as protocol://user:pass@host:port/path. The path is kept as written (not decoded).
 * For file the rest after "file:" is the path: file:///a/b, file://a/b and file:/a/b all give
 * "/a/b".
 */
public class VRL {
	String userInfo = null;
	String host = "";
	int port = -1;
	String path = "/";

	public VRL(String url) {
		String rest = url.substring(url.indexOf(":") + 1);
		if (url.toLowerCase().startsWith("file:")) {
			if (rest.startsWith("//"))
				rest = rest.substring(2);
			path = rest.startsWith("/") ? rest : "/" + rest;
			return;
		}
		if (rest.startsWith("//"))
			rest = rest.substring(2);
		String authority = rest;
		if (rest.indexOf("/") >= 0) {
			authority = rest.substring(0, rest.indexOf("/"));
			path = rest.substring(rest.indexOf("/"));
		}
		if (authority.lastIndexOf("@") >= 0) {
			userInfo = authority.substring(0, authority.lastIndexOf("@"));
			authority = authority.substring(authority.lastIndexOf("@") + 1);
		}
		host = authority;
		if (authority.lastIndexOf(":") > authority.indexOf("]")) {
			host = authority.substring(0, authority.lastIndexOf(":"));
			String p = authority.substring(authority.lastIndexOf(":") + 1);
			if (!p.equals(""))
				port = Integer.parseInt(p);
		}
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

	public String getUserInfo() {
		return userInfo;
	}
}
