// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the find-device command (id 25).
package com.jieli.jl_rcsp.model.command;

import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.parameter.SearchDevParam;

public class SearchDevCmd extends CommandBase {
    private SearchDevParam param;

    public SearchDevCmd(SearchDevParam param) {
        super(25);
        this.param = param;
    }

    public SearchDevParam getParam() { return param; }
    public void setParam(SearchDevParam param) { this.param = param; }
}
