/*
 * Platform values; StatusBarController branches on the one DeviceConfig.PLATFORM holds.
 */
package com.ixlavik.live.util;

public enum Platform {
    NUFRONT,
    HISI,
}
