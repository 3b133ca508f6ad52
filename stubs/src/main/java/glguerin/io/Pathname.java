// Stand-in for the MacBinary library's Pathname (no registry serves it): only the file path the
// forker reads.
package glguerin.io;

import java.io.File;

public class Pathname {
	File file = null;

	public void setFilePath(File file) {
		this.file = file;
	}
}
