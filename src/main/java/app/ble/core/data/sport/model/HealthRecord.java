/*
 * A plain mutable record of one activity summary: distance, calories, steps, duration, average
 * speed, current and maximum heart rate, and a validity flag. Callers fill it through the setters
 * and read it back through the getters. Nothing here validates or converts values, and units are
 * whatever the caller stores.
 */
package app.ble.core.data.sport.model;

public class HealthRecord {

    private float distance;
    private int calories;
    private int steps;
    private int duration;
    private float averageSpeed;
    private int heartRate;
    private int maxHeartRate;
    /**
     * The no-argument constructor leaves this false, so a new record reads as invalid until
     * setValid(true) is called, and every numeric field reads as zero.
     */
    private boolean valid;

    public HealthRecord() {
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public int getDuration() {
        return duration;
    }

    public int getSteps() {
        return steps;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
