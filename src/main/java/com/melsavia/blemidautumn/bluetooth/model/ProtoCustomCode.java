/*
 * Holds a reply as a mutable bean: a numeric code, its text form codeStr, a yes-or-no retType and
 * a list of DialIndexGroup pairs; code and codeStr are set separately and not kept in step.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoCustomCode {
    private int code;
    public int getCode() { return code; }
    public void setCode(int v) { code = v; }
    private String codeStr;
    public String getCodeStr() { return codeStr; }
    public void setCodeStr(String v) { codeStr = v; }
    private List<ProtoCustomCode.DialIndexGroup> group;
    public List<ProtoCustomCode.DialIndexGroup> getGroup() { return group; }
    public void setGroup(List<ProtoCustomCode.DialIndexGroup> v) { group = v; }
    private boolean retType;
    public boolean isRetType() { return retType; }
    public void setRetType(boolean v) { retType = v; }

    /**
     * DialIndexGroup pairs a dial index with a group index as two ints that default to 0.
     */
    public static class DialIndexGroup {
        private int dialIndex;
        public int getDialIndex() { return dialIndex; }
        public void setDialIndex(int v) { dialIndex = v; }
        private int groupIndex;
        public int getGroupIndex() { return groupIndex; }
        public void setGroupIndex(int v) { groupIndex = v; }
    }
}
