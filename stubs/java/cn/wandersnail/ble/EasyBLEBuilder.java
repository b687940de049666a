// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import cn.wandersnail.commons.poster.ThreadMode;

/** Configures the EasyBLE singleton; get one from EasyBLE.getBuilder(). */
public class EasyBLEBuilder {
    ScanConfiguration scanConfiguration = new ScanConfiguration();
    ScannerType scannerType = ScannerType.LE;
    boolean observeAnnotationRequired;
    ThreadMode methodDefaultThreadMode = ThreadMode.MAIN;

    EasyBLEBuilder() {
    }

    public EasyBLEBuilder setScanConfiguration(ScanConfiguration scanConfiguration) {
        if (scanConfiguration != null) this.scanConfiguration = scanConfiguration;
        return this;
    }

    public EasyBLEBuilder setScannerType(ScannerType scannerType) {
        if (scannerType != null) this.scannerType = scannerType;
        return this;
    }

    /** When true, observers get only the events whose methods carry @Observe. */
    public EasyBLEBuilder setObserveAnnotationRequired(boolean required) {
        this.observeAnnotationRequired = required;
        return this;
    }

    /** Thread for observer and callback methods that have no @RunOn. */
    public EasyBLEBuilder setMethodDefaultThreadMode(ThreadMode mode) {
        if (mode != null) this.methodDefaultThreadMode = mode;
        return this;
    }

    /**
     * Creates the singleton with these settings and returns it. If the singleton already exists
     * it is returned unchanged.
     */
    public EasyBLE build() {
        return EasyBLE.create(this);
    }
}
