/*
 * Plugin entry point that keeps its settings in a Properties map, shares them with a lazily built
 * GUI panel, and on an "event" action runs the configured task list against the event's items.
 * Each task entry becomes a Task chosen by its "type". A task whose go returns a Task is tracked
 * as running; otherwise its new items replace the item list for the tasks after it. run then polls
 * until every tracked task's thread has ended.
 */
package QualaLor;

import branevik.handlers.Common;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

import tasks.CopyTask;
import tasks.DeleteTask;
import tasks.EmailTask;
import tasks.ExcludeTask;
import tasks.ExecuteTask;
import tasks.FindTask;
import tasks.MakeDirectoryTask;
import tasks.MoveTask;
import tasks.PreviewTask;
import tasks.RenameTask;
import tasks.Task;
import tasks.UnzipTask;
import tasks.UserVariableTask;
import tasks.WaitTask;
import tasks.WriteFileTask;
import tasks.ZipTask;

public class Start implements Serializable
{
	Properties settings=new Properties();
	String version="4.1";
	GUI g=null;

	public Properties getDefaults()
	{
		Properties p=new Properties();
		p.put("enabled", "false");
		p.put("debug", "false");
		p.put("version", version);
		p.put("tasks", "");
		return p;
	}

	/**
	 * Replaces the settings and pushes them to the panel if it has already been built.
	 */
	public void setSettings(Properties p) throws Exception
	{
		settings=p;
		if( g!=null )
			g.setSettings(settings);
	}

	public Properties getSettings()
	{
		// When a panel exists, settings are taken from it, so values edited there are what gets
		// returned.
		if( g!=null )
			settings=g.getSettings();
		// The stored version is always overwritten with this code's value.
		settings.put("version", version);
		return settings;
	}

	public JPanel getPrefsPanel()
	{
		// The panel is built once and reused; each call re-links it to this instance and reloads
		// the current settings.
		if( g==null )
			g=new GUI();
		g.setParent(this);
		g.setSettings(settings);
		return g;
	}
	
	public Object run(Properties info)
	{
		// Does nothing unless the plugin is enabled and the host reports version "5" through the
		// system property.
		if( !settings.getProperty("enabled").equalsIgnoreCase("true") )
			return null;
		if( !System.getProperty("branevik.version", "").equals("5") )
		{
			Common.debug(0, "Sorry, this plugin is only designed to run in BraneVik5.");
			return null;
		}
		try
		{
			if( info.getProperty("action", "").equals("event") )
			{
				Vector taskList=(Vector)settings.get("tasks");
				Vector items=(Vector)info.get("items");
				Vector threads=new Vector();
				// One timestamp is shared by every task started for this event.
				Date d=new Date();

				for( int x=0; x<taskList.size(); x++ )
				{
					Properties p=(Properties)taskList.elementAt(x);
					Task t=null;
					// Types match case-insensitively; an unknown type leaves t null, and the entry
					// is skipped.
					if( p.getProperty("type").equalsIgnoreCase("Rename") )
						t=new RenameTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Move") )
						t=new MoveTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Copy") )
						t=new CopyTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Execute") )
						t=new ExecuteTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Delete") )
						t=new DeleteTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Exclude") )
						t=new ExcludeTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Wait") )
						t=new WaitTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Email") )
						t=new EmailTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Preview") )
						t=new PreviewTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("MakeDirectory") )
						t=new MakeDirectoryTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("WriteFile") )
						t=new WriteFileTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Unzip") )
						t=new UnzipTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Zip") )
						t=new ZipTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("UserVariable") )
						t=new UserVariableTask(p, items, info, threads);
					else if( p.getProperty("type").equalsIgnoreCase("Find") )
						t=new FindTask(p, items, info, threads);					
					if( t!=null )
					{
						t.debug=settings.getProperty("debug").equals("true");
						t.msg("Starting...");
						// If task 0 finishes inline, task 1 is built with task 0's new items; if
						// task 0 returns a running Task, task 1 gets the same items task 0 got.
						Task task=t.go(d);
						if( task!=null )
							threads.addElement(task);
						else
							items=t.getNewItems();
					}
				}

				// wait for threads to end
				while( threads.size()>0 )
				{
					// Walking backwards keeps indexes still to be visited valid after a removal.
					for( int x=threads.size()-1; x>=0; x-- )
					{
						Task t=(Task)threads.elementAt(x);
						if( !t.thread.isAlive() )
							threads.removeElementAt(x);
					}
					// Polling every 500 ms blocks the caller until every task is done.
					Thread.sleep(500);
				}
			}
		}
		catch(Exception e)
		{
			// Any exception stops the remaining tasks and is reported only in debug mode.
			msg(e);
		}
		return null;
	}

	public String get(String key)
	{
		return settings.getProperty(key);
	}

	public void msg(String s)
	{
		// Messages appear only when debug is "true", prefixed with the plugin name.
		if( settings.getProperty("debug").equals("true") )
			Common.debug(0, "QualaLor:" + s);
	}

	public void msg(Exception e)
	{
		if( settings.getProperty("debug").equals("true") )
			Common.debug(0, e);
	}
}
