/*
 * Declares what each sync backend provides for its url scheme: listing into a shared list, stream
 * reads and writes that end in closeTransfer, folder creation, delete, rename, dates, sizes and
 * checksums.
 */
package com.cyvatec.sync;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public interface SyncObj {
	public void close();

	public void closeTransfer(InputStream in) throws Exception;

	/**
	 * The url comes with the stream because a backend may send the data only at close, as SyncHTTP
	 * does with its PUT.
	 */
	public void closeTransfer(OutputStream out, String url) throws Exception;

	public boolean delete(String url) throws Exception;

	public InputStream getInputStream(String url, long startPos) throws Exception;

	public String getLastMd5() throws Exception;

	public long getLastModified(String url) throws Exception;

	public long getLength(String url) throws Exception;

	public void getList(String url, String rootPath, ArrayList list, Sync sync, int depth, boolean foldersOnly, boolean noLogic) throws Exception;

	public String getMd5(String url, boolean chunked) throws Exception;

	public OutputStream getOutputStream(String url, long size, long modified, boolean append) throws Exception;

	public void ln(String dstUrl, HashMap p) throws Exception;

	public void mkdir(String url, long modified) throws Exception;

	public boolean rename(String url1, String url2) throws Exception;

	public void reset();

	public boolean setLastModified(String url, long modified) throws Exception;
}
