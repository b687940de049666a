/*
 * Turns a stream of integer samples into peak timings and a per-minute rate estimate, with all
 * state held in public fields shared by the methods. process is the per-sample entry. It subtracts
 * a running mean over up to 64 samples and, when asked, passes the result through lowPassFilter
 * and detectPeak, which record peak times and accumulate offsetSum and levelOffset. heartRate
 * later turns the recorded peak times into intervals through computeIntervals, while levelState
 * and trendState read the accumulated counters. smooth and peakFilter keep their own buffers apart
 * from process; reset clears the rest between runs.
 */
package sdk.ble.device;

public class SignalProcessor {

    /**
     * Advanced once per process call and wrapped to 0 past TIME_WRAP; detectPeak stamps peak times
     * with it.
     */
    public int timeIndex;
    public int intervalCount;
    public int levelOffset;
    public int offsetSum;
    /**
     * Current slot in peakTimes; detectPeak fills it and advances it, stopping at
     * INTERVAL_CAPACITY - 1.
     */
    public int peakIndex;
    public int peakValue = 0;
    /**
     * These limits are static and non-final, so every instance shares them; array sizes are fixed
     * at construction, while the loops read the current values on each call.
     */
    public static int BUFFER_SIZE = 64;
    public static int WINDOW_SIZE = 30;
    public static int PEAK_WINDOW = 30;
    /**
     * detectPeak uses this as the default amplitude threshold and MAX_PEAK_GAP as the quietCount
     * limit for the adaptive one.
     */
    public static int MIN_PEAK_GAP = 250;
    public static int MAX_PEAK_GAP = 250;
    /**
     * Wrap bound for timeIndex and reset bound for sampleCount and sampleTick; computeIntervals
     * adds it back when a later peak time is smaller than an earlier one.
     */
    public static int TIME_WRAP = 3000000;
    public static int INTERVAL_CAPACITY = 512;
    public static int SCALE_FACTOR = 250;
    private final int[] smoothBuf = new int[5];
    public int[] rawBuffer = new int[BUFFER_SIZE];
    public int[] shortBuffer = new int[BUFFER_SIZE];
    public int[] filterHistory = new int[WINDOW_SIZE];
    public int[] filterHistory2 = new int[WINDOW_SIZE];
    public int[] peakBuffer = new int[PEAK_WINDOW];
    public int[] intervalBuffer = new int[INTERVAL_CAPACITY];
    public int[] peakTimes = new int[INTERVAL_CAPACITY];
    public int sampleCount;
    public int sampleTick;
    public int quietCount;
    public int runLength;
    public int motionCount;
    public int maxAmplitude;
    public int lastValue;
    public int spikeCount;
    public int maxPeakAbs;
    public int suppressCount;
    public int peakCount;

    public SignalProcessor() {
    }

    /**
     * Returns the mean of the two oldest of the last five inputs, a four-call delay: after 10, 20,
     * 30, 40, 50 it returns 15, and the first four calls average in zeros.
     */
    public int smooth(int input) {
        for (int i = 0; i < 4; i++) {
            smoothBuf[i] = smoothBuf[i + 1];
        }
        smoothBuf[4] = input;
        return (smoothBuf[0] + smoothBuf[1]) / 2;
    }

    /**
     * Turns consecutive peak times into intervals scaled by 1000 / SCALE_FACTOR, skipping pairs
     * where either time is -1; peaks at 100 and 300 give 200, scaled to 800.
     */
    public int computeIntervals() {
        int count = 0;
        for (int i = 0; i < peakIndex - 1; i++) {
            if (peakTimes[i] < 0 || peakTimes[i + 1] < 0) {
                continue;
            }
            this.intervalBuffer[count] = this.peakTimes[i + 1] - this.peakTimes[i];
            if (this.intervalBuffer[count] < 0) {
                this.intervalBuffer[count] += TIME_WRAP;
            }
            this.intervalBuffer[count] = this.intervalBuffer[count] * 1000 / SCALE_FACTOR;
            // At INTERVAL_CAPACITY - 1 the count stops growing, and later intervals overwrite the
            // last slot.
            if (count < INTERVAL_CAPACITY - 1) {
                count++;
            }
        }
        intervalCount = count;
        return 0;
    }

    /**
     * levelOffset moves by at most 10 per detected peak, so leaving the ±50 band takes at least
     * six such peaks.
     */
    public int levelState() {
        if (levelOffset > 50) {
            return 1;
        }
        if (levelOffset < -50) {
            return -1;
        }
        return 0;
    }

    public int trendState() {
        if (motionCount > 0) {
            return 1;
        }
        if (Math.abs(offsetSum) < 150) {
            return -1;
        }
        return 0;
    }

