/*
 * Holds the result of parseTypeB: four single-byte header values, a two-byte sample count and a
 * 60-slot sample array, all set through setters with no checks. For a filler packet ready is set
 * true and samples stays null; otherwise samples is filled from byte 10 onward, and any slot past
 * the end of the packet stays 0.
 */
package app.device.sdk.protocol.model.extended;

public class SampleBuffer {


    private int startCode;
    private int endCode;
    private int stepA;
    private int stepB;
    private int[] samples;
    private int sampleCount;
    private boolean ready;

    public int getStepA() {
        return stepA;
    }

    public int getStepB() {
        return stepB;
    }

    public int getEndCode() {
        return endCode;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this object.
     */
    public int[] getSamples() {
        return samples;
    }

    public int getStartCode() {
        return startCode;
    }

    public boolean isReady() {
        return ready;
    }

    public void setStepA(int stepA) {
        this.stepA = stepA;
    }

    public void setStepB(int stepB) {
        this.stepB = stepB;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setEndCode(int endCode) {
        this.endCode = endCode;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setSamples(int[] samples) {
        this.samples = samples;
    }

    public void setStartCode(int startCode) {
        this.startCode = startCode;
    }
}
