/*
 * Holds an index table for history data as a mutable bean: a list of Index entries, each with a
 * start and end sequence number and a second value, plus history type and case in fields inherited
 * from ProtoBufParent.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufHisIndexTable extends ProtoBufParent {
    private List<ProtoBufHisIndexTable.Index> indexList;
    public List<ProtoBufHisIndexTable.Index> getIndexList() { return indexList; }
    public void setIndexList(List<ProtoBufHisIndexTable.Index> v) { indexList = v; }
    public void setHisDataType(int v) { hisDataType = v; }
    public int getHisDataType() { return hisDataType; }
    public void setHisDataCase(int v) { hisDataCase = v; }
    public int getHisDataCase() { return hisDataCase; }

    /**
     * Index keeps startSeq and endSeq as given; nothing here checks that start is not after end.
     */
    public static class Index {
        private int startSeq;
        public int getStartSeq() { return startSeq; }
        public void setStartSeq(int v) { startSeq = v; }
        private int endSeq;
        public int getEndSeq() { return endSeq; }
        public void setEndSeq(int v) { endSeq = v; }
        private int second;
        public int getSecond() { return second; }
        public void setSecond(int v) { second = v; }
    }
}
