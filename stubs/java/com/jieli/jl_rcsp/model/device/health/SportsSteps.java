// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the day's steps, distance (10 m) and calories (cal).
package com.jieli.jl_rcsp.model.device.health;

public class SportsSteps extends HealthData {
    private final int stepNum;
    private final int distance;
    private final int calorie;

    public SportsSteps(int stepNum, int distance, int calorie) {
        super(3);
        this.stepNum = stepNum;
        this.distance = distance;
        this.calorie = calorie;
    }

    public int getStepNum() { return stepNum; }
    public int getDistance() { return distance; }
    public int getCalorie() { return calorie; }
}
