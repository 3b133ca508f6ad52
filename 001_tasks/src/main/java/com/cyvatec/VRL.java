package com.cyvatec;

public class VRL {
	public VRL(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public String getHost() {
		throw new UnsupportedOperationException("not yet");
	}

	public String getPath() {
		throw new UnsupportedOperationException("not yet");
	}

	public int getPort() {
		throw new UnsupportedOperationException("not yet");
	}

	public String getUserInfo() {
		throw new UnsupportedOperationException("not yet");
	}
}
