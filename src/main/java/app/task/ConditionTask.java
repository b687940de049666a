/*
 * A task that blocks whichever thread runs it until another thread signals the supplied condition
 * under the supplied lock. If either is null, execute returns at once without waiting.
 */
package app.task;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class ConditionTask implements Task {
    private Lock lock;
    private Condition condition;


    public ConditionTask( Lock lock, Condition condition) {
        this.lock = lock;
        this.condition = condition;
    }

    @Override
    public void execute() {
        if (lock == null || condition == null) {
            return;
        }
        lock.lock();
        try {
            condition.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The catch clears the interrupt status, so it is set again here for the caller's
            // thread to see.
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }

    }
}
