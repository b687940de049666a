/*
 * Holds schedule values decoded from a device reply. parseData first checks the payload-length
 * code, then uses the command byte at index 2 to choose which fields to fill. The constructor and
 * setters set the same fields directly.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import brirevo.sdk.config.util.ByteStrings;

import java.util.Arrays;

public class ScheduleResult {
    private int result;
    private int max;
    private int dayMax;
    private int odd;

    public ScheduleResult( ) { }

    public ScheduleResult(int max, int dayMax, int odd) {
        this.max = max;
        this.dayMax = dayMax;
        this.odd = odd;
    }

    public int getDayMax(){
        return this.dayMax;
    }

    public int getMax( ){
        return this.max;
    }

    public int getOdd( ){
        return this.odd ;
    }

    public int getResult(){
        return this.result;
    }

    /**
     * Length code 3 leaves every field unchanged, and codes other than 1 or 2 are ignored.
     * Arrays.copyOfRange pads with zeros past the end but throws when a start index exceeds the
     * array length, so a 0x1E reply needs at least six bytes.
     */
    public void parseData(int payloadLength , byte[] rawData){
        if(payloadLength == 3){
            //没有数据返回
        }else if(payloadLength == 1 || payloadLength == 2){
            if(rawData[2] == 0x1E){
                int max = ByteStrings.bytesToInt(Arrays.copyOfRange(rawData, 4,5));
                int dayMax = ByteStrings.bytesToInt(Arrays.copyOfRange(rawData , 5 ,6));
                int odd = ByteStrings.bytesToInt(Arrays.copyOfRange(rawData , 6 , 7));

                setMax(max );
                setDayMax(dayMax);
                setOdd(odd);
            }else if(rawData[2] == 0x1D){
                // Only this branch writes result; a 0x1E reply leaves it as it was.
                int result = ByteStrings.bytesToInt(Arrays.copyOfRange(rawData , 4 ,5));
                setResult(result);
            }
        }
    }

    public void setDayMax(int dayMax) {
        this.dayMax = dayMax;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setOdd(int odd) {
        this.odd = odd;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
