// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): builds the commands the app sends.
package com.jieli.jl_rcsp.util;

import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.command.SearchDevCmd;
import com.jieli.jl_rcsp.model.command.custom.CustomCmd;
import com.jieli.jl_rcsp.model.parameter.CustomParam;
import com.jieli.jl_rcsp.model.parameter.SearchDevParam;

public final class CommandBuilder {
    private CommandBuilder() {
    }

    public static CommandBase buildCustomCmd(byte[] data) {
        return new CustomCmd(new CustomParam(data));
    }

    /** op 1 starts ringing for timeoutSec seconds; way and player are kept only by the real SDK. */
    public static CommandBase buildSearchDevCmd(int op, int timeoutSec, int way, int player) {
        return new SearchDevCmd(new SearchDevParam(op));
    }
}
