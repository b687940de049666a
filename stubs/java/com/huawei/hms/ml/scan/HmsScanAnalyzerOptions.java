// Stand-in for HMS ScanKit (not served here): which formats to decode.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    final int types;

    private HmsScanAnalyzerOptions(int types) {
        this.types = types;
    }

    public int getTypes() {
        return types;
    }

    public static class Creator {
        private int types;

        public Creator setHmsScanTypes(int type, int... more) {
            types = type;
            for (int t : more) types |= t;
            return this;
        }

        public Creator setViewType(int viewType) {
            // The view type is dropped here, whereas ScanKit keeps it in the options.
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(types);
        }
    }
}
