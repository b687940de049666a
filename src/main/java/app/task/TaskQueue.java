/*
 * A generic FIFO over a LinkedList whose own monitor guards every change. A separate monitor,
 * emptyLock, exists only for blocking reads. Each add releases the list lock, then calls notifyAll
 * on emptyLock. takeFirst, waitForFirst and waitForLast wait once on emptyLock while the list is
 * empty, then re-read under the list lock. They return null if it is still empty or the wait was
 * interrupted. size and getItems bypass locking.
 */
package app.task;

import java.util.LinkedList;
import java.util.List;

/**
 * 消息队列
 * @param <E> 可以是任意类型
 */
public class TaskQueue<E> {

  /**
   * Adds never hold both monitors at once; blocking reads take emptyLock and then the list lock
   * inside isEmpty.
   */
  private final Object emptyLock = new Object();
  private final LinkedList<E> items = new LinkedList<>();

  public void addAllFirst(List<E> array) {
    synchronized (items) {
      // Index 0 prepends the whole list while keeping its internal order.
      items.addAll( 0, array );
    }

  synchronized (emptyLock) {
      emptyLock.notifyAll();
    }
  }

  public void insertAllAfterHead(List<E> array) {
    synchronized (items) {
      // Index 1 keeps the current head first; on an empty list LinkedList throws
      // IndexOutOfBoundsException.
      items.addAll( 1, array );
    }

    synchronized (emptyLock) {
      emptyLock.notifyAll();
    }
  }

  public void addAllLast(List<E> array) {
    synchronized (items) {
      items.addAll( array );
    }

    synchronized (emptyLock) {
      emptyLock.notifyAll();
    }
  }

  public void addFirst(E item) {
    synchronized (items) {
      items.addFirst( item );
    }

    synchronized (emptyLock) {
      emptyLock.notifyAll();
    }
  }

  public void addHead(E item) {
    synchronized (items) {
      items.add( 0, item );
    }

    synchronized (emptyLock) {
      emptyLock.notifyAll();
    }
  }

  public void addLast(E item) {
    synchronized (items) {
      items.add( item );
    }

    synchronized (emptyLock) {
      emptyLock.notifyAll();
    }
  }

  public void clear() {
    // Clearing does not notify, since no waiter can be satisfied by an empty list.
    synchronized (items) {
      items.clear();
    }
  }

  public boolean contains(E item) {
    // Cheap unlocked check first, then a recheck under the lock, because another thread may change
    // the size in between.
    if (items.size() == 0) {
      return false;
    }
    synchronized (items) {
      if (items.size() > 0) {
        return items.contains( item );
      }
    }
    return false;
  }

  // 阻塞
  public E takeFirst() {
    if (items.size() == 0) {
      try {
        synchronized (emptyLock) {
          // Emptiness is checked while holding emptyLock, so an add that inserts and then notifies
          // cannot slip between the check and the wait.
          if (isEmpty()) {
            emptyLock.wait();
          }
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
        // An interrupted wait returns null, and the interrupt status is left cleared.
        return null;
      }
    }

    synchronized (items) {
      // Another consumer may have taken the item after the wake-up, which is why this can still
      // return null.
      if (items.size() > 0)
        return items.removeFirst();
    }
    return null;
  }

  public LinkedList<E> getItems() {
    // Returns the live list, not a copy, so reading or iterating it without holding its monitor
    // races with the methods here.
    return items;
  }

  // 阻塞
  public E waitForLast() {
    if (items.size() == 0) {
      try {
        synchronized (emptyLock) {
          if (isEmpty()) {
            emptyLock.wait();
          }
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
        return null;
      }
    }
    synchronized (items) {
      // Returns the tail without removing it.
      if (items.size() > 0)
        return items.getLast();
    }
    return null;
  }

  // 阻塞
  public E waitForFirst() {
    if (items.size() == 0) {
      try {
        synchronized (emptyLock) {
          if (isEmpty()) {
            emptyLock.wait();
          }
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
        return null;
      }
    }
    synchronized (items) {
      if (items.size() > 0)
        return items.getFirst();
    }
    return null;
  }

  public E peekFirst() {
    synchronized (items) {
      if (items.size() > 0)
        return items.getFirst();
    }
    return null;
  }

  public boolean isEmpty() {
    synchronized (items) {
      return items.size() == 0;
    }
  }

  public void removeFirst() {
    if (items.size() == 0) {
      return;
    }
    synchronized (items) {
      if (items.size() > 0) {
        items.removeFirst();
      }
    }
  }

  public void removeItem(E item) {
    if (items.size() == 0) {
      return;
    }
    synchronized (items) {
      if (items.size() > 0) {
        items.remove( item );
      }
    }
  }

  public int size() {
    // Unsynchronized, so the value may already be stale when used.
    return items.size();
  }
}
