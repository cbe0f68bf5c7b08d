/*
 * Declares the contract of the session module as a set of request methods, each paired with a
 * status class and a callback interface. Every request comes in two forms. One builds its own
 * NetworkRequestParam from plain arguments. The other takes a prebuilt NetworkRequestParam, which
 * bundles the address, form pairs, task kind and callback. Both return a
 * SessionAsyncTaskInterface, whose getSync waits for the outcome. Each outcome is a
 * NetworkRequestStatus subclass that carries the task, the error code and its own payload. Its
 * getCallbackClass names the callback interface whose single method takes that status type. init
 * comes first and sets the owner, versions, user, device, context and key that the getters return.
 */
package module.session;

import java.util.List;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.User;

import module.session.objects.AppLoadObjectRequest;
import module.session.objects.GetProfileObjectRequest;
import module.session.objects.GetTermsObjectRequest;
import module.session.objects.JSONObjectBased;
import module.session.objects.RequestFromServerObjectRequest;
import module.session.postdata.CatchPromotionPostData_new;

import org.apache.http.NameValuePair;

/**
 * The session module: the user's session with the server and every request made in it. Each
 * request ends by handing its status to the callback that it carried.
 *
 * @param <C> context the module works in
 */
public interface SessionInterface<C> {

    /**
     * Names the kind of a request. It is carried in NetworkRequestParam so code holding only the
     * parameters can tell which request they belong to.
     */
    enum NetworkTaskType {
        CATCHTASK, GETWALLETTASK, LOGINTASK, NEWUSERTASK, REGISTERTASK, SAVETOWALLETTASK, CATCHIMPRESSION,
        REQUESTFROMSERVER, APPLOAD, LOGOUTTASK, FORGOTPWDTASK, CHANGEPWDTASK, UPDATEUSERTASK, GETUSERPROFILETASK,
        RESETDAILYSCRATCHERS, RESENDEMAILVALIDATION, DELETEFROMWALLETTASK, LOGACTIONTASK, GETTERMSTASK,
        PUSHTOKENTASK, SESSIONSTATUS, REPLYSERVERREQUEST
    }

    /** The device's identity on the server. */
    class DeviceInfo {
        /**
         * The device id on the server. It stays null until set, either by setUdid or through
         * updateUdid on the session.
         */
        private String udid;

        public String getUdid() {
            return udid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }
    }

    /**
     * A numeric code plus a text message. The constants below use 1000 to 1006, and the public
     * constructor lets other codes be built as well.
     */
    class ErrorCode {
        /**
         * Shared instances, so the same object can be passed to many statuses.
         */
        public static final ErrorCode ERRORGENERIC = new ErrorCode(1000, "request failed");
        public static final ErrorCode ERROR_MALFORMJSON = new ErrorCode(1001, "malformed JSON answer");
        public static final ErrorCode ERRORJSONSTREAM = new ErrorCode(1002, "JSON answer could not be read");
        public static final ErrorCode ERROR_INCOMPATIBLEJSON = new ErrorCode(1003, "JSON answer of an unknown kind");
        public static final ErrorCode ERROR_SERVERTIMEOUT = new ErrorCode(1004, "server timed out");
        public static final ErrorCode ERROR_NO_INTERNET = new ErrorCode(1005, "no internet connection");
        public static final ErrorCode ERRORACCESSSERVER = new ErrorCode(1006, "server could not be reached");

        public final int errorCode;
        public final String errorMsg;

