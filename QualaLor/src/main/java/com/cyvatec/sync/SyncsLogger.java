/*
 * A background worker that drains one shared log queue, Common.logDisk or Common.logWindow by
 * toDisk, then sleeps a second, forever. The window worker first asks through Common.doCommandNow
 * for an initial log and shows it in SyncsWindow in one batch. The disk worker appends each line
 * to the file named by the logName preference, reopening when that name changes. getInitialLog
 * reads the tail of that file as lines.
 */
package com.cyvatec.sync;

import com.cyvatec.Common;
import com.cyvatec.gui.SyncsWindow;

import java.io.BufferedReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.Properties;
import java.util.Vector;

public class SyncsLogger implements Runnable
{
    boolean toDisk = false;

    public SyncsLogger(boolean toDisk)
    {
        this.toDisk = toDisk;
    }
    public void run()
    {
        // Line count handed to logToWindow, which returns the updated count.
        long lines = 0;
        Vector log = toDisk ? Common.logDisk : Common.logWindow;

        RandomAccessFile out = null;
        String logName = null;
        String lastLogName = null;

        Thread.currentThread().setName("SyncsLogger:toDisk=" + toDisk);

        if (!toDisk)
        {
            // pull initial log over the line
            Properties p = new Properties();
            Common.doCommandNow("getInitialLog", "respond", p);
            try
            {
                Common.waitCommand(p);
            }
            catch (Exception e) {}
            Vector initialLog = (Vector) p.get("initialLog");
            log.addAll(initialLog);

            // put top x lines into log to window
            lines = log.size();
            // The initial lines go to the window as one CRLF-joined string in one call.
            StringBuffer sb = new StringBuffer();
            while (log.size() > 0)
            {
                sb.append(log.remove(0).toString() + "\r\n");
            }
            lines = SyncsWindow.thisObj.logToWindow(sb.toString(), lines);
            log.removeAllElements();
        }
        while (true)
        {
            try
            {
                while (log.size() > 0)
                {
                    String txt = log.elementAt(0).toString();
                    log.removeElementAt(0);
                    if (!toDisk) lines = SyncsWindow.thisObj.logToWindow(txt, lines);
                    else
                    {
                        if (PrefsMonitor.getPrefs().getProperty("logDisk", "true").equals("true"))
                        {
                            // Reopens when no file is open or the logName preference changed since
                            // the last open.
                            if (logName == null || out == null || !lastLogName.equals(PrefsMonitor.getPrefs().getProperty("logName", "CyvaTec.log")))
                            {
                                if (out != null) out.close();
                                lastLogName = PrefsMonitor.getPrefs().getProperty("logName", "CyvaTec.log");
                                logName = PrefsMonitor.getPrefs().getProperty("logName", "CyvaTec.log").replace('\\', '/');
                                // A bare name goes in the log folder; a name holding a slash is
                                // used as a path.
                                if (logName.indexOf("/") < 0) logName = Common.getLogDir() + logName;
                                try
                                {
                                    out = new RandomAccessFile(logName, "rw");
                                    // Seeking to the end makes writes append.
                                    out.seek(out.length());
                                }
                                catch (Exception e)
                                {
                                    Common.debug(1,e);
                                }
                            }
                            if (out == null)
                            {
                                // kept until the file opens
                                log.insertElementAt(txt, 0);
                                // The line stays at the head of the queue and the open is tried
                                // again after the sleep.
                                break;
                            }
                            // Each line is trimmed, ended with CRLF and written in the platform
                            // default charset.
                            out.write((txt.trim() + "\r\n").getBytes());
                        }
                        else
                        {
                            // logging disabled
                            if (out != null) out.close();
                            // While logging to disk is off, lines are consumed and dropped.
                            out = null;
                        }
                    }
                }
            } catch (Exception e)
            {
                // A failure is logged and the loop goes on, so the worker never exits.
                Common.debug(1,e);
            }
            try
            {
                Thread.sleep(1000);
            } catch (Exception e) {}
        }
    }
    /**
     * Reads at most the last 100000 bytes; when the file is longer, text up to the first carriage
     * return is dropped so a cut first line is not shown. On error the lines gathered so far,
     * often none, are returned.
     */
    public static Vector getInitialLog()
    {
        Vector initialLog = new Vector();
        String logName = PrefsMonitor.getPrefs().getProperty("logName", "CyvaTec.log").replace('\\', '/');
        if (logName.indexOf("/") < 0) logName = Common.getLogDir() + logName;
        RandomAccessFile out = null;
        try
        {
            out = new RandomAccessFile(logName, "r");
            byte[] b = new byte[100000];
            if (out.length() > 100000) out.seek(out.length() - 100000);
            else
            {
                out.seek(0);
                // A file no longer than the limit is read whole into a buffer of its exact size.
                b = new byte[(int) out.length()];
            }
            out.readFully(b);
            String logTxt = new String(b);
            if (out.length() > 100000 && logTxt.indexOf("\r") >= 0) logTxt = logTxt.substring(logTxt.indexOf("\r") + 1); //strip possibly partial line
            BufferedReader br = new BufferedReader(new java.io.StringReader(logTxt));
            String data = "";
            while ((data = br.readLine()) != null)
            {
                initialLog.addElement(data);
            }
            return initialLog;
        }
        catch (Exception e)
        {
            Common.debug(1,e);
        }
        finally
        {
            try
            {
                if (out != null) out.close();
            }
            catch (Exception e) {}
        }
        return initialLog;
    }
}
