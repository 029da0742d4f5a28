/*
 * Holds one repeating job: its interval in minutes, the action to run, and a mutable lastRunTime
 * that starts at 0.
 */
package com.megvii.apo.task;

/**
 * TaskScheduler 中的任务：距上次运行满 intervalMinutes 分钟后再次执行 action
 */
public class ScheduledTask {
    public long lastRunTime;
    public final long intervalMinutes;
    public final Action action;

    public ScheduledTask(long intervalMinutes, Action action) {
        this.intervalMinutes = intervalMinutes;
        this.action = action;
    }

    public interface Action {
        void execute();
    }
}
