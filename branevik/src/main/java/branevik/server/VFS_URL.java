/*
 * Wraps one location, given as a URL string or a listing Properties, and reads its protocol flags,
 * user, password, host and port from it. File operations run on the local disk for FILE URLs and,
 * for FTP, FTPS, SFTP and CUSTOM ones, go through commands on the owning VFS. Streams open lazily:
 * seek records an offset, getInputStream or getOutputStream opens a stream starting there, read,
 * readLine and write use it, and close releases it and resets per-transfer state so the object can
 * be reused. Streams can be wrapped in AES/CBC behind a plain header whose size field close fills
 * in afterwards. When the user has as3_allowed, the first written data is held in memory until its
 * start shows whether it goes to As2Msg.
 */
package branevik.server;

import branevik.handlers.Common;
import branevik.handlers.VRL;

import glguerin.io.FileForker;
import glguerin.io.Pathname;
import glguerin.macbinary.MacBinaryEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class VFS_URL {

	/**
	 * Normalized location: forward slashes, a FILE:/ prefix when no scheme is found, and a
	 * trailing slash for directories.
	 */
	String url = "";

	/**
	 * The scheme prefixes tested in init are distinct, so at most one of these flags is true; with
	 * none set, getProtocol returns null and most operations fall through to their default result.
	 */
	public boolean isFILE = false;
	public boolean isFTP = false;
	public boolean isFTPS = false;
	public boolean isSFTP = false;
	public boolean isCUSTOM = false;

	public boolean isHTTP = false;
	public boolean isHTTPS = false;
	public boolean isWEBDAV = false;
	public boolean isWEBDAVS = false;
	
	VFS uVFS = null;
	/**
	 * Encoded MacBinary size recorded by doMacBinary; zero until that runs.
	 */
	long MACBlength = 0;
	/**
	 * Offset set by seek; it is applied only when a stream is next opened, never to one already
	 * open.
	 */
	long streamPosition = 0;
	/**
	 * Listing properties passed with every remote command and read for size, url, root_dir and
	 * vItem; null when built from a plain string.
	 */
	Properties item = null;

	InputStream inObject = null;
	BufferedReader inObjectASCII = null;
	/**
	 * Holds either a RandomAccessFile, when resuming a local write, or an OutputStream, so every
	 * writer checks the type with instanceof before casting.
	 */
	Object outObject = null;
	boolean macbinary = false;

	String ip = "";
	int port = 0;
	String user = "";
	String pass = "";
	
	boolean encrypted=false;
	String encryptionKeyLocation="";

	// Encryption.. aes
	public static String encryptedNoteChunked = "BRANEVIK_ENCHUNKED_kHBeMxiWj7Sb4PdqJ8"; 
	/**
	 * Marker written in clear at the start of an encrypted file, followed by the
	 * encryptedDefaultSize field and then the ciphertext.
	 */
	public static String encryptedNote = "BRANEVIK_ENCRYPTED_kHBeMxiWj7Sb4PdqJ8"; 
	/**
	 * Space-padded so close can overwrite its leading characters with the plain byte count in
	 * place, without moving the ciphertext behind it.
	 */
	public static String encryptedDefaultSize = "0                                        "; 
	/**
	 * Plain bytes handed to outObject since the stream opened; close writes it into the header and
	 * resets it.
	 */
	long encryptedBytesWritten = 0;
	/**
	 * Pattern for the timestamp that follows the reply code in an MDTM reply.
	 */
	SimpleDateFormat mdtmDate=new SimpleDateFormat("yyyyMMddHHmmss");
	
	public VFS_URL(String url, VFS uVFS) {
		this.uVFS = uVFS;
		init(url.replace('\\', '/'));
	}

	/**
	 * A DIR item gets a trailing slash before init, so isDirectory and getName treat it as a
	 * folder even when nothing checks the disk.
	 */
	public VFS_URL(Properties item, VFS uVFS) {
		this.uVFS = uVFS;
		this.item = item;
		String theUrl = item.getProperty("url", "").replace('\\', '/');
		if (item.getProperty("type", "").toUpperCase().equals("DIR") && !theUrl.endsWith("/")) {
			theUrl += "/";
		}
		init(theUrl);
	}

	public void init(String theUrl) {
		this.url = theUrl;
		if (this.url.indexOf(":") < 2) {
			this.url = "FILE:/" + this.url;
		}

		isFILE = this.url.toUpperCase().startsWith("FILE:");
		isFTP = this.url.toUpperCase().startsWith("FTP:");
		isFTPS = this.url.toUpperCase().startsWith("FTPS:");
		isSFTP = this.url.toUpperCase().startsWith("SFTP:");
		isCUSTOM = this.url.toUpperCase().startsWith("CUSTOM_");
		isHTTP = this.url.toUpperCase().startsWith("HTTP:");
		isHTTPS = this.url.toUpperCase().startsWith("HTTPS:");
		isWEBDAV = this.url.toUpperCase().startsWith("WEBDAV:");
		isWEBDAVS = this.url.toUpperCase().startsWith("WEBDAVS:");
		
		
		// Runs after the flags are set because isDirectory depends on isFILE to choose between a
		// disk check and a trailing-slash test.
		if (isDirectory() && !this.url.endsWith("/")) {
			this.url += "/";
		}
		// http://[user:pass@]myhost.example:port/uri
		try {
			// Any parse failure is swallowed, leaving user, pass and ip empty and port 0.
			VRL u = new VRL(this.url);
			String userInfo = u.getUserInfo();
			// Padding the user info to hold a colon lets one split serve every case: "bob:pw"
			// gives bob and pw, "bob" becomes "bob:" with an empty password, and no user info
			// gives two empty strings.
			if (userInfo == null) {
				userInfo = ":";
			}
			if (userInfo.indexOf(":") < 0) {
				userInfo += ":";
			}

			user = userInfo.substring(0, userInfo.indexOf(":"));
			pass = userInfo.substring(userInfo.indexOf(":") + 1);

			port = u.getPort();
			ip = u.getHost();

			// A FILE URL's authority is part of its path (see getPath), not a host.
			if (isFILE) {
				ip = "";
			}
			// VRL reports -1 for a missing port, so each scheme gets its usual port; an explicit
			// port in the URL is kept.
			if (port == -1 && (isFTP || isFTPS)) {
				port = 21;
			}
			if (port == -1 && isSFTP) {
				port = 22;
			}
			if (port == -1 && isCUSTOM) {
				port = 80;
			}
			if (port == -1 && (isHTTP || isWEBDAV)) {
				port = 80;
			}
			if (port == -1 && (isHTTPS || isWEBDAVS)) {
				port = 443;
			}
		} catch (Exception e) {
		}
	}

	public String getUser() {
		return this.user;
	}

	public String getPass() {
		return this.pass;
	}

	public String getIP() {
		return this.ip;
	}

	public int getPort() {
		return this.port;
	}

	public String getProtocol() {
		if (isFILE) {
			return "FILE";
		} else if (isFTP) {
			return "FTP";
		} else if (isFTPS) {
			return "FTPS";
		} else if (isSFTP) {
			return "SFTP";
		} else if (isCUSTOM) {
			return "CUSTOM";
		} else if (isHTTP) {
			return "HTTP";
		} else if (isHTTPS) {
			return "HTTPS";
		} else if (isWEBDAV) {
			return "WEBDAV";
		}else if (isWEBDAVS) {
			return "WEBDAVS";
		}
		return null;
	}

	public File getFile() {
		if (isFILE) {
			return new File(getPath());
		} else
			return null;
	}


	public String getName() {
		if (isFILE) {
			return getFile().getName();
		} else {
			if (this.url.replace('\\',  '/').endsWith("/")) {
				return Common.last(this.url.substring(0, this.url.length()-1));
			}
			return Common.last(this.url.replace('\\',  '/'));
		}
	}

	public void setLastModified(long time) {
		int offset = 0;
		if (isFILE) {
			getFile().setLastModified(time-(60*60*1000)*offset);
		}
	}

	public long getLastModified() {
		if (isFILE) {
			return getFile().lastModified();
		} else if (isFTP || isFTPS || isSFTP || isCUSTOM) {
			try {
				// The reply starts with a three-digit code and a space, so substring(4) leaves the
				// timestamp; a failed command or unparsable reply gives -1.
				String mdtm = (String) uVFS.doCommand("MDTM", item, true);
				return mdtmDate.parse(mdtm.substring(4).trim()).getTime();
			} catch (Exception e) {
				Common.debug(2, e);
				return -1;
			}
		}
		return -1;
	}

	public String getLocalPath() {
		if (isFILE) {
			// When this system property is set, the path is resolved elsewhere: a request goes on
			// the Common command queue and this thread polls until the other side marks it
			// complete.
			if (System.getProperties().get("branevik.remoteadmin_url") != null){
				Properties p = new Properties();
				p.put("id", "" + (new Date()).getTime() + ":" + Common.makeBoundary());
				p.put("type", "method_return");
				p.put("url", url);
				p.put("complete", "false");
				Common.addCommand("getVFSLocalPath", p);
				try {
					// Blocks, checking every 100 ms, until the handler sets complete to something
					// other than "false"; the handler is expected to put "path" as well.
					while (p.getProperty("complete", "false").equals("false"))
						Thread.sleep(100);
				} catch (Exception e) {
				}
				String urlSave = this.url;
				this.url = url;
				String path = p.getProperty("path");
				if (this.isDirectory() && !path.endsWith("/")) {
					path += "/";
				}
				this.url = urlSave;
				return path;
			}else{
				try {
					// The canonical path resolves links and relative parts; an IOException yields
					// null, which callers such as getInputStream then pass on.
					String path = getFile().getCanonicalPath();
					if (this.isDirectory() && !path.endsWith("/")) {
						path += "/";
					}
					return path;
				} catch (IOException e) {
					return null;
				}
			}
		} else if (isFTP || isFTPS || isSFTP || isCUSTOM || isHTTP || isHTTPS) {
			try {
				// For remote protocols the local path is just the URL path, with no host or
				// credentials.
				return getPathFix();
			} catch (Exception e) {
				Common.debug(1, e);
				return null;
			}
		}
		return null;
	}

	public String getPathFix() {
		return new VRL(url).getPath();
	}

	public String ftpsToFtp(String s) {
		return s;
	}

	public boolean isLink() {
		return Common.isSymbolicLink(getFile().getAbsolutePath());
	}

	public String getLink() {
		// Link targets are read from a directory listing of the file itself, taking the linkedFile
		// value of the first entry in the listing.
		if (isLink() && (Common.machine_is_x() || Common.machine_is_unix() || Common.machine_is_linux())) {
			VFS_File vf = new VFS_File(this.uVFS, this);
			Properties p = new Properties();
			vf.getOSXListing(getFile().getAbsolutePath(), p, true);
			p = (Properties) p.get(p.keys().nextElement());
			return p.getProperty("linkedFile");
		} else
			return null;
	}

	public boolean delete() {
		if (isFILE) {
			return getFile().delete();
		} else if (isFTP || isFTPS || isSFTP || isCUSTOM) {
			try {
				// Success is judged only by a 2xx reply code; exceptions become false.
				return ((String) uVFS.doCommand("DELE", item, true)).startsWith("2");
			} catch (Exception e) {
				Common.debug(2, e);
				return false;
			}
		}
		return false;
	}
	public boolean renameTo(VFS_URL v) {
		if (isFILE) {
			return getFile().renameTo(v.getFile());
		} else if (isFTP || isFTPS) {
			try {
				// An FTP rename is two steps: RNFR must answer 3xx (waiting for the new name)
				// before RNTO is sent with the target's item, and RNTO must answer 2xx.
				if (!((String) uVFS.doCommand("RNFR", item, true)).startsWith("3")) {
					return false;
				}
				return ((String) uVFS.doCommand("RNTO", v.item, true)).startsWith("2");
			} catch (Exception e) {
				Common.debug(2, e);
				return false;
			}
		} else if (isSFTP) {
			try {
				VFS_SFTP sftp = new VFS_SFTP(uVFS,item.getProperty("url"));
				return sftp.rename(item, v.item);
			} catch (Exception e) {
				Common.debug(2, e);
				return false;
			}
		} else if (isCUSTOM) {
			try {
				VFS_CUSTOM CUSTOM = new VFS_CUSTOM(uVFS,item.getProperty("url"),(Properties)item.get("vItem"));
				return CUSTOM.rename(item, v.item);
			} catch (Exception e) {
				Common.debug(2, e);
				return false;
			}
		}
		return false;
	}

	public boolean exists() {
		return exists(false);
	}
	public boolean exists(boolean defaultValue) {
		if (isFILE) {
			return getFile().exists();
		} else if (isFTP || isFTPS || isSFTP || isCUSTOM) {
			String response = "";
			try {
				// SIZE is tried first and MDTM second, so either command answering 2xx proves
				// existence; anything else returns the caller's defaultValue, letting callers
				// choose how to treat servers that support neither.
				response = (String) uVFS.doCommand("SIZE", item, true);
			} catch (Exception e) {
				Common.debug(2, e);
			}
			if (response.startsWith("2")) {
				return true;
			}
			try {
				if (((String) uVFS.doCommand("MDTM", item, true)).startsWith("2")) {
					return true;
				}
				return defaultValue;
			} catch (Exception e) {
				Common.debug(2, e);
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public String getPath() {
		if (isFILE) {
			String path = "//";
			// The result always starts with "//": the authority, when present, is joined to the
			// path; otherwise everything in the URL from the path onward is kept, and the result
			// is URL-decoded for File.
			if (new VRL(url).getAuthority() != null) {
				path += new VRL(url).getAuthority() + getPathFix();
			} else {
				String tempPath = getPathFix();
				path += url.substring(url.indexOf(tempPath));
			}
			return Common.url_decode(path);
		} else {
			return getPathFix();
		}
	}

	public VFS_URL getParent() {
		// Built from the URL without its last segment, so the parent loses this object's item and
		// encryption settings.
		return new VFS_URL(Common.all_but_last(this.url.replace('\\', '/')), uVFS);
	}

	public boolean mkdir() {
		if (isFILE) {
			return getFile().mkdir();
		} else if (isFTP || isFTPS || isSFTP || isCUSTOM) {
			try {
				return ((String) uVFS.doCommand("MKD", item, true)).startsWith("2");
			} catch (Exception e) {
				Common.debug(2, e);
				return false;
			}
		}
		return false;
	}

	public boolean mkdirs() {
		if (isFILE) {
			return getFile().mkdirs();
		} else {
			return false;
		}
	}

	public boolean isDirectory() {
		// Only a local FILE check consults the disk; in remote-admin mode and for remote
		// protocols, a trailing slash on the path decides.
		if (isFILE && System.getProperties().get("branevik.remoteadmin_url") == null) {
			return getFile().isDirectory();
		} else {
			return getPath().endsWith("/");
		}
	}

	public boolean isFile() {
		if (isFILE && System.getProperties().get("branevik.remoteadmin_url") == null) {
			return getFile().isFile();
		} else {
			if (System.getProperties().get("branevik.remoteadmin_url") != null){
				Properties p = new Properties();
				p.put("id", "" + (new Date()).getTime() + ":" + Common.makeBoundary());
				p.put("type", "method_return");
				p.put("url", url);
				p.put("complete", "false");
				// Same request-and-poll exchange as getLocalPath; the handler must set isFile
				// before marking the request complete.
				Common.addCommand("getVFSIsFile", p);
				try {
					while (p.getProperty("complete", "false").equals("false"))
						Thread.sleep(100);
				} catch (Exception e) {
				}
				
				return p.getProperty("isFile").equals("true");
			}else{
				return !getPath().endsWith("/");
			}

		}
	}

	public boolean isEmpty() {
		if (isFILE) {
			// list() returns null for a non-directory or an I/O error, which also counts as empty;
			// non-FILE locations are always reported empty.
			if (getFile().list() == null) {
				return true;
			} else if (getFile().list().length == 0) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}

	public String toString() {
		return this.url.replace('\\', '/');
	}

	public void setEncryption(boolean encrypted,String encryptionKeyLocation){
		this.encrypted=encrypted;
		this.encryptionKeyLocation=encryptionKeyLocation;
	}

	/**
	 * Opens only when no input stream is held, so a second call keeps the existing stream and
	 * ignores any newer seek.
	 */
	public void getInputStream() throws Exception {
		if (isFILE) {
			if (inObject == null) {
				try {
					inObject = new FileInputStream(getLocalPath());
					if (encrypted){
						// Decryption wraps the stream before skipping, so streamPosition counts
						// plain bytes, not bytes on disk.
						inObject=getDecryptedStream(inObject,encryptionKeyLocation);
					}
					if (uVFS!=null)
						uVFS.opennedFiles.add(this.inObject);
					long totalBytesSkipped = 0;
					// skip may return 0 before the end, so a one-byte read stands in for it;
					// reaching end of file stops early, leaving the stream at EOF rather than
					// failing.
					while (totalBytesSkipped < streamPosition) {
						long bytesSkipped = inObject.skip(streamPosition - totalBytesSkipped);
						if (bytesSkipped > 0) {
							totalBytesSkipped += bytesSkipped;
						} else if (inObject.read() >= 0) {
							totalBytesSkipped++;
						} else {
							break;
						}
					}

				} catch (Exception e) {
					Common.debug(2, e);
					// The stream is closed and cleared before rethrowing so a later call can retry
					// from scratch.
					close();
					throw e;
				}
			}
		} else if (isFTP || isFTPS || isSFTP || isCUSTOM || isHTTP || isHTTPS) {
			if (inObject == null) {
				try {
					String homePath = this.uVFS.getPrivPath(item.getProperty("root_dir"));
					String tempPath = getLocalPath();
					// Joins the user's home path to the URL path without doubling the slash:
					// "/home/" and "/a.txt" give "/home/a.txt".
					if (homePath.endsWith("/") && tempPath.startsWith("/")) {
						tempPath = homePath + tempPath.substring(1);
					} else {
						tempPath =  homePath + tempPath;
					}
					// The remote side applies streamPosition itself; decryption is layered on
					// after that.
					inObject = this.uVFS.getInputStream(tempPath, streamPosition, false);
					if (encrypted){
						inObject=getDecryptedStream(inObject,encryptionKeyLocation);
					}
					uVFS.opennedFiles.add(this.inObject);
				} catch (Exception e) {
					Common.debug(2, e);
					close();
					throw e;
				}
			}
		}
	}

	public void getOutputStream(boolean binaryMode, boolean truncate) throws Exception {
		// an encrypted file's cipher stream starts at its header: a write can't take it up part way
		if (encrypted && streamPosition > 0)
			throw new IOException("An encrypted file can't be resumed.");
		if (isFILE) {

			if (outObject == null) {
				try {
					File f = new File(getLocalPath());
					// The file is opened "rw" first so the position can be sought; for a new
					// upload this also creates the file.
					RandomAccessFile raf = new RandomAccessFile(f.getParentFile().getAbsolutePath() + "/" + f.getName().trim(), "rw");
					raf.seek(streamPosition);
					// Truncating at the resume point drops any old bytes past it, so the resumed
					// data ends the file.
					if ((streamPosition > 0) && (!encrypted) && (truncate)) {// / sets the length if file space was allocated from before
						raf.setLength(streamPosition);
					}

					// A fresh write closes the RandomAccessFile and uses a FileOutputStream that
					// appends when truncate is false; encryption, which adds its header, is
					// allowed only here because of the earlier resume check.
					if (streamPosition == 0) {
						raf.close();
						outObject = new FileOutputStream(getLocalPath(), !truncate);
						if (encrypted){
							outObject=getEncryptedStream((OutputStream)outObject,encryptionKeyLocation);
						}	
					} else {
						outObject = raf;
					}						
					if (uVFS!=null)
						uVFS.opennedFiles.add(outObject);
				} catch (Exception e) {
					// Failures here are logged and not rethrown, leaving outObject null; the write
					// methods then fail when they cast it.
					Common.debug(1, e);
					close();
				}
			}
		} else if (isFTP || isFTPS || isSFTP || isCUSTOM) {
			if (outObject == null) {
				try {					
					String homePath = this.uVFS.getPrivPath(item.getProperty("root_dir"));
					// Drops the home path's trailing slash when the local path starts with one:
					// "/home/" and "/a.txt" give "/home/a.txt".
					if (homePath.endsWith("/") && getLocalPath().startsWith("/")) {
						homePath = homePath.substring(0, homePath.length() - 1);
					}
					String path = homePath + getLocalPath();
					// The trailing slash is removed because the target is written as a file.
					if (path.endsWith("/")) {
						path = path.substring(0, path.length() - 1);
					}
					this.outObject = this.uVFS.getOutputStream(path, streamPosition, binaryMode);
					if (encrypted){
						outObject=getEncryptedStream((OutputStream)outObject,encryptionKeyLocation);
					}
					uVFS.opennedFiles.add(outObject);
				} catch (Exception e) {
					Common.debug(2, e);
					close();
					throw e;
				}
			}
		}
	}

	/**
	 * Defaults to binary mode with truncation and returns the raw holder, which may be a
	 * RandomAccessFile or an OutputStream.
	 */
	public Object getOutputStream() throws Exception {
		getOutputStream(true, true);
		return this.outObject;
	}

	public String readLine() throws IOException {
		String buff = "";
		// Built once over inObject; since the reader buffers ahead, bytes read with read(byte[])
		// after a readLine come from beyond what the lines consumed.
		if (this.inObjectASCII == null) {
			this.inObjectASCII = new BufferedReader(new InputStreamReader(inObject));
		}
		buff = this.inObjectASCII.readLine();
		return buff;
	}

	/**
	 * Returns -1 when no stream is open, the same as end of stream.
	 */
	public int read(byte[] b) throws IOException {
		if (inObject != null) {
			return inObject.read(b);
		} else
			return -1;
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	/**
	 * Text of the buffered start of an upload, searched by checkAS3; when as3_allowed is set, data
	 * is held until this reaches 8192 characters.
	 */
	String fileheader = "";
	/**
	 * Memory buffer for as3_allowed uploads; null means the decision is made and writes go
	 * straight to outObject, and close puts a fresh buffer back for the next transfer.
	 */
	java.io.ByteArrayOutputStream as3Out = new java.io.ByteArrayOutputStream();
	int as3Header = 8192;

	/**
	 * The third argument is passed on as the byte count to each write call; a value of zero or
	 * less closes the object instead of writing.
	 */
	public void write(byte[] b, int start_loc, int end_loc) throws IOException {
		if (end_loc > 0) {
			// Still gathering the header: the bytes go to memory only, nothing reaches outObject.
			if (this.uVFS.user.getProperty("as3_allowed", "false").equals("true") && this.as3Out != null && this.fileheader.length() < 8192) {
				this.as3Out.write(b, start_loc, end_loc);
				this.fileheader += new String(b, start_loc, end_loc);
			} else if (this.uVFS.user.getProperty("as3_allowed", "false").equals("true") && this.as3Out != null && this.fileheader.length() >= 8192) {
				if (!checkAS3()) {
					encryptedBytesWritten += as3Out.toByteArray().length;
					if (outObject instanceof RandomAccessFile)
						((RandomAccessFile) outObject).write(as3Out.toByteArray());
					else
						((OutputStream) outObject).write(as3Out.toByteArray());
					as3Out = null;
					write(b, start_loc, end_loc);
				} else {
					this.as3Out.write(b, start_loc, end_loc);
				}
			} else {
				// Direct path, also used by every write when as3_allowed is false.
				this.encryptedBytesWritten += (end_loc - start_loc);
				if (outObject instanceof RandomAccessFile)
					((RandomAccessFile) outObject).write(b, start_loc, end_loc);
				else
					((OutputStream) outObject).write(b, start_loc, end_loc);
			}
		} else
			close();
	}
	
	/**
	 * Case-insensitive search of the gathered header for the AS3-TO: marker, and only when the
	 * user allows it.
	 */
	public boolean checkAS3(){
		if (this.uVFS.user.getProperty("as3_allowed", "false").equals("true") && fileheader.toUpperCase().indexOf("AS3-TO:") >= 0) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Order matters: any held as3 data is flushed or processed before the output closes, and
	 * streams are unregistered from opennedFiles as they close.
	 */
	public void close() {
		try {
			try {
				if (outObject != null) {
					// Covers uploads shorter than the 8192-character threshold, whose data is
					// still only in memory.
					if (this.uVFS.user.getProperty("as3_allowed", "false").equals("true") && this.as3Out != null) {
						if (!checkAS3()) {
							encryptedBytesWritten += as3Out.toByteArray().length;
							if (outObject instanceof RandomAccessFile)
								((RandomAccessFile) outObject).write(as3Out.toByteArray());
							else
								((OutputStream) outObject).write(as3Out.toByteArray());
							as3Out = null;
						} else {
							// Marked uploads are handed whole to As2Msg with the header, the VFS
							// and the output stream.
							As2Msg m = new As2Msg();
							try {
								m.processAs3File(this.fileheader, this.uVFS, this.as3Out, (OutputStream) this.outObject);
							} catch (Exception e) {
								Common.debug(1, e);
								// If processing fails, the held bytes are copied to the output
								// unchanged so the upload is not lost.
								Common.copyStreams(new ByteArrayInputStream(this.as3Out.toByteArray()), this.outObject, true, true);
							}
						}
					}
					if (outObject instanceof RandomAccessFile)
						((RandomAccessFile) outObject).close();
					else
						((OutputStream) outObject).close();
					uVFS.opennedFiles.remove(this.outObject);
				}
			} catch (Exception e) {
				Common.debug(1, e);
			}
			try {
				if (inObject != null) {
					inObject.close();
					uVFS.opennedFiles.remove(this.inObject);
				}
			} catch (Exception e) {
			}
			try {
				if (inObjectASCII != null) {
					inObjectASCII.close();
				}
			} catch (Exception e) {
			}
		} finally {
			// A fresh buffer is put back even after failures so the next upload starts buffering
			// again.
			as3Out = new java.io.ByteArrayOutputStream();
			try {
				// Runs after the outputs are closed so the size field can be written through a
				// separate handle to the same file.
				if (outObject != null) {
					if (outObject instanceof RandomAccessFile)
						((RandomAccessFile) outObject).close();
					else
						((OutputStream) outObject).close();
					if (encrypted){
						// store the plain byte count in the header right after the encryption note
						RandomAccessFile out = new RandomAccessFile(getFile().getCanonicalPath(), "rw");
						out.seek(this.encryptedNote.length());
						out.write(("" + this.encryptedBytesWritten).getBytes());
						out.close();
					}						
				}
			} catch (Exception e) {
			}

		}
		// Clearing the streams lets the next getInputStream or getOutputStream open new ones at
		// the current streamPosition.
		inObject = null;
		outObject = null;
		inObjectASCII = null;
		encryptedBytesWritten = 0;
	}

	/**
	 * Opens the input at the current position and closes the whole object when done, so any stream
	 * open before the call is reused and then closed.
	 */
	public String getMD5(boolean chunked) throws Exception {
		getInputStream();
		BufferedInputStream bin = new BufferedInputStream(inObject);
		// Marks the start so the header bytes can be re-read when the file turns out not to be a
		// chunked encrypted file.
		bin.mark(this.encryptedNote.length() * 2);
		byte[] b = new byte[this.encryptedNote.length()];
		int bytesRead = bin.read(b);
		String header = bytesRead > 0 ? new String(b, 0, bytesRead) : "";
		// A chunked encrypted file is not hashed byte by byte: its size field is skipped and the
		// MD5 records stored inside it are returned.
		if (header.equals(this.encryptedNoteChunked) && chunked) {
			bin.skip(this.encryptedDefaultSize.length());
			String val= getChunkedInputStreamMD5s(bin);
			bin.close();
			this.close();
			return val;
		}
		String val="";
		// Data is gathered in 1 MiB (1,048,576 byte) blocks; with chunked set, each block gets its
		// own digest on a CRLF-ended line, otherwise all blocks feed one digest.
		bin.reset();
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bytesRead = 0;
		b = new byte[32768];
		while (bytesRead >= 0) {
			// Shrinks the last read so a block never passes 1 MiB: with 1,040,000 bytes held,
			// 1,040,000 + 32,768 exceeds 1,048,576, so the buffer becomes 8,576 bytes.
			if ((baos.size() + b.length) > (1024 * 1024))
				b = new byte[(1024*1024) - baos.size()];
			bytesRead = bin.read(b);
			if (bytesRead >= 0)
				baos.write(b, 0, bytesRead);
			if (baos.size() == (1024 * 1024)) {
				md5.update(baos.toByteArray());
				baos.reset();
				if (chunked){
					val += (new BigInteger(1, md5.digest()).toString(16).toLowerCase()) + "\r\n";
					md5.reset();
				}
				b = new byte[32768];
			}
		}
		// A final partial block is digested too; an empty stream feeds nothing, so a chunked
		// result is then an empty string.
		if (baos.size() > 0) {
			md5.update(baos.toByteArray());
			baos.reset();
			if (chunked){
				val += (new BigInteger(1, md5.digest()).toString(16).toLowerCase()) + "\r\n";
				md5.reset();
			}
		}
		if (!chunked)
			val = (new BigInteger(1, md5.digest()).toString(16).toLowerCase());
		bin.close();
		this.close();
		return val;
	}

	/**
	 * Reads repeated records: an 8-byte space-padded ASCII length, an MD5 record of that length
	 * whose text after its first 4 characters is kept, another 8-byte length, then that many data
	 * bytes, which are read and discarded.
	 */
	public String getChunkedInputStreamMD5s(InputStream in) throws Exception {
		StringBuffer md5s = new StringBuffer();
		try {
			ByteArrayOutputStream baosE = new ByteArrayOutputStream();
			int bytesRead = 0;
			byte[] b1 = new byte[8];
			while (bytesRead >= 0) {
				bytesRead = in.read(b1);
				if (bytesRead < 0)
					break;
				// For example, an 8-byte field "36      " trims to 36, so the next 36 bytes form
				// the MD5 record.
				int md5Size = Integer.parseInt(new String(b1).trim());
				byte[] md5 = new byte[md5Size];
				bytesRead = in.read(md5);
				md5s.append(new String(md5).substring(4) + "\r\n");

				bytesRead = in.read(b1);
				int eSize = Integer.parseInt(new String(b1).trim());
				byte[] b = new byte[32768];
				// Reads until exactly eSize bytes are held, shrinking the buffer for the last
				// piece so the next record's length field is not consumed.
				while (baosE.size() < eSize && bytesRead >= 0) {
					if ((baosE.size() + b.length) > eSize)
						b = new byte[eSize - baosE.size()];
					bytesRead = in.read(b);
					if (bytesRead >= 0)
						baosE.write(b, 0, bytesRead);
				}
				baosE.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			in.close();
		}
		return md5s.toString();
	}

	/**
	 * Replaces the input with a MacBinary encoding of the local file, including its forks; only
	 * IOException is caught, and the method returns true once the stream is in place.
	 */
	public boolean doMacBinary() {
		if (isFILE) {
			try {
				Pathname myPathname = new Pathname();
				// The forker implementation is chosen per platform before MakeOne; on other
				// platforms the library's default is used.
				if (Common.machine_is_mac()) {
					FileForker.SetFactory("glguerin.io.imp.mac.jd2.JD2Forker");
				} else if (Common.machine_is_x()) {
					FileForker.SetFactory("glguerin.io.imp.mac.macosx.MacOSXForker");
				}
				FileForker myForker = FileForker.MakeOne();

				myPathname.setFilePath(getFile());
				myForker.usePathname(myPathname);
				myForker.selfResolve();
				MacBinaryEncoder encoder = new MacBinaryEncoder();
				encoder.setFormat(2);
				encoder.setForkerPieces(myForker);
				// Records the encoded size so callers can report it through MACBlength() instead
				// of the plain file length.
				MACBlength = encoder.getEncodedLength();
				InputStream mac_binary_in = encoder.getEncodedStream();
				// The encoded stream cannot seek, so the resume offset is reached by reading and
				// dropping bytes, stopping early at end of stream.
				if (streamPosition > 0) {
					int data_read = 0;
					int packet_size = 32768;
					byte[] temp_array = new byte[packet_size];

					long amount_read = 0;
					while (amount_read < streamPosition) {
						if (packet_size > (streamPosition - amount_read))
							temp_array = new byte[(int) (streamPosition - amount_read)];
						data_read = mac_binary_in.read(temp_array);
						if (data_read < 0)
							break;
						amount_read += data_read;
					}
				}
				macbinary = true;
				this.inObject = mac_binary_in;
				return true;
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * The listing's size wins; a missing item or unparsable size falls back to the local file
	 * length, then to a remote SIZE command, and to 0 when all of these fail.
	 */
	public long length() {
		try {
			return Long.parseLong(item.getProperty("size", "0"));
		} catch (Exception e) {
			try {
				if (isFILE) {
					return new File(getLocalPath()).length();
				}
			} catch (Exception e1) {
			}
			if (isFTP || isFTPS || isSFTP || isCUSTOM) {
				try {
					String size = (String) uVFS.doCommand("SIZE", item, true);
					// Takes everything after the first space of the reply, so "213 1234" gives
					// 1234.
					size = size.substring(size.indexOf(" ")).trim();
					return Long.parseLong(size);
				} catch (Exception e1) {
					Common.debug(2, e1);
					return 0;
				}
			}
			return 0;
		}
	}

	public long MACBlength() {
		return MACBlength;
	}

	/**
	 * Only records the offset; it affects the next stream opened, not one already open.
	 */
	public void seek(long streamPosition) throws IOException {
		this.streamPosition = streamPosition;
	}

	// 128bit
	byte[] iv = { (byte) 0x8E, 0x12, 0x39, (byte) 0x9C, 0x07, 0x72, 0x6F, 0x5A, (byte) 0x8E, 0x12, 0x39, (byte) 0x9C, 0x07, 0x72, 0x6F, 0x5A };

	/**
	 * Loads a serialized SecretKey from the branevik.encryptionKey system property bytes when
	 * keyLocation is empty, otherwise from a key file in that directory.
	 */
	public OutputStream getEncryptedStream(OutputStream out,String keyLocation) throws Exception{

		ObjectInputStream ois =null;
		if (keyLocation.equals(""))
			ois = new ObjectInputStream(new ByteArrayInputStream( (byte[]) System.getProperties().get("branevik.encryptionKey")));
		else
			ois = new ObjectInputStream(new FileInputStream(keyLocation+"BraneVik.key"));
		SecretKey key = (SecretKey) ois.readObject();
		ois.close();
		AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
		Cipher ecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
		// The clear header is written only for a new file; close later patches its size field.
		if (streamPosition==0)
			out.write((encryptedNote + encryptedDefaultSize).getBytes());
		// CBC with PKCS5 padding emits its final block only when the stream is closed, so close
		// must run for the file to decrypt.
		return new BufferedOutputStream(new CipherOutputStream(out, ecipher));

	}

	/**
	 * Uses the same key sources and IV as getEncryptedStream; a file whose start is not the
	 * encryption marker is returned unchanged from its start.
	 */
	public InputStream getDecryptedStream(InputStream in,String keyLocation) throws Exception{
		ObjectInputStream ois =null;
		if (keyLocation.equals(""))
			ois = new ObjectInputStream(new ByteArrayInputStream( (byte[]) System.getProperties().get("branevik.encryptionKey")));
		else
			ois = new ObjectInputStream(new FileInputStream(keyLocation+"BraneVik.key"));
		SecretKey key = (SecretKey) ois.readObject();
		ois.close();
		AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
		Cipher dcipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		BufferedInputStream bin = new BufferedInputStream(in);
		bin.mark(encryptedNote.length() * 2);
		byte[] b = new byte[encryptedNote.length()];
		int bytesRead = bin.read(b);
		// The mark covers twice the marker length, so reset returns to the first byte.
		if (!(new String(b, 0, bytesRead)).equals(this.encryptedNote)) {
			bin.reset();
			return bin;
		}
		// Skips the size field, whose contents are not read here, so the cipher stream starts on
		// the first ciphertext byte.
		bin.skip(encryptedDefaultSize.length());
		return new BufferedInputStream(new CipherInputStream(bin, dcipher));

	}


	static Process	proc					= null;
	static boolean	proc_allowed			= true;


	/**
	 * Sends one newline-terminated command line to a process input and flushes so it runs at once.
	 */
	static void doCommand(OutputStream out, String cmd) throws Exception {
		Common.debug(3, cmd);
		out.write((cmd + "\n").getBytes());
		out.flush();
	}


	@SuppressWarnings("deprecation")
	static OutputStream setupBash() {
		proc_allowed=false;
		if (!proc_allowed)
			return null;
		if (!Common.machine_is_windows() && proc == null) {
			try {
				String[] c = { "bash" };
				proc = Runtime.getRuntime().exec(c);
				while (proc.getOutputStream() == null)
					Thread.sleep(100);
				Common.debug(3, "Got 'bash' output stream!");
				class reader implements Runnable {
					InputStream	in	= null;

					public reader(InputStream in) {
						this.in = in;
					}

					public void run() {
						byte[] b = new byte[32768];
						int bytesRead = 0;
						try {
							while (bytesRead >= 0) {
								bytesRead = in.read(b);
								if (bytesRead >= 0) {
									String s = new String(b, 0, bytesRead);
									Common.debug(3, s);
									if (	s.startsWith("Password:") ||
											s.trim().endsWith(": Operation not permitted") ||
											s.indexOf("Invalid") >= 0 ||
											s.indexOf("you are not a member") >= 0) {
										proc_allowed = false;
										in.close();
										proc.getOutputStream().close();
										proc.destroy();
										proc_allowed = false;
										break;
									}
								}
							}
						} catch (Exception e) {
							Common.debug(2, e);
							proc = null;
						}
					}
				};
				Thread reader1 = new Thread(new reader(proc.getInputStream()));
				Thread reader2 = new Thread(new reader(proc.getErrorStream()));
				reader1.setName("branevik:bash:inputstreamreader");
				reader2.setName("branevik:bash:errorstreamreader");

				reader1.start();
				reader2.start();
			} catch (Exception e) {
				Common.debug(2, e);
			}
		}
		return proc.getOutputStream();
	}

	public void setOwner(String val) {
		setOwner(val, "");
	}
	/**
	 * Only queues the request on ServerStatus.commandBuffer with the resolved local path; nothing
	 * runs here, and non-FILE locations are ignored.
	 */
	public void doOSCommand(String app, String param, String val) {
		if (isFILE) {
			Properties p = new Properties();
			p.put("app", app);
			p.put("param", param);
			p.put("val", val);
			p.put("path", getLocalPath());
			ServerStatus.commandBuffer.addElement(p);
		}
	}

	/**
	 * Skipped on Windows; the one-argument forms pass an empty param.
	 */
	public void setOwner(String val, String param) {
		if (!Common.machine_is_windows()) {
			doOSCommand("chown", param, val);
		}
	}

	public void setGroup(String val) {
		setGroup(val, "");
	}

	public void setGroup(String val, String param) {
		if (!Common.machine_is_windows()) {
			doOSCommand("chgrp", param, val);
		}
	}

	public void setMod(String val) {
		setMod(val, "");
	}

	public void setMod(String val, String param) {
		if (!Common.machine_is_windows()) {
			doOSCommand("chmod", param, val);
		}

	}
	
	/**
	 * Checks the same scheme prefixes as init, case-insensitively, without changing this object.
	 */
	public boolean isURL(String test){
		boolean ok=test.toUpperCase().startsWith("FILE:") || 
			test.toUpperCase().startsWith("FTP:") || 
			test.toUpperCase().startsWith("FTPS:") || 
			test.toUpperCase().startsWith("SFTP:") || 
			test.toUpperCase().startsWith("CUSTOM_") || 
			test.toUpperCase().startsWith("HTTP:") || 
			test.toUpperCase().startsWith("HTTPS:") ||
			test.toUpperCase().startsWith("WEBDAV:") ||
			test.toUpperCase().startsWith("WEBDAVS:");
			
		return ok;
	}

}