    /**
     * Example: a mean interval of 800 gives 60000 / 800 = 75; a mean of 400 gives 150 and is
     * rejected as out of range.
     */
    public int heartRate() {
        if (Math.abs(this.offsetSum) < 250) {
            return -1;
        }
        this.computeIntervals();
        int count = 0;
        int sum = 0;
        for (int i = 0; i < this.intervalCount; i++) {
            sum += this.intervalBuffer[i];
            count++;
        }
        if (count > 0) {
            sum /= count;
        }
        // With no intervals, sum stays 0, bpm stays -1 and the range check returns -1.
        int bpm = -1;
        if (sum > 0) {
            bpm = 60000 / sum;
        }
        if (bpm > 120 || bpm < 40) {
            return -1;
        }
        return bpm;
    }

    // weighted average over the first nine samples of the shifted window
    public int lowPassFilter(int value, int[] buf) {
        int i;
        for (i = 0; i < WINDOW_SIZE - 1; i++) {
            buf[i] = buf[i + 1];
        }
        buf[WINDOW_SIZE - 1] = value;
        int sum = ((((buf[0] + buf[1] * 2) + buf[2] * 3 + buf[3] * 3) + buf[4] * 15 + buf[5] * 3) +
                buf[6] * 3) + buf[7] * 2 + buf[8];
        return sum / 33;
    }

    /**
     * Returns the mean of buf[0..8] with weights summing to 23, or buf[4] itself on a new run
     * maximum; diff, the mean absolute change from buf[4..6] to buf[9..11], decides whether the
     * call is active.
     */
    public int detectPeak(int value, int[] buf) {
        int i;
        for (i = 0; i < WINDOW_SIZE - 1; i++) {
            buf[i] = buf[i + 1];
        }
        buf[WINDOW_SIZE - 1] = value;
        int deriv = ((((buf[0] + buf[1] * 3) + buf[2] * 3 + buf[3] * 3) + buf[4] * 3 + buf[5] * 3)
                + buf[6] * 3) + buf[7] * 3 + buf[8];
        deriv /= 23;
        int diff = 0;
        for (i = 4; i < 7; i++) {
            diff += Math.abs(buf[i] - buf[i + 5]);
        }
        diff /= 3;
        quietCount++;
        int threshold = MIN_PEAK_GAP;
        // Within 250 calls of the last active call, and with maxAmplitude / 2 above 250, the
        // threshold becomes two-thirds of maxAmplitude: 900 gives 600, while 400 keeps 250.
        if (quietCount < MAX_PEAK_GAP && this.maxAmplitude / 2 > MIN_PEAK_GAP) {
            threshold = this.maxAmplitude * 2 / 3;
        }
        if (diff > threshold) {
            if (Math.abs(buf[4]) > this.maxPeakAbs) {
                maxPeakAbs = Math.abs(buf[4]);
                deriv = buf[4];
                // Only after 1024 ticks and for |buf[4]| under 2000; buf[4] / 100 is clamped to
                // -10..10, so 1500 adds 10 and -340 adds -3.
                if (Math.abs(deriv) < 2000 && this.sampleTick > 1024) {
                    int adj = deriv / 100;
                    if (adj > 10) {
                        adj = 10;
                    }
                    if (adj < -10) {
                        adj = -10;
                    }
                    if (adj > 0) {
                        levelOffset += adj;
                    } else if (adj < 0) {
                        levelOffset += adj;
                    }
                }
                offsetSum += buf[4] / 100;
                // The pending peak keeps the largest run maximum seen since the last commit,
                // overwriting its time in the current slot.
                if (maxPeakAbs > this.peakValue) {
                    this.peakValue = maxPeakAbs;
                    this.peakTimes[peakIndex] = timeIndex;
                    peakCount = 1;
                }
            }
            quietCount = 0;
            // maxAmplitude restarts from diff at a run's first active call and keeps the run's
            // largest diff through later quiet calls.
            if (runLength > 0) {
                maxAmplitude = Math.max(diff, this.maxAmplitude);
            } else {
                maxAmplitude = diff;
            }
            runLength++;
        } else {
            // A pending peak is committed on the first quiet call more than 75 ticks after its
            // time; if its value stayed under 250, the slot is stored as -1 so computeIntervals
            // skips it.
            if (this.peakCount > 0
                    && Math.abs(this.timeIndex - this.peakTimes[this.peakIndex]) > 75
                    && this.peakIndex < INTERVAL_CAPACITY - 1) {
                if (this.peakValue < 250) {
                    this.peakTimes[this.peakIndex] = -1;
                }
                peakIndex++;
                peakCount = 0;
                peakValue = 0;
            }
            maxPeakAbs = 0;
            this.runLength = 0;
        }
        return deriv;
    }

