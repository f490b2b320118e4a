/*
 * Gathers device identity for the account code as a singleton made on first use that holds no
 * state of its own. Every getter reads the current value on each call, so a change in AppConfig or
 * in the default locale shows up at once.
 */
package com.mx.melberio;

import com.mx.garralia.AppConfig;

import java.util.Locale;

/**
 * Device facts the account requests send. They are read from AppConfig, so AppConfig.init must
 * have run first.
 */
public final class DeviceInfo {

    private static DeviceInfo instance = null;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    // The IMEI, or the Wi-Fi MAC address when the device has none
    public final String getDeviceId() {
        return AppConfig.deviceId;
    }

    // Extra info of the active network, which names the APN on a mobile network (e.g. "cmwap")
    public final String getApnName() {
        return AppConfig.getInstance().getNetworkExtraInfo();
    }

    // For example "zh_CN" or "en_US"
    public final String getLocale() {
        // Locale.toString joins language and country with an underscore and gives only the
        // language when no country is set.
        return Locale.getDefault().toString();
    }
}
