// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): writes the contacts to the watch (kept by the WatchOpImpl stand-in).
package com.jieli.jl_rcsp.task.contacts;

import android.content.Context;

import com.jieli.jl_rcsp.impl.WatchOpImpl;
import com.jieli.jl_rcsp.task.SimpleTaskListener;

import java.util.List;

public class UpdateContactsTask {
    private final WatchOpImpl op;
    private final List<DeviceContacts> contacts;
    private SimpleTaskListener listener = new SimpleTaskListener();

    public UpdateContactsTask(WatchOpImpl op, Context context, List<DeviceContacts> contacts) {
        this.op = op;
        this.contacts = contacts;
    }

    public void setListener(SimpleTaskListener listener) { this.listener = listener; }

    public void start() {
        listener.onBegin();
        op.setContacts(contacts);
        listener.onProgress(100);
        listener.onFinish();
    }
}
