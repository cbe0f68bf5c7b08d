package me.actv8.core.classes;

/**
 * Hands back the string constants of this package as they are given.
 */
public class PushNotificationData {

    private PushNotificationData() {
    }

    public static String getTitle(String value) {
        return value;
    }
}
