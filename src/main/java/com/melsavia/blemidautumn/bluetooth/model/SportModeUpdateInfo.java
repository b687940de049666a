/*
 * Decodes a fixed 14-byte sport-mode frame into six counters: steps, calories, distance, minutes,
 * average heart rate and mode. parseData checks for null, the exact length and a four-byte header
 * before it writes anything, so a rejected frame keeps the values from the last accepted one. The
 * getters and toString then expose those values.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import app.logger.Logger;

/**
 * 运动模式数据
 */
public class SportModeUpdateInfo {

    private int exerciseSteps;// 运动步数
    private int exerciseCalories;// 运动卡路里
    private int exerciseDistance;//运动距离
    private int exerciseMinutes;//运动时间
    private int exerciseLkHeart;//运动时心率
    private int exerciseMode;//运动模式

    public int getExerciseCalories() {
        return exerciseCalories;
    }

    public int getExerciseDistance() {
        return exerciseDistance;
    }

    public int getExerciseLkHeart() {
        return exerciseLkHeart;
    }

    public int getExerciseMinutes() {
        return exerciseMinutes;
    }

    public int getExerciseMode() {
        return exerciseMode;
    }

    public int getExerciseSteps() {
        return exerciseSteps;
    }

    public void parseData(byte[] rawData) {

        if (rawData == null) return;

        // A frame shorter or longer than 14 bytes, or one whose first four bytes are not 0x8B 0x07
        // 0x81 0x0A, returns silently without changing state.
        if (rawData.length != 14) return;
        //判断类型
        if (rawData[0] == (byte) 0x8B && rawData[1] == (byte) 0x07 && rawData[2] == (byte) 0x81 && rawData[3] == (byte) 0x0A) {
            int exerciseSteps, exerciseCalories, exerciseDistance, exerciseMinutes, exerciseLkHeart, exerciseMode;
            Logger.errorWithTag("leke" , "解析运动数据");
            // Each two-byte counter is little-endian, with the byte at the higher index shifted
            // left by 8. For example, rawData[4]=0x10 and rawData[5]=0x27 give 0x2710, which is
            // 10000 steps. Masking with 0xFF stops a byte like 0xC8 from sign-extending to -56, so
            // each counter ranges from 0 to 65535.
            exerciseSteps = ((rawData[5] & 0xFF) << 8) | (rawData[4] & 0xFF);//本次运动步数
            exerciseCalories = ((rawData[7] & 0xFF) << 8) | (rawData[6] & 0xFF);//本次运动卡路里
            exerciseDistance = ((rawData[9] & 0xFF) << 8) | (rawData[8] & 0xFF);//本次运动距离
            exerciseMinutes = ((rawData[11] & 0xFF) << 8) | (rawData[10] & 0xFF);//本次运动时间
            // Heart rate and mode are single unsigned bytes, so both range from 0 to 255.
            exerciseLkHeart = (rawData[12] & 0xFF);//本次运动的平均心率
            exerciseMode = (rawData[13] & 0xFF);//运动模式

            setExerciseSteps(exerciseSteps);
            setExerciseCalories(exerciseCalories);
            setExerciseDistance(exerciseDistance);
            setExerciseMinutes(exerciseMinutes);
            setExerciseLkHeart(exerciseLkHeart);
            setExerciseMode(exerciseMode);
        }
    }

    public void setExerciseCalories(int exerciseCalories) {
        this.exerciseCalories = exerciseCalories;
    }

    public void setExerciseDistance(int exerciseDistance) {
        this.exerciseDistance = exerciseDistance;
    }

    public void setExerciseLkHeart(int exerciseLkHeart) {
        this.exerciseLkHeart = exerciseLkHeart;
    }

    public void setExerciseMinutes(int exerciseMinutes) {
        this.exerciseMinutes = exerciseMinutes;
    }

    public void setExerciseMode(int exerciseMode) {
        this.exerciseMode = exerciseMode;
    }

    public void setExerciseSteps(int exerciseSteps) {
        this.exerciseSteps = exerciseSteps;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all six fields, which shows zeros until a valid frame has been
        // parsed.
        StringBuilder sb = new StringBuilder("SportModeUpdateInfo{");

        sb.append("exerciseSteps=").append(exerciseSteps).append(", exerciseCalories=").append(exerciseCalories)
                .append(", exerciseDistance=").append(exerciseDistance).append(", exerciseMinutes=")
                .append(exerciseMinutes).append(", exerciseLkHeart=").append(exerciseLkHeart)
                .append(", exerciseMode=").append(exerciseMode).append('}');

        return sb.toString();
    }
}
