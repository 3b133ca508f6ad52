/*
 * Polls the configured syncs in an endless loop, decides which of their schedules are due, and
 * starts each due sync, or every member of a due group, on its own thread. run waits a minute,
 * then every ten seconds reloads the sync list from PrefsMonitor and, if registered, passes each
 * sync's "syncSchedule" to runSchedules, which checks every schedule with checkSchedule and then
 * saves and sends settings through Common. Each worker thread calls SyncCopier.runSync, finds that
 * run's status with getActiveSync, and hands it to processEmailSyncLog and
 * processEmailSyncFailures, which fill email templates using changeVars. The syncs field is
 * replaced on every pass and read directly by group worker threads.
 */
package com.cyvatec.sync;

import com.cyvatec.Common;
import com.cyvatec.Mailer;
import com.cyvatec.gui.MonitorSync;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class SyncsScheduler implements Runnable
{
	/**
	 * List of sync Properties, replaced on every pass; group threads read this field when they
	 * iterate, so they see whatever list it holds at that moment.
	 */
	Vector syncs = new Vector();

	public void run( )
	{
		Thread.currentThread( ).setName( "SyncsScheduler" );
		try
		{
			// One-minute delay before the first poll; an interrupt just ends the wait early.
			Thread.sleep( 60000 );
		}
		catch( Exception e ){}
		while( true )
		{
			syncs = PrefsMonitor.getSyncs( );
			try
			{
				Thread.sleep( 10000 );
			}
			catch( Exception e ){}
			// The ten-second sleep above still paces the loop while unregistered, so it never
			// spins.
			if( !PrefsMonitor.isRegistered( ) )
			{
				// not registered, no schedules will run
				continue;
			}
			try
			{
				// check for outstanding schedules
				for( int x = 0; x < syncs.size( ); x++ )
				{
					final Properties p = (Properties)syncs.elementAt( x );

					Properties saver = (Properties)p.get( "syncSchedule" );
					int scheduleIndex = -1;
					if( saver != null )
					{
						// runSchedules runs before the enabled check below, so a disabled sync's
						// due schedule still has its lastRun advanced and settings saved; it is
						// simply not launched.
						scheduleIndex = SyncsScheduler.runSchedules( saver );
					}
					if( scheduleIndex >= 0 )
					{
						// Declared final so the local worker classes below can capture it.
						final Properties schedule;
						if( p.getProperty( "enabled", "" ).equals( "true" ) )
						{
							final Vector schedules = (Vector)saver.get( "schedules" );
							schedule = (Properties)schedules.elementAt( scheduleIndex );

							Common.append( "Running Schedule: " + schedule.getProperty( "scheduleName" ) );

							if( p.getProperty( "type", "" ).equals( "group" ) )
							{
								Common.append( "Running Group: " + p.getProperty( "name" ) );
								// Runs, one after another on a single thread, every sync whose
								// "group" property equals this group's "id".
								class groupSyncher implements Runnable
								{
									Properties group;
									public groupSyncher( Properties group )
									{
										this.group = group;
									}
									public void run( )
									{
										// runningSyncs, keyed by group id, stops a second run of
										// the same group from starting while one is still in
										// progress.
										if( Sync.runningSyncs.containsKey( group.getProperty( "id" ) ) )
										{
											Common.append( "Group ignored since it was already running:" + group.getProperty( "name" ) );
											return;
										}
										Sync.runningSyncs.put( group.getProperty( "id" ), new Date( ) );
										try
										{
										for( int x = 0; x < syncs.size( ); x++ )
										{
											Properties p = (Properties)syncs.elementAt( x );
											if( p.getProperty( "group", "" ).equals( group.getProperty( "id", "" ) ) )
											{
												String msg = SyncCopier.runSync( p, true, true, false );
												// Looked up right after runSync returns, so the
												// status list still holds this run's entry.
												Properties activeSync = getActiveSync( SyncsMonitor.getActiveSyncs( ), p );

												processEmailSyncLog( p, activeSync, schedule );
												processEmailSyncFailures( p, activeSync, schedule );

												if( !msg.equals( "" ) )
												{
													Common.append( "Sync Message: " + p.getProperty( "name" ) + " : " + msg );
												}
											}
										}

										}
										finally
										{
											// Removing the marker in finally lets later schedules
											// run the group again even when a member sync throws.
											Sync.runningSyncs.remove( group.getProperty( "id" ) );
										}
									}
								}
								Thread t = new Thread( new groupSyncher( p ) );
								t.setName( "groupSyncer" );
								t.start( );
							}
							else
							{
								// Runs one sync; unlike the group worker it does no runningSyncs
								// check of its own.
								class singleSyncher implements Runnable
								{
									Properties p;
									public singleSyncher( Properties p )
									{
										this.p = p;
									}
									public void run( )
									{
										String msg = SyncCopier.runSync( p, true, true, false );
										Properties activeSync = getActiveSync( SyncsMonitor.getActiveSyncs( ), p );

										processEmailSyncLog( p, activeSync, schedule );
										processEmailSyncFailures( p, activeSync, schedule );

										if( !msg.equals( "" ) )
										{
											Common.append( "Sync Message: " + p.getProperty( "name" ) + " : " + msg );
										}

									}
								}
								Thread t = new Thread( new singleSyncher( p ) );
								t.setName( "singleSyncher" );
								t.start( );
							}
						}
					}
				}
			}
			catch( Exception e )
			{
				// Any failure during a pass is logged and the loop continues on the next pass.
				Common.debug( 1, e );
			}
		}
	}

	/**
	 * Sends a failure email only when the run's status was found, the schedule has
	 * emailSyncFailures set to "true", and status_error is non-empty; the body is just the error
	 * text.
	 */
	public static void processEmailSyncFailures( Properties sync, Properties activeSync, Properties schedule )
	{
		if( activeSync != null && schedule.getProperty( "emailSyncFailures", "false" ).equals( "true" ) )
		{
			String html = "";
			if( activeSync.getProperty( "status_error", "" ).length( ) > 0 )
			{
				html += "<html><body>Errors: " + activeSync.getProperty( "status_error", "" ) + "<br></body></html>";
				// Replaces %key% tokens in the body with this sync's property values.
				html = changeVars( sync, html );

				Properties prefs = PrefsMonitor.getPrefs( );

				String result = Mailer.send_mail(
					"localhost",
					schedule.getProperty( "emailTo", "" ),
					schedule.getProperty( "emailCc", "" ),
					schedule.getProperty( "emailBcc", "" ),
					schedule.getProperty( "emailFrom", "" ),
					changeVars( sync, schedule.getProperty( "emailSubject", "" ) ),
					html,
					prefs.getProperty( "smtpServer", "" ),
					prefs.getProperty( "smtpUsername", "" ),
					prefs.getProperty( "smtpPassword", "" ),
					prefs.getProperty( "smtpSsl", "false" ).equals( "true" ),
					true,
					null );
				// Any result text containing "Success" counts as sent.
				if( result.indexOf( "Success" ) < 0 )
				{
					Common.append( "Failure sending sync failures email for event " + schedule.getProperty( "scheduleName" ) + ": " + result );
				}
				else
				{
					Common.append( "Sync failures email for event " + schedule.getProperty( "scheduleName" ) + " sent." );
				}
			}
		}
	}

	/**
	 * Builds the log email from the schedule's emailBody template, or defaultEmailBody, and sends
	 * it when the status was found and emailSyncLog is "true".
	 */
	public static void processEmailSyncLog( Properties sync, Properties activeSync, Properties schedule )
	{
		if( activeSync != null && schedule.getProperty( "emailSyncLog", "false" ).equals( "true" ) )
		{
			String syncSummary = MonitorSync.getHtml( activeSync );
			try
			{
				// Keeps only the text between <body> and </body>; if either tag is absent the
				// substring call throws, the error is logged and the whole HTML is kept.
				syncSummary = syncSummary.substring( syncSummary.indexOf( "<body>" ) + "<body>".length( ), syncSummary.indexOf( "</body>" ) );
			}
			catch( Exception e )
			{
				Common.append( e.toString( ) );
			}

			String html = schedule.getProperty( "emailBody", defaultEmailBody );
			String lines = activeSync.getProperty( "status_detailLog", "" ) + "\r\n";

			// On error the ERROR block is unwrapped to its inner text and the SUCCESS block
			// removed; otherwise the reverse. With the default body and an error, only "The sync
			// failed!" remains.
			if( activeSync.getProperty( "status_error", "" ).length( ) > 0 )
			{
				if( html.indexOf( "<ERROR>" ) >= 0 && html.indexOf( "</ERROR>" ) >= 0 )
				{
					// Only the first ERROR block is located; part includes both tags so the whole
					// block is what gets replaced.
					String part = html.substring( html.indexOf( "<ERROR>" ), html.indexOf( "</ERROR>" ) + "</ERROR>".length( ) );
					String part2 = part;
					part2 = Common.replace_str( part2, "<ERROR>", "" );
					part2 = Common.replace_str( part2, "</ERROR>", "" );
					html = Common.replace_str( html, part, part2 );
				}
				if( html.indexOf( "<SUCCESS>" ) >= 0 && html.indexOf( "</SUCCESS>" ) >= 0 )
				{
					String part = html.substring( html.indexOf( "<SUCCESS>" ), html.indexOf( "</SUCCESS>" ) + "</SUCCESS>".length( ) );
					html = Common.replace_str( html, part, "" );
				}
			}
			else
			{
				if( html.indexOf( "<SUCCESS>" ) >= 0 && html.indexOf( "</SUCCESS>" ) >= 0 )
				{
					String part = html.substring( html.indexOf( "<SUCCESS>" ), html.indexOf( "</SUCCESS>" ) + "</SUCCESS>".length( ) );
					String part2 = part;
					part2 = Common.replace_str( part2, "<SUCCESS>", "" );
					part2 = Common.replace_str( part2, "</SUCCESS>", "" );
					html = Common.replace_str( html, part, part2 );
				}
				if( html.indexOf( "<ERROR>" ) >= 0 && html.indexOf( "</ERROR>" ) >= 0 )
				{
					String part = html.substring( html.indexOf( "<ERROR>" ), html.indexOf( "</ERROR>" ) + "</ERROR>".length( ) );
					html = Common.replace_str( html, part, "" );
				}
			}

			if( lines == null )
			{
				lines = "";
			}

			BufferedReader br = new BufferedReader( new StringReader( lines ) );
			String data = "";

			String linesConverted = "";

			String lineTemplate = "";

			// Without both LINE tags, lineTemplate stays empty and no per-line output is built.
			if( html.indexOf( "<LINE>" ) >= 0 && html.indexOf( "</LINE>" ) >= 0 )
			{
				lineTemplate = html.substring( html.indexOf( "<LINE>" ), html.indexOf( "</LINE>" ) + "</LINE>".length( ) );
			}

			try
			{
				String lineTemplate2 = Common.replace_str( lineTemplate, "<LINE>", "" );
				lineTemplate2 = Common.replace_str( lineTemplate2, "</LINE>", "" );
				// Each detail-log line produces one copy of the template with %msg% filled in;
				// with the default template the log "a\r\nb" gives "a<br>b<br>".
				while( (data = br.readLine( )) != null )
				{
					linesConverted += Common.replace_str( lineTemplate2, "%msg%", data );
				}
			}
			catch( Exception e )
			{
				Common.append( e.toString( ) );
			}

			// The whole LINE block, tags included, is swapped for the generated lines.
			html = Common.replace_str( html, lineTemplate, linesConverted );
			html = Common.replace_str( html, "%syncSummary%", syncSummary );
			// Runs after the summary and log lines are inserted, so %key% tokens appearing inside
			// them are replaced too.
			html = changeVars( sync, html );

			Properties prefs = PrefsMonitor.getPrefs( );

			String result = Mailer.send_mail(
				"localhost",
				schedule.getProperty( "emailTo", "" ),
				schedule.getProperty( "emailCc", "" ),
				schedule.getProperty( "emailBcc", "" ),
				schedule.getProperty( "emailFrom", "" ),
				changeVars( sync, schedule.getProperty( "emailSubject", "" ) ),
				html,
				prefs.getProperty( "smtpServer", "" ),
				prefs.getProperty( "smtpUsername", "" ),
				prefs.getProperty( "smtpPassword", "" ),
				prefs.getProperty( "smtpSsl", "false" ).equals( "true" ),
				true,
				null );
			if( result.indexOf( "Success" ) < 0 )
			{
				Common.append( "Failure sending sync log email for event " + schedule.getProperty( "scheduleName" ) + ": " + result );
			}
			else
			{
				Common.append( "Sync log email for event " + schedule.getProperty( "scheduleName" ) + " sent." );
			}
		}
	}

	/**
	 * Default log template; %syncSummary%, the ERROR/SUCCESS blocks and the LINE block with %msg%
	 * are the markers processEmailSyncLog fills or removes.
	 */
	public static String defaultEmailBody = 
		"<html><body>%syncSummary%<br>\r\n" +
		"<br><br>Details:<br>\r\n" +
		"<ERROR><br><br><b>The sync failed!</b></ERROR>\r\n" +
		"<SUCCESS><br><br><b>The sync was successful!</b></SUCCESS>\r\n" +
		"<LINE>%msg%<br></LINE>\r\n" +
		"</body></html>\r\n";

	/**
	 * For every key in p, replaces "%key%" in s with the value's toString, so non-String values
	 * are inserted in their string form; for example name=Backup turns "%name% done" into "Backup
	 * done".
	 */
	public static String changeVars( Properties p, String s )
	{
		Enumeration keys = p.keys( );
		while( keys.hasMoreElements( ) )
		{
			String key = keys.nextElement( ).toString( );
			String val = p.get( key ).toString( );
			s = Common.replace_str( s, "%" + key + "%", val );
		}
		return s;
	}

	/**
	 * Checks only the last status entry and returns it when its status_id equals the sync's id and
	 * it is still in a freshly fetched active list; if the list is empty or another sync's status
	 * was added later, null comes back and no email is sent.
	 */
	public static Properties getActiveSync( Vector activeSyncs, Properties p )
	{
		// our status should be the last in the vector
		Properties activeSync = null;
		int xx = activeSyncs.size( ) - 1;
		if( xx >= 0 )
		{
			activeSync = (Properties)activeSyncs.elementAt( xx );

			// make sure our ID matches
			if( activeSync.getProperty( "status_id", "" ).equals( p.getProperty( "id" ) ) && SyncsMonitor.getActiveSyncs( ).contains( activeSync ) )
			{
				return activeSync;
			}
		}
		return null;
	}

	/**
	 * Every schedule is checked with setLastRun true, so each due one gets its lastRun stamped,
	 * but only the highest due index is returned and used for email settings.
	 */
	public static int runSchedules( Properties saver )
	{
		int scheduleIndex = -1;

		if( saver.get( "schedules" ) == null )
		{
			return -1;
		}
		final Vector schedules = (Vector)saver.get( "schedules" );

		for( int x = 0; x < schedules.size( ); x++ )
		{
			boolean runSchedule = false;
			Properties p = (Properties)schedules.elementAt( x );

			runSchedule = checkSchedule( p, true, -1, new Date( ).getTime( ) );

			if( runSchedule )
			{
				scheduleIndex = x;
			}
		}

		if( scheduleIndex >= 0 )
		{
			// Settings are saved and sent once per call, only when a schedule was due, so the new
			// lastRun values persist.
			Common.doCommandNow( "saveSettings", "run", PrefsMonitor.getPrefs( ) );
			Common.doCommandNow( "updateSettings", "send", PrefsMonitor.getPrefs( ) );
		}

		return scheduleIndex;
	}

	/**
	 * With lastRun of -1 the stored "lastRun" is used; a schedule with none counts from the
	 * current time and so is not due yet.
	 */
	public static boolean checkSchedule( Properties p, boolean setLastRun, long lastRun, long now )
	{
		boolean runSchedule = false;
		try
		{
			// see if most-recent OK to run due to schedule
			if( lastRun == -1 )
			{
				lastRun = Long.parseLong( p.getProperty( "lastRun", "" + (new Date( )).getTime( )) );
			}

			if( p.getProperty( "scheduleType", "" ).equals( "minutely" ) )
			{
				// minutes
				if( now - lastRun > (60000 * Integer.parseInt( p.getProperty( "minutelyAmount" ) ) ) )
				{
					runSchedule = true;
				}
			}
			else if( p.getProperty( "scheduleType", "" ).equals( "hourly" ) )
			{
				// hours
				if( now - lastRun > (3600000 * Integer.parseInt( p.getProperty( "hourlyAmount" ) ) ) )
				{
					runSchedule = true;
				}
			}
			else if( p.getProperty( "scheduleType", "" ).equals( "daily" ) ||
				p.getProperty( "scheduleType", "" ).equals( "weekly" ) ||
				p.getProperty( "scheduleType", "" ).equals( "monthly" ) )
			{
				// a specific time on given days
				SimpleDateFormat time = new SimpleDateFormat( "HH:mm" );
				SimpleDateFormat timeOld = new SimpleDateFormat( "hh:mm aa", Locale.US );
				// scheduleTime is a comma-separated list of times; each entry is tested on its own
				// and any match makes the schedule due.
				String times[] = p.getProperty( "scheduleTime", "" ).toUpperCase( ).split(",");
				boolean timesMatch = false;
				boolean weekDaysOK = false;
				boolean monthDaysOK = false;
				for( int x = 0; x < times.length; x++ )
				{
					// An entry containing "M" is read as 12-hour US time and rewritten as 24-hour,
					// e.g. "02:30 PM" becomes "14:30".
					if( times[ x ].indexOf( "M" ) >= 0 )
					{
						// old 12-hour format, convert to 24-hour
						times[ x ] = time.format( timeOld.parse( times[ x ] ) );
					}

					SimpleDateFormat EEE = new SimpleDateFormat( "EEE", Locale.US );
					SimpleDateFormat dd = new SimpleDateFormat( "d" );
					// Steps one day at a time from lastRun to now; weekday tokens "(1)" for Sunday
					// through "(7)" are only checked on the first eight steps, month-day tokens
					// "(d)" on every step.
					for( long timeLoc = lastRun, loops=0; !timesMatch && timeLoc < now; timeLoc += 24*60*60000 )
					{
						// check each day since the last run
						if( loops++ <= 7 )
						{
							String day = "";
							String today_date = EEE.format( new Date( timeLoc ) ).toUpperCase( );
							if( today_date.equals( "SUN")) day = "(1)";
							if( today_date.equals( "MON")) day = "(2)";
							if( today_date.equals( "TUE")) day = "(3)";
							if( today_date.equals( "WED")) day = "(4)";
							if( today_date.equals( "THU")) day = "(5)";
							if( today_date.equals( "FRI")) day = "(6)";
							if( today_date.equals( "SAT")) day = "(7)";

							weekDaysOK = weekDaysOK || p.getProperty( "weekDays", "" ).indexOf( day ) >= 0;
						}
						monthDaysOK = monthDaysOK || p.getProperty( "monthDays", "" ).indexOf(
							"(" + dd.format( new Date( timeLoc ) ) + ")" ) >= 0;
					}
					// Steps one minute at a time from lastRun to now and stops at the first minute
					// whose HH:mm equals the entry; parsing then formatting normalizes it, so
					// "9:05" compares as "09:05".
					for( long timeLoc = lastRun; !timesMatch && timeLoc < now; timeLoc += 60000 )
					{
						// check each minute since the last run against the scheduled time
						timesMatch = time.format( new Date( timeLoc ) ).equals( time.format( time.parse( times[ x ] ) ) );
						// For weekly or monthly schedules the day flags are recomputed for that
						// exact minute; Calendar's DAY_OF_WEEK also numbers Sunday as 1, so the
						// tokens line up, and a minute on an unlisted day keeps the search going.
						if( timesMatch && !p.getProperty( "scheduleType", "" ).equals( "daily" ) )
						{
							// a weekly or monthly slot only counts on a listed day of that same minute
							Calendar cal = Calendar.getInstance( );
							cal.setTimeInMillis( timeLoc );
							weekDaysOK = p.getProperty( "weekDays", "" ).indexOf( "(" + cal.get( Calendar.DAY_OF_WEEK ) + ")" ) >= 0;
							monthDaysOK = p.getProperty( "monthDays", "" ).indexOf( "(" + cal.get( Calendar.DAY_OF_MONTH ) + ")" ) >= 0;
							timesMatch = p.getProperty( "scheduleType", "" ).equals( "weekly" ) ? weekDaysOK : monthDaysOK;
						}
					}

					if( p.getProperty( "scheduleType", "" ).equals( "daily" ) && timesMatch )
					{
						runSchedule = true;
					}
					else if( p.getProperty( "scheduleType", "" ).equals( "weekly" ) && timesMatch && weekDaysOK )
					{
						runSchedule = true;
					}
					else if( p.getProperty( "scheduleType", "" ).equals( "monthly" ) && timesMatch && monthDaysOK )
					{
						runSchedule = true;
					}
				}
			}
			// Setting lastRun one minute past now moves the next scan beyond the matched minute,
			// so a poll ten seconds later cannot match it again: now 14:30:05 gives a next scan
			// from 14:31:05.
			if( runSchedule && setLastRun )
			{
				// set the last run time one minute past now
				p.put( "lastRun", "" + (now + 60000) );
			}
		}
		catch( Exception e )
		{
			// A parse failure is logged and whatever was decided before it, usually false, is
			// returned.
			Common.debug( 1, e );
		}
		return runSchedule;
	}
}
