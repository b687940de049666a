// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): a health setting as the attribute the watch stores.
package com.jieli.jl_rcsp.model.device.health;

public interface IHealthSettingToAttr {
    /** The setting as "name{field=value, ...}". */
    String toAttr();
}
