// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): reads the watch's contacts (kept by the WatchOpImpl stand-in).
package com.jieli.jl_rcsp.task.contacts;

import android.content.Context;

import com.jieli.jl_rcsp.impl.WatchOpImpl;
import com.jieli.jl_rcsp.task.SimpleTaskListener;

import java.util.ArrayList;
import java.util.List;

public class ReadContactsTask {
    private final WatchOpImpl op;
    private List<DeviceContacts> contacts = new ArrayList<>();
    private SimpleTaskListener listener = new SimpleTaskListener();

    public ReadContactsTask(WatchOpImpl op, Context context) {
        this.op = op;
    }

    public void setListener(SimpleTaskListener listener) { this.listener = listener; }

    public List<DeviceContacts> getContacts() { return contacts; }

    public void start() {
        listener.onBegin();
        contacts = new ArrayList<>(op.getContacts());
        listener.onProgress(100);
        listener.onFinish();
    }
}
