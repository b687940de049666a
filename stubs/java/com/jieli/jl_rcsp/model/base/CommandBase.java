// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): an RCSP command: its id, status and parameter.
package com.jieli.jl_rcsp.model.base;

public class CommandBase {
    private final int id;
    private int status;

    public CommandBase(int id) { this.id = id; }

    public int getId() { return id; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