    /**
     * Returns -10000 as a no-result marker when 2 * windowSize exceeds PEAK_WINDOW, or while
     * suppressCount is below span; otherwise returns the signed largest-magnitude value in
     * peakBuffer[0..windowSize-1].
     */
    public int peakFilter(int value, int windowSize) {
        int span = 2 * windowSize;
        if (span > PEAK_WINDOW) {
            return -10000;
        }
        shiftBuffer(value, this.peakBuffer, span);
        if (suppressCount < span) {
            suppressCount++;
            return -10000;
        }
        int maxAbs = 0;
        int maxVal = -10000;
        int j;
        for (j = 0; j < windowSize; j++) {
            if (Math.abs(this.peakBuffer[j]) > maxAbs) {
                maxAbs = Math.abs(this.peakBuffer[j]);
                maxVal = this.peakBuffer[j];
            }
        }
        // Subtracting 5, one more if the maximum exceeds peakBuffer[windowSize], and another if it
        // also exceeds the next slot, yields 5 to 7 marker calls; windowSize 5 gives ten warm-up
        // calls, then one result every six calls.
        suppressCount -= 5;
        if (maxAbs > peakBuffer[j]) {
            j++;
            suppressCount--;
        }
        if (maxAbs > peakBuffer[j]) {
            suppressCount--;
        }
        return maxVal;
    }

    /**
     * Averages buf[offset - len] to buf[offset - 1], returning current unchanged when len is not
     * positive or offset is below len; len 4 with offset 64 averages indices 60 to 63.
     */
    public int averageOf(int current, int[] buf, int len, int offset) {
        if (len > 0 && offset >= 0 && offset >= len) {
            int count = 0;
            int sum = 0;
            for (int i = 0; i < len; i++) {
                sum += buf[offset - i - 1];
                count++;
            }
            if (count > 0) {
                current = sum / count;
            }
        }
        return current;
    }

    /**
     * Shifts only the first size slots left, dropping buf[0]; slots from size onward are
     * untouched.
     */
    public int shiftBuffer(int value, int[] buf, int size) {
        for (int i = 0; i < size - 1; i++) {
            buf[i] = buf[i + 1];
        }
        buf[size - 1] = value;
        return 0;
    }

    public int process(int value, boolean usePeakDetect) {
        shiftBuffer(value, this.shortBuffer, BUFFER_SIZE);
        // Read before sampleCount increments, so the first call averages nothing and avg is value
        // itself; otherwise avg covers the newest winEnd samples.
        int winEnd = this.sampleCount;
        if (sampleCount > BUFFER_SIZE) {
            winEnd = BUFFER_SIZE;
        }
        int avg = averageOf(value, this.shortBuffer, winEnd, BUFFER_SIZE);
        int delta = 0;
        sampleCount++;
        // From the 31st call, with a full buffer this reads index 32: 1200 against a mean of 1000
        // gives 200.
        if (this.sampleCount > WINDOW_SIZE) {
            delta = shortBuffer[BUFFER_SIZE - winEnd / 2] - avg;
        }
        // Peak state, and therefore heartRate, levelState and the offsetSum part of trendState,
        // changes only when usePeakDetect is true.
        if (usePeakDetect) {
            delta = lowPassFilter(delta, this.filterHistory);
            delta = detectPeak(delta, this.filterHistory2);
        }
        // The reset values keep the window full and the 1024-tick warm-up passed; the < 0 checks
        // catch int overflow.
        if (sampleCount > TIME_WRAP || sampleCount < 0) {
            sampleCount = BUFFER_SIZE;
        }
        if (sampleTick > TIME_WRAP || sampleTick < 0) {
            sampleTick = 1024;
        }
        sampleTick++;
        // sampleTick rises after detectPeak, so that call saw the previous tick.
        if (sampleTick > 1024 && Math.abs(delta) > 4096) {
            motionCount++;
        }
        timeIndex++;
        if (timeIndex > TIME_WRAP) {
            timeIndex = 0;
        }
        return delta;
    }

    /**
     * Zeroes the public buffers and counters, so peakTimes holds 0 rather than the -1 marker.
     */
    public void reset() {
        for (int i = 0; i < BUFFER_SIZE; i++) {
            rawBuffer[i] = 0;
            shortBuffer[i] = 0;
        }
        for (int i = 0; i < WINDOW_SIZE; i++) {
            filterHistory[i] = 0;
            filterHistory2[i] = 0;
        }
        for (int i = 0; i < PEAK_WINDOW; i++) {
            peakBuffer[i] = 0;
        }
        for (int i = 0; i < INTERVAL_CAPACITY; i++) {
            intervalBuffer[i] = 0;
            peakTimes[i] = 0;
        }
        sampleCount = 0;
        sampleTick = 0;
        quietCount = 0;
        runLength = 0;
        motionCount = 0;
        maxAmplitude = 0;
        lastValue = 0;
        spikeCount = 0;
        maxPeakAbs = 0;
        offsetSum = 0;
        levelOffset = 0;
        suppressCount = 0;
        timeIndex = 0;
        peakCount = 0;
        intervalCount = 0;
        peakIndex = 0;
        peakValue = 0;
    }
}
