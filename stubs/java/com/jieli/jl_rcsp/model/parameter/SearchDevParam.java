// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the find-device parameter (op 1 start, 0 stop) and its result.
package com.jieli.jl_rcsp.model.parameter;

public class SearchDevParam {
    private final int op;

    public SearchDevParam(int op) { this.op = op; }

    public int getOp() { return op; }

    public static class SearchDevResultParam extends SearchDevParam {
        public SearchDevResultParam(int result) { super(result); }
    }
}
