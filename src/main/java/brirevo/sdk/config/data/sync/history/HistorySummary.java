/*
 * Holds the day count and parsed dates from HistoryStore.getSummary. toString prints the count and
 * then the first dayCount entries, so entries must hold at least that many.
 */
package brirevo.sdk.config.data.sync.history;

import java.util.ArrayList;
import java.util.List;

public class HistorySummary {
    public int dayCount;
    public List<DateStamp> entries = new ArrayList<>();

    @Override
    public String toString() {
        StringBuffer buffer  = new StringBuffer();
        buffer.append(String.format("total days:%d ", dayCount));
        for(int i=0;i<dayCount;i++)
        {
            buffer.append(entries.get(i).toString());
        }

        return buffer.toString();
    }
}
