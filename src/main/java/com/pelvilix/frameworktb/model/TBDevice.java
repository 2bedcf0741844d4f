/*
 * Mutable record filled through setters, with every field starting null and no getters for them.
 * getManufacturer reads no field: it returns Build.MANUFACTURER of the running device on each
 * call, so the manufacturer is not part of the serialized state.
 */
package com.pelvilix.frameworktb.model;

import android.os.Build;

import java.io.Serializable;

/**
 * TBDevice
 * <p>
 * Holds the device detail sent when a session starts.
 */
public class TBDevice implements Serializable {
    private TBAudience audience;
    private String model;
    private String os;
    private String vendorId;
    private String version;

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public void setAudience(TBAudience audience) {
        this.audience = audience;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
