/*
 * Holds a user profile of height, weight, gender, age, target and two distance sizes, set one by
 * one through the setters or filled together by parseData from a received payload. parseData cuts
 * fixed ranges out of the byte array and turns each slice into an int with ByteStrings.bytesToInt.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import brirevo.sdk.config.util.ByteStrings;

import java.util.Arrays;

public class IWUserInfo {

    private int height;
    private int weight;
    private int gender;
    private int age;
    private int target;
    private int distanceSize;
    private int distanceSizeRun;


    //----------------------------------Get------------------------------------------------

    public int getAge() {
        return age;
    }

    public int getDistanceSize() {
        return distanceSize;
    }

    public int getDistanceSizeRun() {
        return distanceSizeRun;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public int getTarget() {
        return target;
    }

    public int getWeight() {
        return weight;
    }

    //----------------------------------Set------------------------------------------------
    public void setAge(int age) {
        this.age = age;
    }

    public void setDistanceSize(int distanceSize) {
        this.distanceSize = distanceSize;
    }

    public void setDistanceSizeRun(int distanceSizeRun) {
        this.distanceSizeRun = distanceSizeRun;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    // Types 1 and 2 carry the user info at fixed byte offsets of the payload.
    public void parseData(int dataType, byte[] data) {
        // Only types 1 and 2 are parsed, and any other type leaves every field unchanged. Offsets
        // 4 to 11 are read, so a shorter array makes copyOfRange throw if it starts before offset
        // 4, or pad the missing bytes with zeros otherwise.
        if (dataType != 3 && (dataType == 1 || dataType == 2)) {
            setHeight(ByteStrings.bytesToInt(Arrays.copyOfRange(data, 4, 5)));
            setWeight(ByteStrings.bytesToInt(Arrays.copyOfRange(data, 5, 6)));
            setGender(ByteStrings.bytesToInt(Arrays.copyOfRange(data, 6, 7)));
            setAge(ByteStrings.bytesToInt(Arrays.copyOfRange(data, 7, 8)));
            // Target is the only two-byte field, taken from offsets 8 and 9, so the distance sizes
            // start at offset 10.
            setTarget(ByteStrings.bytesToInt(Arrays.copyOfRange(data, 8, 10)));
            setDistanceSize(ByteStrings.bytesToInt(Arrays.copyOfRange(data, 10, 11)));
            setDistanceSizeRun(ByteStrings.bytesToInt(Arrays.copyOfRange(data, 11, 12)));
        }
    }
}
