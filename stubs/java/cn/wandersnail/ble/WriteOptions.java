// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

/** How a characteristic write is split and paced. Made with WriteOptions.Builder. */
public class WriteOptions {
    final int packageSize;
    final int writeType;
    final int packageWriteDelayMillis;
    final int requestWriteDelayMillis;
    final boolean useMtuAsPackageSize;

    private WriteOptions(Builder b) {
        packageSize = b.packageSize;
        writeType = b.writeType;
        packageWriteDelayMillis = b.packageWriteDelayMillis;
        requestWriteDelayMillis = b.requestWriteDelayMillis;
        useMtuAsPackageSize = b.useMtuAsPackageSize;
    }

    public static class Builder {
        private int packageSize = 20;
        private int writeType = -1;
        private int packageWriteDelayMillis;
        private int requestWriteDelayMillis;
        private boolean useMtuAsPackageSize;

        /** Bytes per write; capped at 512, and at MTU - 3 for write-without-response. */
        public Builder setPackageSize(int packageSize) {
            this.packageSize = Math.max(1, Math.min(512, packageSize));
            return this;
        }

        /** Use the connection's current MTU - 3 as package size. */
        public Builder setMtuAsPackageSize() {
            this.useMtuAsPackageSize = true;
            return this;
        }

        /**
         * BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, WRITE_TYPE_NO_RESPONSE or
         * WRITE_TYPE_SIGNED. When not set, write-without-response is used only for
         * characteristics that cannot take acknowledged writes.
         */
        public Builder setWriteType(int writeType) {
            this.writeType = writeType;
            return this;
        }

        /** Pause between the packages of one write. */
        public Builder setPackageWriteDelayMillis(int millis) {
            this.packageWriteDelayMillis = Math.max(0, millis);
            return this;
        }

        /** Pause after a finished write before the connection runs its next request. */
        public Builder setRequestWriteDelayMillis(int millis) {
            this.requestWriteDelayMillis = Math.max(0, millis);
            return this;
        }

        public WriteOptions build() {
            return new WriteOptions(this);
        }
    }
}
