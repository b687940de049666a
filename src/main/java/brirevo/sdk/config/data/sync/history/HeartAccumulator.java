package brirevo.sdk.config.data.sync.history;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's heart-rate record while its packets arrive: the header of the first packet, then one
 * value per sample (144 samples, one per 10 minutes, make a whole day).
 */
public class HeartAccumulator {
    public int code;
    public int type;
    public int flags;
    public int headerByte9;
    public int headerByte10;
    public int headerByte11;
    public int length;
    public final List<Integer> values = new ArrayList<>();

    public void append(int value) {
        values.add(value);
        length = values.size();
    }
}
