// Stand-in for Goodix libcomx (not served): an event source that posts data to its listeners.
package com.goodix.ble.libcomx.event;

import java.util.concurrent.CopyOnWriteArrayList;

public class Event<T> {
    /** Hears one event source. */
    public interface Listener<T> {
        void onEvent(Object src, int evtType, T evtData);
    }

    private final Object src;
    private final int evtType;
    private final CopyOnWriteArrayList<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    public Event(Object src, int evtType) {
        this.src = src;
        this.evtType = evtType;
    }

    public void register(Listener<T> listener) {
        listeners.addIfAbsent(listener);
    }

    public void postMessage(T data) {
        for (Listener<T> l : listeners) l.onEvent(src, evtType, data);
    }
}
