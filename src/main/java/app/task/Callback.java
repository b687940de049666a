/*
 * One-method hook that TaskWorker invokes when a send task times out or retries too often.
 */
package app.task;

public interface Callback {
    void onFinished();
}
