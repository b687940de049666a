/*
 * Holds one x-axis entry: time and ext1 are always set by a constructor, while ext2 defaults to an
 * empty string and ext3 to 0 unless passed.
 */
package com.mm.main.bean

class XaxisSelectBean {
    var time:String//横轴
    var ext1:String//显示时间
    var ext2:String = ""//数值
    var ext3:Int = 0//数值

    constructor(time: String, ext1: String){
        this.time = time
        this.ext1 = ext1
    }

    constructor(time: String, ext1: String, ext2:String){
        this.time = time
        this.ext1 = ext1
        this.ext2 = ext2
    }

    constructor(time: String, ext1: String, ext3:Int){
        this.time = time
        this.ext1 = ext1
        this.ext3 = ext3
    }


}
