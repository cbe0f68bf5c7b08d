package me.actv8.core.util;

/**
 * Hands back the string constants of this package as they are given.
 */
public class WatermarkTrigger {

    private WatermarkTrigger() {
    }

    public static String getParams(String value) {
        return value;
    }
}
