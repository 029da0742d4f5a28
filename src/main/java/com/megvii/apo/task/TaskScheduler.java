package com.megvii.apo.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.megvii.apo.util.DebugLog;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaskScheduler {

    public long periodMinutes;
    CopyOnWriteArrayList<ScheduledTask> waitingTasks;
    CopyOnWriteArrayList<ScheduledTask> dueTasks;
    CopyOnWriteArrayList<ScheduledTask> handledTasks;
    private HandlerThread handlerThread;
    public Handler handler;
    public Runnable checkRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                TaskScheduler taskScheduler = TaskScheduler.this;
                taskScheduler.handledTasks.clear();
                if (taskScheduler.waitingTasks.size() > 0) {
                    Iterator<ScheduledTask> it = taskScheduler.waitingTasks.iterator();
                    while (it.hasNext()) {
                        ScheduledTask task = it.next();
                        // a task is due once its interval has fully elapsed since the last run
                        if (System.currentTimeMillis() - task.lastRunTime >= task.intervalMinutes * 60000L) {
                            taskScheduler.handledTasks.add(task);
                            taskScheduler.dueTasks.add(task);
                        }
                    }
                }
                synchronized (taskScheduler.waitingTasks) {
                    taskScheduler.waitingTasks.removeAll(taskScheduler.handledTasks);
                }
                if (!taskScheduler.dueTasks.isEmpty()) {
                    taskScheduler.handledTasks.clear();
                    Iterator<ScheduledTask> it2 = taskScheduler.dueTasks.iterator();
                    while (it2.hasNext()) {
                        ScheduledTask dueTask = it2.next();
                        dueTask.lastRunTime = System.currentTimeMillis();
                        dueTask.action.execute();
                        taskScheduler.handledTasks.add(dueTask);
                        dueTask.lastRunTime = System.currentTimeMillis();
                        taskScheduler.waitingTasks.add(dueTask);
                    }
                    synchronized (taskScheduler.dueTasks) {
                        taskScheduler.dueTasks.removeAll(taskScheduler.handledTasks);
                    }
                }
            } catch (Throwable throwable) {
                DebugLog.logError(throwable);
            }
            if (TaskScheduler.this.periodMinutes > 0) {
                TaskScheduler.this.handler.postDelayed(this, TaskScheduler.this.periodMinutes * 60000);
            }
        }
    };

    public static final class Holder {
        private static final TaskScheduler INSTANCE = new TaskScheduler((byte) 0);

        public static TaskScheduler getInstance() {
            return INSTANCE;
        }
    }

    TaskScheduler(byte marker) {
        this();
    }

    private TaskScheduler() {
        try {
            this.waitingTasks = new CopyOnWriteArrayList<>();
            this.dueTasks = new CopyOnWriteArrayList<>();
            this.handledTasks = new CopyOnWriteArrayList<>();
            this.handlerThread = new HandlerThread("di");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper());
        } catch (Throwable throwable) {
            DebugLog.logError(throwable);
        }
    }

    public final TaskScheduler addTask(ScheduledTask task) {
        try {
            this.dueTasks.add(task);
        } catch (Throwable throwable) {
            DebugLog.logError(throwable);
        }
        return this;
    }
}
