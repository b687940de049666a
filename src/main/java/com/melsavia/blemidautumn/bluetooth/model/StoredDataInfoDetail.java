/*
 * Plain holder for one offline-data record: a data type plus its total packet count and its first
 * and last packet indices. StoredDataInfoTotal.parseData fills it through the setters.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import com.mm.common.util.JsonUtils;

/**
 * 获取手表中离线数据总包数和最大索引包
 */
public class StoredDataInfoDetail {
    //数据类型
    private int type;
    //本类型当前数据最大总包数

    private int max_range;
    //本类型离线数据起始包序号

    private int start_index;
    //本类型离线数据结束包序号

    private int end_index;

    public int getEnd_index() {
        return end_index;
    }

    public int getMax_range() {
        return max_range;
    }

    public int getStart_index() {
        return start_index;
    }

    public int getType() {
        return type;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    public void setMax_range(int max_range) {
        this.max_range = max_range;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Renders the object as JSON through JsonUtils instead of listing the fields by hand.
        return JsonUtils.toJson(this);
    }
}
