/*
 * Runs as a watchdog over a ServerSession. It samples the session's combined sent and received
 * byte count once per interval and stops the session when a whole interval passes with no change.
 * To stop it, the watchdog clears the session's not_done flag, records a termination message,
 * interrupts the session's thread and calls do_kill.
 */
package branevik.handlers;

import branevik.server.ServerSession;

public class IdleTransferKiller implements Runnable
   {
     int sleep_interval = 5000;
     ServerSession calling_session = null;
     public boolean time_to_die = false;

     public IdleTransferKiller(ServerSession calling_session,int sleep_interval)
       {
         this.calling_session = calling_session;
         this.sleep_interval = sleep_interval;
       }

     public void run()
       {
         // A non-positive interval becomes 300000 ms (five minutes); without this, Thread.sleep
         // would throw on a negative value.
         if(sleep_interval<=0)
           {
             sleep_interval = 300000;
           }
         try
           {

             boolean not_done = true;
             // The baseline is taken before the first sleep, so the first check covers a full
             // interval.
             long last_bytes_transferd = (calling_session.uiLG("bytes_sent")+calling_session.uiLG("bytes_received"));
             while(not_done == true)
               {
                 Thread.sleep(sleep_interval);
                 Common.debug(1,Thread.currentThread().getName()+" TIMEOUT CHECK: last_bytes="+last_bytes_transferd+" new bytes="+(calling_session.uiLG("bytes_sent")+calling_session.uiLG("bytes_received")));
                 // Only an unchanged total triggers the kill, so any byte in either direction
                 // resets the timer. Example with 5000 ms: totals of 1000 and then 1000 kill the
                 // session, while 1000 and then 1001 keep it alive.
                 if((calling_session.uiLG("bytes_sent")+calling_session.uiLG("bytes_received")) == last_bytes_transferd)
                   {
                     Common.debug(1,Thread.currentThread().getName()+" TIMEOUT ON TRANSFER after "+sleep_interval+"ms");
                     calling_session.not_done = false;
                     not_done = false;
                     calling_session.uiPUT("termination_message",""+calling_session.SG("IDLE TIMEOUT"));
                     Common.debug(1,Thread.currentThread().getName()+" TIMEOUT KILLING CONTROL THREAD");
                     try
                       {
                         // Interrupting wakes the control thread if it is blocked; any exception
                         // is ignored so that do_kill still runs.
                         calling_session.this_thread.interrupt();
                       }
                     catch(Exception ex)
                       {
                       }
                     Common.debug(1,Thread.currentThread().getName()+" TIMEOUT KILLING SESSION");
                     calling_session.do_kill();
                   }
                 else
                    last_bytes_transferd = (calling_session.uiLG("bytes_sent")+calling_session.uiLG("bytes_received"));
               }
           }
         catch(Exception e)
           {
             // Exceptions whose text contains "INTER", such as InterruptedException, skip the
             // level 1 message and are logged only at level 3.
             if(e.toString().toUpperCase().indexOf("INTER")<0)
               Common.debug(1,Thread.currentThread().getName()+" TIMEOUT ERROR:"+e.getMessage());
             Common.debug(3,e);
           }
       }

   }
