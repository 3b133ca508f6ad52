/*
 * Pooled thread that runs one Runnable at a time, with Server.availableWorkers and
 * Server.busyWorkers holding idle and running workers. startWorker hands a task to the first idle
 * worker that accepts it, or starts a new thread while both lists together hold fewer than 800
 * workers. The run loop polls for a task, waits until active is true, runs it, then clears its
 * state and moves itself back to the available list.
 */
package branevik.server;

import branevik.handlers.Common;

public class Worker implements Runnable {

    /**
     * Volatile because the starting thread writes these fields while the worker thread polls them.
     */
    volatile Runnable task = null;
    volatile boolean active = false;

    public Worker(){
    }

    public void run(){
        while (true){
            while (true){
                try{
                    if (task != null){
                        // startWorker sets active only after moving the worker to the busy list,
                        // so the task cannot finish and remove it before that bookkeeping is done.
                        while (active == false)
                            Thread.sleep(10);// Give it a few myseconds to set up...
                        task.run();
                    }
                    else{
                        Thread.sleep(100);// Keep away from the CPU if we aren't processing
                        continue;
                    }
                }catch(InterruptedException ee){
                    // An interrupt during the waits ends this attempt, and the worker still
                    // returns itself to the pool below.
                    break;
                }catch(Exception e){
                    Common.debug(1,e);
                }
                break;
            }
            // We are done, so remove the worker
            Thread.currentThread().setName("");
            active = false;
            Server.busyWorkers.remove(this);
            // task is cleared before the worker is re-listed, so setWorker accepts it as soon as
            // it appears among available workers.
            task = null;
            Server.availableWorkers.addElement(this);
        }
    }

    /**
     * Synchronized so two starters cannot both claim the same idle worker; a worker that already
     * holds a task refuses.
     */
    synchronized boolean setWorker(Runnable task){
        if (this.task != null)
            return false;

        active = false;
        this.task = task;
        return true;
    }

    public boolean isBusy(){
        if (task != null)
            return true;
        return false;
    }

    // static worker manager functions
    public static boolean startWorker(Runnable task){
        // Find an available worker
        for (int x = 0; x < Server.availableWorkers.size(); x++){
            Worker ww = (Worker)Server.availableWorkers.elementAt(x);
            if (ww.setWorker(task)){
                Server.availableWorkers.remove(ww);
                Server.busyWorkers.addElement(ww);
                ww.active = true;
                return true;
            }
        }
        // No available worker, so make a new one
        if (Server.busyWorkers.size() + Server.availableWorkers.size() >= 800){
            return false;
        }
        Worker ww = new Worker();
        ww.setWorker(task);
        Server.busyWorkers.addElement(ww);
        new Thread(ww).start();
        ww.active = true;
        return true;
    }

}
