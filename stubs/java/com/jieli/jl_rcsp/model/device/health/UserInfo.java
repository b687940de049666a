// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the UserInfo health setting.
package com.jieli.jl_rcsp.model.device.health;

public class UserInfo extends HealthSetting {
    public UserInfo(byte[] data) { super(data); }

    public void setSex(byte sex) { put("sex", sex); }
    public void setHeight(short height) { put("height", height); }
    public void setWeight(short weight) { put("weight", weight); }
    public void setBirthYear(int birthYear) { put("birthYear", birthYear); }
    public void setBirthMonth(byte birthMonth) { put("birthMonth", birthMonth); }
    public void setBirthDay(byte birthDay) { put("birthDay", birthDay); }
}
