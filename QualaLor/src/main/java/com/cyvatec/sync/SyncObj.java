package com.cyvatec.sync;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public interface SyncObj {
	public void close();

	public void closeTransfer(InputStream p0) throws Exception;

	public void closeTransfer(OutputStream p0, String p1) throws Exception;

	public boolean delete(String p0) throws Exception;

	public InputStream getInputStream(String p0, long p1) throws Exception;

	public String getLastMd5() throws Exception;

	public long getLastModified(String p0) throws Exception;

	public long getLength(String p0) throws Exception;

	public void getList(String p0, String p1, ArrayList p2, Sync p3, int p4, boolean p5, boolean p6) throws Exception;

	public String getMd5(String p0, boolean p1) throws Exception;

	public OutputStream getOutputStream(String p0, long p1, long p2, boolean p3) throws Exception;

	public void ln(String p0, HashMap p1) throws Exception;

	public void mkdir(String p0, long p1) throws Exception;

	public boolean rename(String p0, String p1) throws Exception;

	public void reset();

	public boolean setLastModified(String p0, long p1) throws Exception;
}
