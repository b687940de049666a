// Stand-in for HMS ScanKit (not served here): the code formats a scan may look for.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 1;
    public static final int CODE128_SCAN_TYPE = 1 << 2;
}
