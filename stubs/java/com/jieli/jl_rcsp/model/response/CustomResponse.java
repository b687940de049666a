// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the bytes of a custom command's reply.
package com.jieli.jl_rcsp.model.response;

public class CustomResponse {
    private final byte[] data;

    public CustomResponse(byte[] data) { this.data = data; }

    public byte[] getData() { return data; }
}
