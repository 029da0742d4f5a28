/*
 * Runs ScheduledTask actions on a private HandlerThread. addTask() places a task in dueTasks. Each
 * pass of checkRunnable first moves waiting tasks whose interval has elapsed into dueTasks. It
 * then runs every due action on the handler thread, stamps lastRunTime and returns the task to
 * waitingTasks. handledTasks collects the batch each step has moved so it can be removed in one
 * call. When periodMinutes is positive, the pass reposts itself, so tasks cycle between the lists.
 */
package com.megvii.apo.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.megvii.apo.util.DebugLog;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaskScheduler {

    public long periodMinutes;
    /**
     * Tasks waiting for their interval to elapse; copy-on-write lists let the pass iterate a
     * snapshot while adding to and removing from the lists.
     */
    CopyOnWriteArrayList<ScheduledTask> waitingTasks;
    CopyOnWriteArrayList<ScheduledTask> dueTasks;
    CopyOnWriteArrayList<ScheduledTask> handledTasks;
    private HandlerThread handlerThread;
    public Handler handler;
    public Runnable checkRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                // Cleared first so each pass starts with an empty record of moved tasks.
                handledTasks.clear();
                if (waitingTasks.size() > 0) {
                    Iterator<ScheduledTask> it = waitingTasks.iterator();
                    while (it.hasNext()) {
                        ScheduledTask task = it.next();
                        // a task is due once its interval has fully elapsed since the last run
                        if (System.currentTimeMillis() - task.lastRunTime >= task.intervalMinutes * 60000L) {
                            // With intervalMinutes 5, a task qualifies once at least 300000 ms
                            // have passed; an interval of 0 makes it due on every pass.
                            handledTasks.add(task);
                            dueTasks.add(task);
                        }
                    }
                }
                // Due tasks leave the waiting list only after the scan, in one removeAll call,
                // rather than inside the loop.
                synchronized (waitingTasks) {
                    waitingTasks.removeAll(handledTasks);
                }
                if (!dueTasks.isEmpty()) {
                    handledTasks.clear();
                    Iterator<ScheduledTask> it2 = dueTasks.iterator();
                    while (it2.hasNext()) {
                        ScheduledTask dueTask = it2.next();
                        // The time is stamped before and after execute(), and the later stamp
                        // wins. A 2-minute action with a 5-minute interval is therefore next due 5
                        // minutes after it finishes.
                        dueTask.lastRunTime = System.currentTimeMillis();
                        // Runs synchronously on the handler thread; a thrown error ends the loop,
                        // is logged by the catch below, and the pass still reschedules.
                        dueTask.action.execute();
                        handledTasks.add(dueTask);
                        dueTask.lastRunTime = System.currentTimeMillis();
                        waitingTasks.add(dueTask);
                    }
                    synchronized (dueTasks) {
                        dueTasks.removeAll(handledTasks);
                    }
                }
            } catch (Throwable throwable) {
                DebugLog.logError(throwable);
            }
            // Reposts after periodMinutes * 60000 ms, so 10 gives 600000; with 0 or less, nothing
            // is reposted here.
            if (periodMinutes > 0) {
                handler.postDelayed(this, periodMinutes * 60000);
            }
        }
    };

    /**
     * INSTANCE is built when Holder is first initialized, and class initialization creates it
     * exactly once.
     */
    public static final class Holder {
        private static final TaskScheduler INSTANCE = new TaskScheduler();

        public static TaskScheduler getInstance() {
            return INSTANCE;
        }
    }

    private TaskScheduler() {
        try {
            this.waitingTasks = new CopyOnWriteArrayList<>();
            this.dueTasks = new CopyOnWriteArrayList<>();
            this.handledTasks = new CopyOnWriteArrayList<>();
            // Starts the worker thread named "di" whose looper backs the handler; a failure is
            // only logged, which can leave later fields null.
            this.handlerThread = new HandlerThread("di");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper());
        } catch (Throwable throwable) {
            DebugLog.logError(throwable);
        }
    }

    /**
     * Goes straight to dueTasks, so the task runs on the next pass regardless of its interval;
     * returns this for chaining.
     */
    public final TaskScheduler addTask(ScheduledTask task) {
        try {
            this.dueTasks.add(task);
        } catch (Throwable throwable) {
            DebugLog.logError(throwable);
        }
        return this;
    }
}
