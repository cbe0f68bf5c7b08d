package actv8.me.tvwalletsdk;

import java.io.InputStream;

/**
 * Wraps the streams read from the application's assets; they are handed on as they are.
 */
public class AssetStreamWrapper {

    private AssetStreamWrapper() {
    }

    public static InputStream wrap(InputStream in) {
        return in;
    }
}
