// Stand-in for the MacBinary library's FileForker (no registry serves it): a plain file has only
// its data fork here (no resource fork, no Finder info on this platform), so the factory named
// by SetFactory is not needed and every forker is the same plain one.
package glguerin.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class FileForker {
	File file = null;

	public static FileForker MakeOne() {
		return new FileForker() {
		};
	}

	public static void SetFactory(String name) {
	}

	public void usePathname(Pathname path) {
		file = path.file;
	}

	public void selfResolve() throws IOException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException("" + file);
		}
		file = file.getCanonicalFile();
	}

	public File getFile() {
		return file;
	}
}
