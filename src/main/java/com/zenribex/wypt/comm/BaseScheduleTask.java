/*
 * Runs a background job on a shared three-thread scheduled pool, either once, with fixed delay or
 * at a fixed rate, and hands each result back through a Handler. ScheduledTask.run calls
 * doInBackground with the params saved at scheduling time. postResult wraps the result in a
 * ResultEntity and posts POST_TASK, so onFinishOne runs on the handler's thread. interrupt posts
 * TASK_END, which calls cancel on that thread. status guards each scheduling method: only a
 * PENDING task may start, and cancel or a completed one-shot run return it to PENDING.
 */
package com.zenribex.wypt.comm;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Task基类
 * 
 * 
 * @param <Param>
 */
public abstract class BaseScheduleTask<Param, Result> {

    private static final String LOG_TAG = "BaseScheduleTask";

    /**
     * Static, so every instance shares these three threads, named "BaseScheduleTask #1", "#2" and
     * so on. Three busy tasks delay every other task.
     */
    private static volatile ScheduledExecutorService scheduledExecutor = Executors
            .newScheduledThreadPool(3, new ThreadFactory() {

                private final AtomicInteger mCount = new AtomicInteger(1);

                public Thread newThread(Runnable r) {
                    return new Thread(r, LOG_TAG + " #" + mCount.getAndIncrement());
                }
            });
    private final ScheduledTask task = new ScheduledTask();

    private ScheduledFuture<Result> future;

    private Status status = Status.PENDING;

    private AtomicBoolean isCycle = new AtomicBoolean(false);

    private static final int POST_TASK = 0x01;// 后台任务
    private static final int TASK_END = 0x02;// 完成任务

    /**
     * Built with the no-argument Handler constructor while the task is constructed, so the task
     * must be created on a thread with a Looper; onFinishOne and cancel from TASK_END run there.
     */
    private final Handler handler = new ScheduleHandler<Param, Result>();

    /**
     * 单次执行
     * 
     * @param initialDelay
     * @param params
     */
    public void schedule(long initialDelay, Param... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is already running.");
        }

        // true marks the one-shot mode. postResult then resets status to PENDING after the single
        // result, so the same instance can be scheduled again; the periodic modes set false and
        // stay RUNNING until cancel.
        isCycle.set(true);

        status = Status.RUNNING;
        task.setParams(params);
        future = (ScheduledFuture<Result>) scheduledExecutor.schedule(task, initialDelay,
                TimeUnit.MILLISECONDS);
    }

    /**
     * 定时循环执行<br>
     * 1.在initialDelay(ms)时间之后首次执行该任务<br>
     * 2.每次任务执行完毕后，间隔delay(ms)再执行下一次<br>
     * 3.任务不通过Cancel()程序无法停止
     * 
     * @param initialDelay
     * @param delay ms
     * @param params
     */
    public void scheduleWithFixedDelay(long initialDelay, long delay, Param... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is already running.");
        }

        isCycle.set(false);

        task.setParams(params);

        status = Status.RUNNING;
        future = (ScheduledFuture<Result>) scheduledExecutor.scheduleWithFixedDelay(task,
                initialDelay, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 定时循环执行<br>
     * 1.在initialDelay(ms)之后，以period(ms)为周期执行任务<br>
     * 2.若当前任务时间（task执行时间+系统语句执行时间+延迟）大于period(ms)，则当任务执行完成后立刻开始一个新任务<br>
     * 3.任务不通过Cancel()程序无法停止
     * 
     * @param initialDelay
     * @param period ms
     * @param params
     */
    public void scheduleAtFixedRate(long initialDelay, long period, Param... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is already running.");
        }

        isCycle.set(false);

        task.setParams(params);

        status = Status.RUNNING;
        future = (ScheduledFuture<Result>) scheduledExecutor.scheduleAtFixedRate(task,
                initialDelay, period, TimeUnit.MILLISECONDS);

    }

    protected void onFinishOne(Result param) {
    }

    protected void onCanceled() {
    }

    public Status getStatus() {
        return status;
    }

    public boolean isCycle() {
        return isCycle.get();
    }

    public void cancel() {
        if (status == Status.RUNNING) {
            // cancel(true) also interrupts a running worker and stops further periodic runs.
            // Because of the RUNNING check, a second cancel does nothing.
            future.cancel(true);
            status = Status.PENDING;
        }
    }

    protected void interrupt() {
        ResultEntity<Param, Result> resultEntity =
                new ResultEntity<Param, Result>(this, null);
        Message message = handler.obtainMessage(TASK_END, resultEntity);
        message.sendToTarget();
    }

    protected abstract Result doInBackground(Param... params);

    private void postResult(Result param) {
        ResultEntity<Param, Result> resultEntity =
                new ResultEntity<Param, Result>(this, param);
        Message message = handler.obtainMessage(POST_TASK, resultEntity);
        message.sendToTarget();

        // Example: after schedule(500, "x"), the single run posts its result and status goes back
        // to PENDING; after scheduleAtFixedRate it stays RUNNING.
        if (resultEntity.getTask().isCycle()) {
            status = Status.PENDING;
        }
    }

    private static class ScheduleHandler<Param, Result> extends Handler {

        @Override
        public void handleMessage(Message msg) {
            ResultEntity<Param, Result> resultEntity =
                    (ResultEntity<Param, Result>) msg.obj;
            switch (msg.what) {
                case POST_TASK:
                    // Runs on the handler's Looper thread, not on the pool thread that produced
                    // the result.
                    resultEntity.getTask().onFinishOne(resultEntity.getResult());
                    break;
                case TASK_END:
                    resultEntity.getTask().cancel();
                    break;
            }
        }

    }

    private static class ResultEntity<Param, Result> {

        private BaseScheduleTask<Param, Result> task;

        private Result result;

        public ResultEntity(BaseScheduleTask<Param, Result> task, Result result) {
            this.task = task;
            this.result = result;
        }

        public BaseScheduleTask<Param, Result> getTask() {
            return task;
        }

        public Result getResult() {
            return result;
        }

    }

    private class ScheduledTask implements Runnable {

        /**
         * Set before the future is submitted, so each run of a periodic task reuses the same
         * params array.
         */
        private Param[] params;

        public void setParams(Param... params) {
            this.params = params;
        }

        @Override
        public void run() {
            postResult(doInBackground(params));
        }

    }

    /**
     * Indicates the current status of the task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }
}
