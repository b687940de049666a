package app.task;

import android.content.Context;

/**
 * The SDK's write queue: every command for the band becomes a SendTask, and one TaskWorker thread
 * runs them in order. A task stays current until the connection reports it written
 * ({@link #finishCurrent()}), or until the worker gives up on it (15 s, or more than 5 tries).
 * The several send names are the callers' names for the same thing: queue one command.
 */
public class CommandQueue {
    private static volatile CommandQueue instance;

    private final TaskQueue<Task> queue = new TaskQueue<>();
    private final TaskWorker worker;
    private volatile boolean paused;
    private volatile boolean waitingForReply;

    private CommandQueue() {
        worker = new TaskWorker("CommandQueue", queue, this::finishCurrent);
        worker.setDaemon(true);
        worker.start();
    }

    public static CommandQueue getInstance() {
        if (instance == null) {
            synchronized (CommandQueue.class) {
                if (instance == null) instance = new CommandQueue();
            }
        }
        return instance;
    }

    public static CommandQueue get() {
        return getInstance();
    }

    public void addTask(Task task) {
        queue.addLast(task);
    }

    public void send(Context context, byte[] data) {
        addTask(new SendTask(context, data));
    }

    public void enqueue(Context context, byte[] data) {
        send(context, data);
    }

    public void write(Context context, byte[] data) {
        send(context, data);
    }

    public void sendCommand(Context context, byte[] data) {
        send(context, data);
    }

    public void addCommand(Context context, byte[] data) {
        send(context, data);
    }

    public void addProtoCommand(Context context, byte[] data) {
        send(context, data);
    }

    /** Queues data to go after a pause of delayMs once its turn comes. */
    public void sendDelayed(Context context, int delayMs, byte[] data) {
        addTask(new SendTask(context, delayMs, data));
    }

    /** A file chunk: a short pause (delayMs) before each write. */
    public void sendFileData(Context context, int delayMs, byte[] data) {
        addTask(new SendTask(context, delayMs, data));
    }

    public boolean contains(Task task) {
        return queue.contains(task);
    }

    public void removeTask(Task task) {
        queue.removeItem(task);
        worker.signalWaiters();
    }

    /** The current task is done: drop it and let the worker take the next. */
    public void finishCurrent() {
        waitingForReply = false;
        queue.removeFirst();
        worker.signalWaiters();
    }

    /** The queued task that writes this very data, or null once it has left the queue. */
    public Task taskOf(byte[] data) {
        synchronized (queue.getItems()) {
            for (Task task : queue.getItems()) {
                if (task instanceof SendTask && ((SendTask) task).getPayload() == data) return task;
            }
        }
        return null;
    }

    /** The link has written this task: drop it, and only it, and let the worker take the next. */
    public void finish(Task task) {
        waitingForReply = false;
        queue.removeItem(task);
        worker.signalWaiters();
    }

    public void next() {
        finishCurrent();
    }

    public void clear() {
        queue.clear();
        worker.signalWaiters();
    }

    public Task peekTask() {
        return queue.peekFirst();
    }

    public Task currentTask() {
        return queue.peekFirst();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setWaitingForReply(boolean waiting) {
        waitingForReply = waiting;
    }

    /** Commands are waiting or one is being written. */
    public boolean isBusy() {
        return !queue.isEmpty();
    }

    /** The link is up again: go on with what was queued. */
    public void onConnected() {
        paused = false;
        worker.signalWaiters();
    }
}
