/*
 * Brand values a build can select through DeviceConfig.BRAND.
 */
package com.ixlavik.live.util;

public enum Brand {
    EGREAT,
    IXLAVIK,
}
