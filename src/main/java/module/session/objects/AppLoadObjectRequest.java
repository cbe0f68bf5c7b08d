/*
 * Holds the app-load response as Gson-mapped public fields: text and link strings, numeric limits
 * and durations, a touch-catch record, an asset map, feature flags and an optional alert message.
 * Callers read the fields directly after deserialization. The @Expose marks only take effect when
 * the Gson instance is built to skip fields without them.
 */
package module.session.objects;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AppLoadObjectRequest extends RestObjectRequest {

	/**
	 * Unlike the nested TouchCatch classes in GetWalletObjectRequest and SessionObjectRequest,
	 * this one also carries touchType.
	 */
	public static class TouchCatch {
		public String touchType;
		public String touchValue;
		public List<String> touchValues;
		public long lastUpdated;

	}

	@Expose public String message, locMessage, appVersion, device, os, location, userIP, apiUrl, 
	contactUs, termsUrl, rules, prizesUrl, privacyUrl, gameScheduleUrl, scheduleUrl, winnersListUrl, mobiiMallUrl, 
	entertainmentUrl, mobiiChatUrl, facebookShareMsg, twitterShareMsg, videoUrl;

	@Expose public long autoModeDuration;
	@Expose public int touchLimitPerDay, scratcherShareAddAmount, emailVerificationTimeout;
	@Expose public TouchCatch touchCatch;
	@Expose public HashMap<String, String> assets;
	@Expose public boolean dailyScratchersEnabled;
	@Expose public boolean appDisabled;
	@Expose public appAlertMessage appAlertMessage;
	public boolean isDailyScratchersEnabled() {
		return dailyScratchersEnabled;
	}
	public class appAlertMessage {		

		public String title;
		public String body;
		public String buttonText;
		public String upgradeLinkAndroid;
	}

}
