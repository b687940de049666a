// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the bytes of a custom command.
package com.jieli.jl_rcsp.model.parameter;

public class CustomParam {
    private final byte[] data;

    public CustomParam(byte[] data) { this.data = data; }

    public byte[] getData() { return data; }
}
