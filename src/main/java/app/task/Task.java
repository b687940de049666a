/*
 * Unit of work run by TaskWorker, which calls execute on its thread.
 */
package app.task;

public interface Task {
    public abstract void execute();
}
