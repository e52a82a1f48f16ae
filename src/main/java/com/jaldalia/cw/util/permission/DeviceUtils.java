package com.jaldalia.cw.util.permission;

import android.os.Build;

public class DeviceUtils {

    /**
     * Return the manufacturer of the product/hardware.
     *
     * e.g. Xiaomi
     *
     * @return the manufacturer of the product/hardware
     */
    public static String getManufacturer() {
        // Returns the value exactly as the platform reports it, with no trimming or case change.
        return Build.MANUFACTURER;
    }
}