        /**
         * Neither field is checked, and both are final once set.
         */
        public ErrorCode(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    /** Marks the callbacks that a request carries. */
    interface NetworkStatusCallback {
    }

    /**
     * Holds everything needed to send one request. It is immutable in its references, so the same
     * instance can be handed to the overload that takes a NetworkRequestParam.
     */
    class NetworkRequestParam {
        private final String url;
        private final List<NameValuePair> datas;
        private final NetworkTaskType taskType;
        private final NetworkStatusCallback callbackHandler;

        public NetworkRequestParam(String url, List<NameValuePair> datas, NetworkTaskType taskType,
                NetworkStatusCallback callbackHandler) {
            this.url = url;
            // The list is stored as given, not copied, so changes the caller makes afterwards show
            // through getDatas.
            this.datas = datas;
            this.taskType = taskType;
            this.callbackHandler = callbackHandler;
        }

        public String getUrl() {
            return url;
        }

        public List<NameValuePair> getDatas() {
            return datas;
        }

        public NetworkTaskType getTaskType() {
            return taskType;
        }

        public NetworkStatusCallback getCallbackHandler() {
            return callbackHandler;
        }
    }

    /**
     * Outcome of a request. {@link #getCallbackClass()} names the callback interface whose method
     * receives it; this base status, for requests without a callback, names none.
     */
    class NetworkRequestStatus {
        /**
         * The task that produced this status, so a callback can match the outcome to the task
         * returned when the request was made.
         */
        public final SessionAsyncTaskInterface task;
        /**
         * Stored as given and never read in this interface.
         */
        public final boolean requestFromServer;
        private final ErrorCode errorCode;

        public NetworkRequestStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
            this.task = task;
            this.requestFromServer = requestFromServer;
            this.errorCode = errorCode;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }

        /**
         * Subclasses override this with their own callback interface. Code holding only the base
         * type can then tell which callback method the status is meant for.
         */
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return NetworkStatusCallback.class;
        }
    }

    /**
     * Receives the outcome of getServerPath.
     */
    interface GetServerPathStatusCallback extends NetworkStatusCallback {
        void onGetServerPath(ServerPathStatus status);
    }

    class ServerPathStatus extends NetworkRequestStatus {
        /**
         * Several fields share each declaration. Their order here differs from the constructor's
         * argument order.
         */
        public final String message, apiUrl, mediaUrl, contactUs, rules, prizesLink, termsUrl, privacyUrl,
                scheduleUrl, facebookShareMsg, twitterShareMsg;
        public final long autoModeDuration;
        public final AppLoadObjectRequest.TouchCatch touchCatch;
        public final int touchLimitPerDay, scratcherShareAddAmount;
        public final boolean dailyScratchersEnabled, appDisabled;

        /**
         * Fills every payload field with null, 0 or false: message through scheduleUrl null,
         * autoModeDuration 0, touchCatch null, both ints 0, both share messages null, both
         * booleans false. Only the task, flag and error code are taken from the caller.
         */
        public ServerPathStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
            this(task, requestFromServer, errorCode, null, null, null, 0L, null, null, null, null, null, null, null,
                    0, 0, null, null, false, false);
        }

