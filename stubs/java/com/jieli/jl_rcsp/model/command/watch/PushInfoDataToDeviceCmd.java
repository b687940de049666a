// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the weather pushed to the watch.
package com.jieli.jl_rcsp.model.command.watch;

public class PushInfoDataToDeviceCmd {
    public static class Weather {
        public final String city;
        public final String weather;
        public final byte temperature;
        public final byte humidity;
        public final byte windDirection;
        public final byte windPower;
        public final byte weatherCode;
        public final long time;

        public Weather(String city, String weather, byte temperature, byte humidity, byte windDirection, byte windPower,
                       byte weatherCode, long time) {
            this.city = city;
            this.weather = weather;
            this.temperature = temperature;
            this.humidity = humidity;
            this.windDirection = windDirection;
            this.windPower = windPower;
            this.weatherCode = weatherCode;
            this.time = time;
        }

        @Override
        public String toString() { return "Weather{" + city + ", " + weather + ", " + temperature + "}"; }
    }
}
