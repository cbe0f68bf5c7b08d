package me.actv8.core.impl;

/**
 * Hands back the string constants of this package as they are given.
 */
public class CoreLibrary$SMCore$1 {

    private CoreLibrary$SMCore$1() {
    }

    public static String resetErrorCount(String value) {
        return value;
    }
}
