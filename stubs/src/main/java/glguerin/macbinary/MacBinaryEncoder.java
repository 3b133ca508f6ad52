// Stand-in for the MacBinary library's MacBinaryEncoder (no registry serves it), written from the
// public MacBinary II format: a 128-byte header (name, type/creator, fork lengths, dates, CRC-16
// of bytes 0-123), then the data fork padded to a multiple of 128. Files here have no resource
// fork and no Finder info, so type, creator and flags are zero; only MacBinary II is written.
package glguerin.macbinary;

import glguerin.io.FileForker;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.TimeZone;

public class MacBinaryEncoder {
	File file = null;
	long length = 0;
	byte[] header = null;

	public void setFormat(int format) {
	}

	public void setForkerPieces(FileForker forker) throws IOException {
		file = forker.getFile();
		length = file.length();
		if (length > 0xFFFFFFFFL) {
			throw new IOException("too large for MacBinary: " + file);
		}
		BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
		header = new byte[128];
		byte[] name = file.getName().getBytes("x-MacRoman");
		int nameLength = Math.min(name.length, 63);
		header[1] = (byte) nameLength;
		System.arraycopy(name, 0, header, 2, nameLength);
		putInt(83, length);
		putInt(87, 0);
		putInt(91, macTime(attrs.creationTime().toMillis()));
		putInt(95, macTime(file.lastModified()));
		header[122] = (byte) 129;
		header[123] = (byte) 129;
		int crc = crc16(header, 124);
		header[124] = (byte) (crc >> 8);
		header[125] = (byte) crc;
	}

	public long getEncodedLength() {
		return 128 + (length + 127) / 128 * 128;
	}

	public InputStream getEncodedStream() throws IOException {
		long pad = (128 - length % 128) % 128;
		return new SequenceInputStream(new SequenceInputStream(new ByteArrayInputStream(header), new FileInputStream(file)), new ByteArrayInputStream(new byte[(int) pad]));
	}

	void putInt(int offset, long value) {
		for (int x = 0; x < 4; x++) {
			header[offset + x] = (byte) (value >> (24 - 8 * x));
		}
	}

	// seconds since 1 Jan 1904, local time
	static long macTime(long millis) {
		return (millis + TimeZone.getDefault().getOffset(millis)) / 1000 + 2082844800L;
	}

	// CRC-16/XMODEM: polynomial 0x1021, start 0
	static int crc16(byte[] b, int length) {
		int crc = 0;
		for (int x = 0; x < length; x++) {
			crc ^= (b[x] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}
}
