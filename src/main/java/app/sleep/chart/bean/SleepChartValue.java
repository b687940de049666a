/*
 * Holds one sleep segment: a duration and a stage code meant to be one of the four STATUS
 * constants. It also holds a public rectangle that setBounds fills and contains tests points
 * against.
 */
package app.sleep.chart.bean;

public class SleepChartValue {
    public static final int STATUS_AWAKE = 0;  //清醒
    public static final int STATUS_LIGHT = 1;  //浅睡
    public static final int STATUS_DEEP = 2;   //深睡
    public static final int STATUS_REM = 3;    //快速眼动

    /**
     * The constructor overwrites this default, and neither it nor setStatus checks that the value
     * is one of the four constants.
     */
    private int status = STATUS_AWAKE;   //睡眠阶段，0：清醒 1：浅睡  2：深睡  3:快速眼动
    private int timeLong;

    public float left;
    public float top;
    public float right;
    public float bottom;

    public SleepChartValue(int timeLong, int status) {
        this.timeLong = timeLong;
        this.status = status;
    }

    /**
     * 清醒、浅睡、深睡、快速眼动
     */
    public int getStatus() {
        return status;
    }

    /**
     * 清醒、浅睡、深睡、快速眼动
     */
    public int getStatusLevel() {
        // This returns the same field as getStatus, so both getters always give the same number.
        return status;
    }


    public int getTimeLong() {
        return timeLong;
    }

    public boolean contains(float x, float y) {
        // The edges count as inside, and the test expects left <= right and top <= bottom. Before
        // setBounds all four are 0, so only (0, 0) matches.
        return x >= left && x <= right
                && y >= top && y <= bottom;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
    }

    @Override
    public String toString() {
        // Only timeLong and status are printed; the bounds are left out.
        return "SleepChartValueBean{" +
                "timeLong=" + timeLong +
                ", status=" + status +
                '}';
    }

}
