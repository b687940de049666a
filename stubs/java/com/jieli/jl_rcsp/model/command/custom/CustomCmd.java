// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the custom command (id 255) and its reply.
package com.jieli.jl_rcsp.model.command.custom;

import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.parameter.CustomParam;
import com.jieli.jl_rcsp.model.response.CustomResponse;

public class CustomCmd extends CommandBase {
    private final CustomParam param;
    private CustomResponse response;

    public CustomCmd(CustomParam param) {
        super(255);
        this.param = param;
    }

    public CustomParam getParam() { return param; }
    public CustomResponse getResponse() { return response; }
    public void setResponse(CustomResponse response) { this.response = response; }
}
