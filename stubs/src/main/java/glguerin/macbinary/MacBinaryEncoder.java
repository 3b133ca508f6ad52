package glguerin.macbinary;

import glguerin.io.FileForker;
import java.io.IOException;
import java.io.InputStream;

public class MacBinaryEncoder {
	public long getEncodedLength() {
		throw new UnsupportedOperationException("not yet");
	}

	public InputStream getEncodedStream() throws IOException {
		throw new UnsupportedOperationException("not yet");
	}

	public void setForkerPieces(FileForker p0) throws IOException {
		throw new UnsupportedOperationException("not yet");
	}

	public void setFormat(int p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
