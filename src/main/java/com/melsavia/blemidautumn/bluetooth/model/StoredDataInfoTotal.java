/*
 * Splits a stored-data summary reply into fixed seven-byte records after a four-byte header. Each
 * record becomes a StoredDataInfoDetail kept in infoList, and the record count is stored in
 * dataTypeNum.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import brirevo.sdk.config.util.ByteStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoredDataInfoTotal {
    private int dataTypeNum;
    private List<StoredDataInfoDetail> infoList;

    public StoredDataInfoTotal(){
        this.infoList = new ArrayList<>();
    }
    public int getDataTypeNum(){
        return this.dataTypeNum;
    }
    public List<StoredDataInfoDetail> getInfoList(){
        return this.infoList;
    }

    public void parseData(int payloadLength , byte[] rawData){
        if(payloadLength == 3){
            //没有数据返回

        }else if(payloadLength == 1 || payloadLength == 2){
            if (rawData.length < 4) {
                return;
            }
            // Integer division drops a trailing partial record. For example, 18 bytes give
            // (18-4)/7 = 2 records, at indices 4-10 and 11-17.
            setDataTypeNum((rawData.length - 4) / 7);

            // Clearing first makes each parse replace the earlier records; this also clears any
            // list passed in through setInfoList.
            infoList.clear();
            for(int i = 0 ; i < dataTypeNum ;i ++){
                byte[] dataBytes = Arrays.copyOfRange(rawData , 4 + i * 7 , 4 + (i + 1) * 7);
                StoredDataInfoDetail detail = new StoredDataInfoDetail();
                // The type byte is widened as a signed value, so types above 0x7F become negative.
                detail.setType(dataBytes[0]);
                detail.setMax_range(ByteStrings.bytesToInt(Arrays.copyOfRange(dataBytes,1,3)));
                detail.setStart_index(ByteStrings.bytesToInt(Arrays.copyOfRange(dataBytes,3,5)));
                detail.setEnd_index(ByteStrings.bytesToInt(Arrays.copyOfRange(dataBytes,5,7)));

                infoList.add(detail);
            }
        }

    }

    public void setDataTypeNum(int dataTypeNum) {
        this.dataTypeNum = dataTypeNum;
    }

    public void setInfoList(List<StoredDataInfoDetail> infoList) {
        this.infoList = infoList;
    }
}
