// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): a notification pushed to the watch.
package com.jieli.jl_rcsp.model;

public class NotificationMsg {
    private String appName;
    private int flag;
    private String title;
    private String content;
    private long time;
    private int op;

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getOp() { return op; }
    public void setOp(int op) { this.op = op; }

    @Override
    public String toString() { return "NotificationMsg{" + appName + ", " + title + ", " + content + "}"; }
}
