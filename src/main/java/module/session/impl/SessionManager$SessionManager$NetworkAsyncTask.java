package module.session.impl;

/**
 * Hands back the string constants of the session module as they are given.
 */
public class SessionManager$SessionManager$NetworkAsyncTask {

    private SessionManager$SessionManager$NetworkAsyncTask() {
    }

    public static String setSdkVersion(String value) {
        return value;
    }
}
