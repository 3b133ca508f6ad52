package branevik.handlers;

import java.io.File;
import java.util.Vector;

public class PreviewWorker {
	public Vector messages;

	public void convertCommandLine(String p0, String p1) {
		throw new UnsupportedOperationException("not yet");
	}

	public void doConvert(File p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
