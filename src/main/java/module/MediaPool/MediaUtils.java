/*
 * Turns a media server value into a URL string. A null input, or one for which the first
 * Application$BuildConfig check returns zero, yields null. A value whose character check returns
 * 'h' is returned unchanged. Any other value is passed, after a static base value, to two chained
 * calls on a fresh builder object, and the final call's String result is returned.
 */
package module.MediaPool;

import actv8.me.tvwalletsdk.Application$BuildConfig;

public class MediaUtils {
    private MediaUtils() {}

    public static String getMediaServerUrl(String mediaServer) {
        String serverUrl = null;
        if (mediaServer != null
                && ((Integer) Application$BuildConfig.invoke(mediaServer, 678859687, null)).intValue() != 0) {
            if (((Character) Application$BuildConfig.invoke(mediaServer, -1977912182,
                    new Object[]{Integer.valueOf(0)})).charValue() != 'h') {
                Object builder = Application$BuildConfig.newInstance(
                        Application$BuildConfig.lookup(AbstractResource.decrypt("")), 716263566, null);
                Object baseUrl = Application$BuildConfig.getStaticValue(
                        Application$BuildConfig.lookup(AbstractResource.decrypt("")), 884466753);
                serverUrl = (String) Application$BuildConfig.invoke(
                        Application$BuildConfig.invoke(
                                Application$BuildConfig.invoke(builder, 242522627, new Object[]{baseUrl}),
                                242522627, new Object[]{mediaServer}),
                        -1777296553, null);
            } else
                serverUrl = mediaServer;
        }
        return serverUrl;
    }
}
