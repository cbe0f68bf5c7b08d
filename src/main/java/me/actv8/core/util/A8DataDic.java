package me.actv8.core.util;

import java.util.ArrayList;

/**
 * Values shared across the SDK: the debug switch, the addresses that the app load hands out and
 * the touch catch values.
 */
public class A8DataDic {

    public static boolean isDebugActive = false;

    /** Address of the app load request; the rest below come from its answer. */
    public static String appLoadApi;

    public static String serverBaseURL;
    public static String mediaServerBaseUrl;
    public static String mediaServerTutorialUrl;
    public static String mediaServerFromImgUrl;
    public static String mediaServerNetworkImgUrl;
    public static String facebookShareImg;
    public static String contactUsUrl;
    public static String rulesUrl;
    public static String prizesLink;
    public static String termsUrl;
    public static String privacyUrl;
    public static String scheduleUrl;
    public static String gameScheduleUrl;
    public static String videoUrl;
    public static String facebookShareMsg;
    public static String twitterShareMsg;
    public static String appDisabledTitle;
    public static String appDisabledMessage;
    public static String appDisabledButtonText;
    public static String mobiDownloadUrl;
    public static String winnersListUrl;
    public static String mobiiChatUrl;
    public static String entertainmentUrl;
    public static String mobiiMallUrl;
    public static int scratcherShareAddAmount;
    public static int emailVerificationTimeout;

    /** Touch catch values, the position of the next one and the time they were last updated. */
    public static ArrayList<String> values = new ArrayList<String>();
    public static int index;
    public static long lastUpdated;

    private A8DataDic() {
    }
}
