/*
 * Key code values: a default plus directional down and up.
 */
package com.ixlavik.live.util;

public enum KeyCode {
    KEYCODE_DEFAULT,
    KEYCODE_DPAD_DOWN,
    KEYCODE_DPAD_UP,
}
