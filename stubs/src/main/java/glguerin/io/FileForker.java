package glguerin.io;

import java.io.IOException;

public abstract class FileForker {
	public static FileForker MakeOne() {
		throw new UnsupportedOperationException("not yet");
	}

	public void selfResolve() throws IOException {
		throw new UnsupportedOperationException("not yet");
	}

	public static void SetFactory(String p0) {
		throw new UnsupportedOperationException("not yet");
	}

	public void usePathname(Pathname p0) {
		throw new UnsupportedOperationException("not yet");
	}
}
