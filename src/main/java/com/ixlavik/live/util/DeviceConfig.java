/*
 * Compile-time constants choosing the platform and brand this build targets.
 */
package com.ixlavik.live.util;

public final class DeviceConfig {
    public static final Platform PLATFORM = Platform.NUFRONT;
    public static final Brand BRAND = Brand.IXLAVIK;
}
