package com.melsavia.blemidautumn.bluetooth.model;

/** One weather forecast entry sent to the band: when, what, and the day's range. */
public class WeatherEvent {
    private int timeMills;
    private int weatherType;
    private int weatherDesc;
    private int degreeMax;
    private int degreeMin;
    private int pm2p5;

    public WeatherEvent(int timeMills, int weatherType, int weatherDesc, int degreeMax, int degreeMin, int pm2p5) {
        this.timeMills = timeMills;
        this.weatherType = weatherType;
        this.weatherDesc = weatherDesc;
        this.degreeMax = degreeMax;
        this.degreeMin = degreeMin;
        this.pm2p5 = pm2p5;
    }

    /** Epoch seconds of the forecast's day. */
    public int getTimeMills() { return timeMills; }
    public int getWeatherType() { return weatherType; }
    public int getWeatherDesc() { return weatherDesc; }
    public int getDegreeMax() { return degreeMax; }
    public int getDegreeMin() { return degreeMin; }
    public int getPm2p5() { return pm2p5; }
}