        /**
         * The arguments do not follow field order: autoModeDuration comes right after mediaUrl,
         * and the two ints come after scheduleUrl. Callers must match this order, because most
         * neighbouring arguments share a type and a mix-up still compiles.
         */
        public ServerPathStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                String message, String apiUrl, String mediaUrl, long autoModeDuration,
                AppLoadObjectRequest.TouchCatch touchCatch, String contactUs, String rules, String prizesLink,
                String termsUrl, String privacyUrl, String scheduleUrl, int touchLimitPerDay,
                int scratcherShareAddAmount, String facebookShareMsg, String twitterShareMsg,
                boolean dailyScratchersEnabled, boolean appDisabled) {
            super(task, requestFromServer, errorCode);
            this.message = message;
            this.apiUrl = apiUrl;
            this.mediaUrl = mediaUrl;
            this.autoModeDuration = autoModeDuration;
            this.touchCatch = touchCatch;
            this.contactUs = contactUs;
            this.rules = rules;
            this.prizesLink = prizesLink;
            this.termsUrl = termsUrl;
            this.privacyUrl = privacyUrl;
            this.scheduleUrl = scheduleUrl;
            this.touchLimitPerDay = touchLimitPerDay;
            this.scratcherShareAddAmount = scratcherShareAddAmount;
            this.facebookShareMsg = facebookShareMsg;
            this.twitterShareMsg = twitterShareMsg;
            this.dailyScratchersEnabled = dailyScratchersEnabled;
            this.appDisabled = appDisabled;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            // Pairs this status with onGetServerPath.
            return GetServerPathStatusCallback.class;
        }
    }

    interface NewUserStatusCallback extends NetworkStatusCallback {
        void onNewUser(NewUserStatus status);
    }

    /**
     * Carries the udid and secrKey returned for a new user.
     */
    class NewUserStatus extends NetworkRequestStatus {
        public final String udid, secrKey;

        public NewUserStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                String udid, String secrKey) {
            super(task, requestFromServer, errorCode);
            this.udid = udid;
            this.secrKey = secrKey;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return NewUserStatusCallback.class;
        }
    }

    interface LoginStatusCallback extends NetworkStatusCallback {
        /**
         * The only callback here that declares a checked exception, so whatever calls onLogin must
         * handle InterruptedException.
         */
        void onLogin(LoginStatus status) throws InterruptedException;
    }

    class LoginStatus extends NetworkRequestStatus {
        public final String sessionId, secrKey, userAccountPIN;
        public final long dailyResetTime;
        public final int dailyCatchLeft;
        public final boolean newUserRegistration;

        public LoginStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                String sessionId, String secrKey, long dailyResetTime, int dailyCatchLeft, String userAccountPIN,
                boolean newUserRegistration) {
            super(task, requestFromServer, errorCode);
            this.sessionId = sessionId;
            this.secrKey = secrKey;
            this.dailyResetTime = dailyResetTime;
            this.dailyCatchLeft = dailyCatchLeft;
            this.userAccountPIN = userAccountPIN;
            this.newUserRegistration = newUserRegistration;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return LoginStatusCallback.class;
        }
    }

    interface LogoutStatusCallbackHandler extends NetworkStatusCallback {
        void onLogout(LogoutStatus status);
    }

    /**
     * Carries the session id and secrKey from the logout answer.
     */
    class LogoutStatus extends NetworkRequestStatus {
        public final String sessionId, secrKey;

        public LogoutStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                String sessionId, String secrKey) {
            super(task, requestFromServer, errorCode);
            this.sessionId = sessionId;
            this.secrKey = secrKey;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return LogoutStatusCallbackHandler.class;
        }
    }

    interface RegistrationStatusCallback extends NetworkStatusCallback {
        void onRegistration(RegistrationStatus status);
    }

    /**
     * Carries only the session id from the registration answer.
     */
    class RegistrationStatus extends NetworkRequestStatus {
        public final String sessionId;

        public RegistrationStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                String sessionId) {
            super(task, requestFromServer, errorCode);
            this.sessionId = sessionId;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return RegistrationStatusCallback.class;
        }
    }

    interface UserForgotPasswordCallback extends NetworkStatusCallback {
        void onUserForgotPasswordStatus(UserForgotPasswordStatus status);
    }

    /**
     * Carries a message for display from the forgot-password answer.
     */
    class UserForgotPasswordStatus extends NetworkRequestStatus {
        public final String displayMessage;

        public UserForgotPasswordStatus(SessionAsyncTaskInterface task, boolean requestFromServer,
                ErrorCode errorCode, String displayMessage) {
            super(task, requestFromServer, errorCode);
            this.displayMessage = displayMessage;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return UserForgotPasswordCallback.class;
        }
    }

    interface UserChangePasswordCallback extends NetworkStatusCallback {
        void onChangePasswordStatus(UserChangePasswordStatus status);
    }

    /**
     * Same shape as the forgot-password status, but paired with its own callback.
     */
    class UserChangePasswordStatus extends NetworkRequestStatus {
        public final String displayMessage;

        public UserChangePasswordStatus(SessionAsyncTaskInterface task, boolean requestFromServer,
                ErrorCode errorCode, String displayMessage) {
            super(task, requestFromServer, errorCode);
            this.displayMessage = displayMessage;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return UserChangePasswordCallback.class;
        }
    }

    interface UserUpdateProfileStatusCallback extends NetworkStatusCallback {
        void onUserUpdateProfile(UserUpdateProfileStatus status);
    }

    /**
     * Reports whether the account is disabled after a profile update.
     */
    class UserUpdateProfileStatus extends NetworkRequestStatus {
        public final boolean accountDisabled;

        public UserUpdateProfileStatus(SessionAsyncTaskInterface task, boolean requestFromServer,
                ErrorCode errorCode, boolean accountDisabled) {
            super(task, requestFromServer, errorCode);
            this.accountDisabled = accountDisabled;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return UserUpdateProfileStatusCallback.class;
        }
    }

    interface GetUserProfileStatusCallback extends NetworkStatusCallback {
        void onGetUserProfile(GetUserProfileStatus status);
    }

    /**
     * Carries the profile details that getUserProfile asks for.
     */
    class GetUserProfileStatus extends NetworkRequestStatus {
        public final GetProfileObjectRequest.AllUserDetails userDetails;

        public GetUserProfileStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                GetProfileObjectRequest.AllUserDetails userDetails) {
            super(task, requestFromServer, errorCode);
            this.userDetails = userDetails;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return GetUserProfileStatusCallback.class;
        }
    }

    interface ResetDailyScratchersRequestCallback extends NetworkStatusCallback {
        void onResetDailyScratchersRequestStatus(ResetDailyScratchersStatus status);
    }

    /**
     * Carries the two counts and the added flag from a reset of the daily scratchers.
     */
    class ResetDailyScratchersStatus extends NetworkRequestStatus {
        public final int dailiesNumber, dailyCatch;
        public final boolean scratcherAdded;

        public ResetDailyScratchersStatus(SessionAsyncTaskInterface task, boolean requestFromServer,
                ErrorCode errorCode, int dailiesNumber, int dailyCatch, boolean scratcherAdded) {
            super(task, requestFromServer, errorCode);
            this.dailiesNumber = dailiesNumber;
            this.dailyCatch = dailyCatch;
            this.scratcherAdded = scratcherAdded;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return ResetDailyScratchersRequestCallback.class;
        }
    }

    interface GetWalletCallback extends NetworkStatusCallback {
        void onWalletUpdate(WalletUpdateStatus status);
    }

    /**
     * Carries the wallet together with the session values and daily limits from the same answer.
     */
    class WalletUpdateStatus extends NetworkRequestStatus {
        public final String sessionId, secrKey;
        public final DigitalWallet wallet;
        public final long dailyResetTime;
        public final int dailyCatchLeft;
        public final boolean scratcherShareEnabled, userPrivacyOptOut, dailyScratchersEnabled;

        public WalletUpdateStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                String sessionId, String secrKey, DigitalWallet wallet, long dailyResetTime, int dailyCatchLeft,
                boolean scratcherShareEnabled, boolean userPrivacyOptOut, boolean dailyScratchersEnabled) {
            super(task, requestFromServer, errorCode);
            this.sessionId = sessionId;
            this.secrKey = secrKey;
            this.wallet = wallet;
            this.dailyResetTime = dailyResetTime;
            this.dailyCatchLeft = dailyCatchLeft;
            this.scratcherShareEnabled = scratcherShareEnabled;
            this.userPrivacyOptOut = userPrivacyOptOut;
            this.dailyScratchersEnabled = dailyScratchersEnabled;
        }

        /**
         * @return the name of the updated wallet, null when none was updated
         */
        public String getWalletType() {
            // Takes its value from the wallet's source, so a status with a null wallet gives null
            // instead of throwing.
            return wallet == null ? null : wallet.getSource();
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return GetWalletCallback.class;
        }
    }

    interface SaveToWalletCallback extends NetworkStatusCallback {
        void onSaveToWalletStatus(SaveToWalletStatus status);
    }

    /**
     * Carries the success flag and the offer that was saved.
     */
    class SaveToWalletStatus extends NetworkRequestStatus {
        public final boolean success;
        public final DigitalOffer offer;

        public SaveToWalletStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                boolean success, DigitalOffer offer) {
            super(task, requestFromServer, errorCode);
            this.success = success;
            this.offer = offer;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return SaveToWalletCallback.class;
        }
    }

    interface DeleteFromWalletCallBack extends NetworkStatusCallback {
        void onDeleteFromWalletCallback(DeleteFromWalletStatus status);
    }

    /**
     * Carries no payload beyond the base fields. Only the callback it names sets it apart, and the
     * push-token, session, log-action, impression and reply statuses follow the same pattern.
     */
    class DeleteFromWalletStatus extends NetworkRequestStatus {
        public DeleteFromWalletStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
            super(task, requestFromServer, errorCode);
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return DeleteFromWalletCallBack.class;
        }
    }

    interface LogActionStatusCallback extends NetworkStatusCallback {
        void onLogActionStatus(LogActionStatus status);
    }

    class LogActionStatus extends NetworkRequestStatus {
        public LogActionStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
            super(task, requestFromServer, errorCode);
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return LogActionStatusCallback.class;
        }
    }

    interface GetTermsStatusCallback extends NetworkStatusCallback {
        void onGetTermsStatus(GetTermsStatus status);
    }

    /**
     * Carries the parsed terms object.
     */
    class GetTermsStatus extends NetworkRequestStatus {
        public final GetTermsObjectRequest terms;

        public GetTermsStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                GetTermsObjectRequest terms) {
            super(task, requestFromServer, errorCode);
            this.terms = terms;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return GetTermsStatusCallback.class;
        }
    }

    interface CatchImpressionCallBack extends NetworkStatusCallback {
        void onCatchImpressionStatus(CatchImpressionStatus status);
    }

    class CatchImpressionStatus extends NetworkRequestStatus {
        public CatchImpressionStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
            super(task, requestFromServer, errorCode);
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return CatchImpressionCallBack.class;
        }
    }

    interface CatchItemCallback extends NetworkStatusCallback {
        void onCatchItem(CatchItemStatus status);
    }

    /**
     * Carries the offer returned for a caught trigger.
     */
    class CatchItemStatus extends NetworkRequestStatus {
        public final DigitalOffer offer;

        public CatchItemStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode,
                DigitalOffer offer) {
            super(task, requestFromServer, errorCode);
            this.offer = offer;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return CatchItemCallback.class;
        }
    }

    interface PushTokenCallBack extends NetworkStatusCallback {
        void onPushTokenStatus(PushTokenStatus status);
    }

    class PushTokenStatus extends NetworkRequestStatus {
        public PushTokenStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
            super(task, requestFromServer, errorCode);
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return PushTokenCallBack.class;
        }
    }

    interface SessionStatusCallBack extends NetworkStatusCallback {
        void onSessionStatus(SessionStatus status);
    }

    class SessionStatus extends NetworkRequestStatus {
        public SessionStatus(SessionAsyncTaskInterface task, boolean requestFromServer, ErrorCode errorCode) {
            super(task, requestFromServer, errorCode);
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return SessionStatusCallBack.class;
        }
    }

    interface RequestFromServerCallBack extends NetworkStatusCallback {
        void onRequestFromServerStatus(RequestFromServerStatus status);
    }

    /**
     * This constructor takes the server object before the error code, unlike the other statuses,
     * where the error code comes third.
     */
    class RequestFromServerStatus extends NetworkRequestStatus {
        private final RequestFromServerObjectRequest requestFromServerObject;

        public RequestFromServerStatus(SessionAsyncTaskInterface task, boolean requestFromServer,
                RequestFromServerObjectRequest requestFromServerObject, ErrorCode errorCode) {
            super(task, requestFromServer, errorCode);
            this.requestFromServerObject = requestFromServerObject;
        }

        public RequestFromServerObjectRequest getRequestFromServerObject() {
            return requestFromServerObject;
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return RequestFromServerCallBack.class;
        }
    }

    interface ReplyServerRequestCallback extends NetworkStatusCallback {
        void onReplyServerRequestStatus(ReplyServerRequestStatus status);
    }

    class ReplyServerRequestStatus extends NetworkRequestStatus {
        public ReplyServerRequestStatus(SessionAsyncTaskInterface task, boolean requestFromServer,
                ErrorCode errorCode) {
            super(task, requestFromServer, errorCode);
        }

        @Override
        public Class<? extends NetworkStatusCallback> getCallbackClass() {
            return ReplyServerRequestCallback.class;
        }
    }

    /**
     * Sets up the session. The getters below return what is passed here, and updateContext and
     * updateUdid replace the context and the udid afterwards.
     */
    void init(String sdkOwner, String apiVersion, String sdkVersion, User user, DeviceInfo device, C context,
            String apiKey);

    void updateContext(C context);

    String getApiKey();

    User getSessionUser();

    boolean isSessionLogged();

    void updateUdid(String udid);

    DeviceInfo getDevice();

    String userToken();

    String getSdkOwner();

    String getApiVersion();

    String getSdkVersion();

    String getLocale();

    /**
     * The class name picks the kind of object built from the JSON text. A name that cannot be
     * resolved surfaces as ClassNotFoundException.
     */
    JSONObjectBased getObjectFromJson(String json, String className) throws ClassNotFoundException;

    /**
     * Two forms: one sends the app load request with the given key, the other sends prebuilt
     * parameters.
     */
    SessionAsyncTaskInterface getServerPath(String apiKey, GetServerPathStatusCallback callback);

    SessionAsyncTaskInterface getServerPath(GetServerPathStatusCallback callback, NetworkRequestParam params);

    SessionAsyncTaskInterface newUser(NewUserStatusCallback callback);

    /**
     * Builds the login parameters without sending them. The result has the type that
     * login(callback, param) takes.
     */
    NetworkRequestParam generateLoginParam(LoginStatusCallback callback);

    /**
     * Like most request methods here, login declares Exception, so every caller must handle a
     * checked failure. deleteFromWallet and the methods after it declare none.
     */
    SessionAsyncTaskInterface login(LoginStatusCallback callback, NetworkRequestParam param) throws Exception;

    SessionAsyncTaskInterface login(LoginStatusCallback callback, String loginOption) throws Exception;

    SessionAsyncTaskInterface logout(LogoutStatusCallbackHandler callback, NetworkRequestParam param)
            throws Exception;

    SessionAsyncTaskInterface logout(LogoutStatusCallbackHandler callback) throws Exception;

    SessionAsyncTaskInterface userForgotPassword(UserForgotPasswordCallback callback, String email) throws Exception;

    SessionAsyncTaskInterface userForgotPassword(UserForgotPasswordCallback callback, NetworkRequestParam param)
            throws Exception;

    SessionAsyncTaskInterface userChangePassword(UserChangePasswordCallback callback, String oldPassword,
            String newPassword) throws Exception;

    SessionAsyncTaskInterface userChangePassword(UserChangePasswordCallback callback, NetworkRequestParam param)
            throws Exception;

    SessionAsyncTaskInterface registration(RegistrationStatusCallback callback, NetworkRequestParam param)
            throws Exception;

    SessionAsyncTaskInterface registration(User newUser, RegistrationStatusCallback callback) throws Exception;

    SessionAsyncTaskInterface userUpdateProfile(User newUser, UserUpdateProfileStatusCallback callback)
            throws Exception;

    SessionAsyncTaskInterface userUpdateProfile(UserUpdateProfileStatusCallback callback, NetworkRequestParam param)
            throws Exception;

    SessionAsyncTaskInterface getUserProfile(User newUser, GetUserProfileStatusCallback callback) throws Exception;

    SessionAsyncTaskInterface getUserProfile(GetUserProfileStatusCallback callback, NetworkRequestParam param)
            throws Exception;

    /**
     * The option is passed through as given. Its values are not defined in this interface.
     */
    SessionAsyncTaskInterface resetDailyScratchers(String userSecretToken,
            ResetDailyScratchersRequestCallback callback, int option) throws Exception;

    SessionAsyncTaskInterface resetDailyScratchers(ResetDailyScratchersRequestCallback callback,
            NetworkRequestParam param, int option) throws Exception;

    /**
     * Unlike the other requests, it takes no callback, so the returned task is the only handle on
     * its outcome.
     */
    SessionAsyncTaskInterface sendEmailValidation(NetworkRequestParam param) throws Exception;

    SessionAsyncTaskInterface sendEmailValidation(String email) throws Exception;

    SessionAsyncTaskInterface getCatchItem(CatchItemCallback callback, NetworkRequestParam param) throws Exception;

    /**
     * The shorter form leaves out the beacon id and trigger function that the longer form takes.
     */
    SessionAsyncTaskInterface getCatchItem(String triggerValue, CatchPromotionPostData_new.TriggerType type,
            CatchPromotionPostData_new.TriggerMode mode, CatchItemCallback callback) throws Exception;

    SessionAsyncTaskInterface getCatchItem(String beaconUID, String triggerValue, String triggerFunction,
            CatchPromotionPostData_new.TriggerType type, CatchPromotionPostData_new.TriggerMode mode,
            CatchItemCallback callback) throws Exception;

    SessionAsyncTaskInterface getWallet(GetWalletCallback callback, NetworkRequestParam param) throws Exception;

    SessionAsyncTaskInterface getWallet(User newUser, String walletType, GetWalletCallback callback)
            throws Exception;

    SessionAsyncTaskInterface saveToWallet(SaveToWalletCallback callback, NetworkRequestParam param)
            throws Exception;

    SessionAsyncTaskInterface saveToWallet(DigitalOffer newOffer, SaveToWalletCallback callback) throws Exception;

    SessionAsyncTaskInterface deleteFromWallet(DeleteFromWalletCallBack callback, NetworkRequestParam param);

    /**
     * The added date is passed as a string here, while the wallet offer exposes it as a long for
     * sorting.
     */
    SessionAsyncTaskInterface deleteFromWallet(String id, String source, DeleteFromWalletCallBack callback,
            String promotionWalletAddedDate);

    SessionAsyncTaskInterface logAction(LogActionStatusCallback callback, NetworkRequestParam param);

    SessionAsyncTaskInterface logAction(String email, String action, String logDetails,
            LogActionStatusCallback callback);

    SessionAsyncTaskInterface getTerms(GetTermsStatusCallback callback, NetworkRequestParam param);

    SessionAsyncTaskInterface getTerms(String promotionID, GetTermsStatusCallback callback);

    SessionAsyncTaskInterface catchImpression(String id, String cid, String mId, String mtId, String source,
            String impressType, CatchImpressionCallBack callback);

    SessionAsyncTaskInterface catchImpression(CatchImpressionCallBack callback, NetworkRequestParam param);

    SessionAsyncTaskInterface pushToken(String token, PushTokenCallBack callback);

    SessionAsyncTaskInterface pushToken(PushTokenCallBack callback, NetworkRequestParam param);

    /**
     * The session status is given as an int. Its values are not defined in this interface.
     */
    SessionAsyncTaskInterface sessionStatus(SessionStatusCallBack callback, int sessionStatus);

    SessionAsyncTaskInterface sessionStatus(SessionStatusCallBack callback, NetworkRequestParam param);

    /**
     * Takes no arguments beyond the callback. Its result reaches the callback through
     * getRequestFromServerObject.
     */
    SessionAsyncTaskInterface requestFromServer(RequestFromServerCallBack callback);

    SessionAsyncTaskInterface requestFromServer(RequestFromServerCallBack callback, NetworkRequestParam param);

    /**
     * Sends back one field as a name, a value and a type, each a string.
     */
    SessionAsyncTaskInterface replyServerRequest(String reqFieldName, String reqFieldValue, String reqFieldType,
            ReplyServerRequestCallback callback);

    SessionAsyncTaskInterface replyServerRequest(ReplyServerRequestCallback callback, NetworkRequestParam param);
}
