/*
 * Decodes a device reply that lists supported sport modes. Byte 4 becomes maxSuport and the bytes
 * after it become the types array, which getTypes returns without copying.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import brirevo.sdk.config.util.ByteStrings;

import java.util.Arrays;

public class SportType {
    private int maxSuport;
    private int[] types;

    public int getMaxSuport(){
        return this.maxSuport;
    }
    public int[] getTypes(){
        return this.types;
    }

    //读取运动模式
    public void parseData( int payloadLength,byte[] rawData){
        if(payloadLength == 3){
            //没有数据返回

        }else if(payloadLength == 1 || payloadLength == 2){
            if (rawData.length < 4) {
                return;
            }
            // The claimed count is byte 3 minus one, clamped to the bytes available from index 5
            // and to zero. For example, rawData[3]=4 with 9 bytes gives min(3,4)=3 types from
            // indices 5 to 7. A byte above 0x7F is negative, so it yields no types.
            int typeCount = Math.max(0, Math.min(rawData[3] - 1, rawData.length - 5));
            int[] typeArr = new int[typeCount];
            for (int i = 0; i < typeArr.length ; i ++){
                int item = ByteStrings.bytesToInt(Arrays.copyOfRange(rawData , 5 + 1 * i ,6 + 1 * i));
                typeArr[i] = item;
            }
            // 解析
            setMaxSuport(ByteStrings.bytesToInt(Arrays.copyOfRange(rawData , 4,5)));
            setTypes(typeArr);
        }
    }

    public void setMaxSuport(int maxSuport) {
        this.maxSuport = maxSuport;
    }

    public void setTypes(int[] types) {
        this.types = types;
    }
}
