package glguerin.io;

import java.io.File;

public class Pathname {
	public void setFilePath(File p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
