/*
 * Assembles a 36-byte date-history block from three packet types in one shared singleton and
 * decodes it into a HistorySummary. storePacket copies each payload into a fixed region by opcode:
 * 0x01 fills bytes 0 to 15, 0x02 fills bytes 16 to 31, and 0x83 fills bytes 32 to 35 and marks the
 * block ready. Until that last packet arrives, getSummary returns null.
 */
package brirevo.sdk.config.data.sync.history;

import brirevo.sdk.config.util.ByteStrings;

public class HistoryStore {
    private static HistoryStore instance = new HistoryStore();
    private byte[] rawData;
    private boolean ready = false;

    private HistoryStore() {
        rawData = new byte[36];
    }

    public static HistoryStore getInstance() {
        return instance;
    }

    private DateStamp parseEntry(byte yearByte1, byte yearByte0, byte month, byte day)
    {
        DateStamp res = new DateStamp();
        // Passes the two year bytes back in packet order; ByteStrings.bytesToLong decides how they
        // combine.
        res.year = ByteStrings.bytesToLong(new byte[] {yearByte0, yearByte1});
        // Month and day are signed bytes, so a value above 127 widens to a negative int.
        res.month = month;
        res.day = day;
        return res;
    }

    public HistorySummary getSummary()
    {
        if(!ready)
        {
            return null;
        }
        HistorySummary summary = new HistorySummary();
        // Date entries are 4 bytes each, starting at offset 8
        int maxEntries = (rawData.length - 8) / 4;
        // The count is the first payload byte of the 0x01 packet, capped at (36 - 8) / 4 = 7: a
        // count of 10 reads 7 entries, and a negative count reads none.
        summary.dayCount = Math.min(rawData[0], maxEntries);
        for(int i=0;i< summary.dayCount;i++)
        {
            // Entry i spans offsets 8+4i to 11+4i as two year bytes, then month, then day; entry 2
            // starts at 16, in the 0x02 region.
            DateStamp stamp = parseEntry(rawData[8+i*4+1], rawData[8+i*4], rawData[8+i*4+2], rawData[8+i*4+3]);
            summary.entries.add(stamp);
        }
        return summary;
    }

    // Packet payload starts after a 4-byte header
    public void storePacket(byte[] packet, byte opcode)
    {
        // Java bytes are signed, so opcode 0x83 arrives as -125, which is 0x83 - 256.
        if(opcode == 0x83 - 256)
        {
            if(packet.length >= 4 + 4)
            {
                for(int i=0;i<4;i++)
                {
                    rawData[32+i] = packet[4+i];
                }
                // Once set, ready stays true; later 0x01 or 0x02 packets overwrite their regions
                // without clearing it.
                ready = true;
            }
            else
            {
                throw new IllegalArgumentException("last pack to fetch data date should contains 4 bytes");
            }
        }
        else if(opcode == 0x01)
        {
            if(packet.length < 4 + 16)
            {
                throw new IllegalArgumentException("pack to fetch data date should contains 16 bytes");
            }
            for(int i=0;i<16;i++)
            {
                rawData[i] = packet[4+i];
            }
        }
        else if(opcode == 0x02)
        {
            if(packet.length < 4 + 16)
            {
                throw new IllegalArgumentException("pack to fetch data date should contains 16 bytes");
            }
            for(int i=0;i<16;i++)
            {
                rawData[16+i] = packet[4+i];
            }
        }
    }
}
