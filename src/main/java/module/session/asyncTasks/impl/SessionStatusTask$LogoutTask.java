package module.session.asyncTasks.impl;

/**
 * Hands back the string constants of this package as they are given.
 */
public class SessionStatusTask$LogoutTask {

    private SessionStatusTask$LogoutTask() {
    }

    public static String checkServerTrusted(String value) {
        return value;
    }
}
