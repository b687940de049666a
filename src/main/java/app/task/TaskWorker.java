/*
 * A worker thread that loops forever over a shared TaskQueue. Each pass peeks at the head without
 * removing it. Non-send tasks are executed directly. A SendTask goes through retry and timeout
 * logic: a new head is sent and remembered as currentTask. If the same object is still at the head
 * on a later pass, the thread pauses about a second and may fire the callback. The lock and
 * condition back those pauses, and signalWaiters cuts them short.
 */
package app.task;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.logger.Logger;

/**
 * 任务处理线程类
 */
public class TaskWorker extends Thread {

    private static final String TAG = TaskWorker.class.getSimpleName();
    private final Callback callback;
    private Condition condition;
    private TaskQueue<Task> queue;
    private Task currentTask;
    private byte[] lastPayload = new byte[0];
    private Lock lock;
    /**
     * Time of the last send of currentTask; runTime is the time of the latest check against it.
     */
    private long lastRunTime;
    private long runTime;

    public TaskWorker(String name, TaskQueue<Task> queue, Callback callback) {
        super(name);
        this.queue = queue;
        lock = new ReentrantLock();
        condition = lock.newCondition();
        this.callback = callback;
    }

    private void waitSeconds(long seconds) {
        if (seconds <= 0)
            return;
        lock.lock();
        try {
            // Returns after the timeout, or earlier when signalWaiters runs; an interrupt is
            // swallowed here.
            condition.await(seconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public Condition getCondition() {
        return condition;
    }

    public Lock getLock() {
        return lock;
    }

    /**
     * A new condition is created, so threads still waiting on the old one are not woken by
     * signalWaiters afterwards.
     */
    public void setLock(Lock lock) {
        this.lock = lock;
        this.condition = lock.newCondition();
    }

    public void signalWaiters() {
        lock.lock();
        //唤醒所有在等待该锁的线程
        condition.signalAll();
        lock.unlock();
    }

    @Override
    public void run() {
        while (true) {
            // 被中断时只清除中断标志，线程继续运行
            if (Thread.interrupted())
                continue;
            // Peeks without removing, so a task stays at the head until something takes it out.
            Task task = queue.waitForFirst();

            if (task instanceof SendTask) {
                //仍是当前正在执行的任务
                if (currentTask != null && currentTask == task && (!((SendTask) task).isNeedRetry() || ((SendTask) task).getRetryCount() > 5)) {
                    runTime = System.currentTimeMillis();
                    waitSeconds(1);

                    // Resets the base if the clock moved backwards, so the difference below cannot
                    // go negative.
                    if (runTime < lastRunTime) {
                        lastRunTime = runTime;
                    }
                    // Example: sent at time 0 and still at the head at 15,000 ms, the callback
                    // fires; a seventh attempt (retryCount 6) fires it regardless of time.
                    if (runTime - lastRunTime >= 15000 || ((SendTask) task).getRetryCount() > 5) {
                        if (callback != null)
                            callback.onFinished();//超时或重发超过5次
                    }

                } else {//如果还未开启任务
                    if (((SendTask) task).isNeedRetry()) {//是否需要重复发送
                        // Retrying tasks pause about a second first, so resends are spaced at
                        // least that far apart.
                        waitSeconds(1);
                    }
                    if (((SendTask) task).isWaitForAck() && queue.size() > 1) {
                        //如果需要等待回复信息，且队列中的任务数量大于1，执行后清空队列
                        ((SendTask) task).execute();
                        // An ack-waiting task with others behind it is sent once, then the whole
                        // queue, including itself, is dropped.
                        queue.clear();
                    } else {//当前最新需要执行的任务

                        Logger.debugWithTag( TAG, "id = " + getId() + "  " + getName() + ": task.task()" + "queue size：" + queue.size() );
                        lastPayload = ((SendTask) task).getPayload();
                        ((SendTask) task).execute();
                        // Recorded after sending, so the next pass that sees the same head takes
                        // the waiting branch above.
                        currentTask = task;
                        lastRunTime = System.currentTimeMillis();
                        if (((SendTask) task).isWaitForAck()) {
                            // Ack-waiting tasks leave the queue right after sending; other send
                            // tasks stay at the head.
                            queue.removeFirst();
                        }
                    }
                    Logger.warnWithTag( TAG, getName() + ": task is null." );
                }

            } else if (task != null) {
                // waitForFirst does not remove tasks, so a task still at the head runs again on
                // the next pass unless its execute or another thread removes it.
                task.execute();
            }
        }
    }
}
