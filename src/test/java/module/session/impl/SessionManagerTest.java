/*
 * Checks SessionManager requests that end without reaching a server, and its parsing of a wallet
 * reply. Without a udid the account requests fail with 9002; with a udid but no session token the
 * other requests answer 408; in both cases the method returns null instead of a task and has
 * already called the callback. With a token each request returns a task whose run ends in a
 * NullPointerException and tells no callback. The remaining tests cover the network check in
 * connectRESTAPIGson, the dispatch of an ended task's status, and turning wallet JSON into a
 * DigitalWallet.
 */
package module.session.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import actv8.me.tvwalletsdk.R;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.User;
import me.actv8.core.classes.impl.DigitalOfferXT;

import module.session.SessionAsyncTaskInterface;
import module.session.SessionInterface;
import module.session.postdata.CatchPromotionPostData_new;
import module.session.objects.GetWalletObjectRequest;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * SessionManager's requests that answer at once, and its reading of a wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * Every status that any callback receives, in call order; it is read right after the calls, so
     * only answers given before a method returns are counted.
     */
    private final List<SessionInterface.NetworkRequestStatus> received =
            new ArrayList<SessionInterface.NetworkRequestStatus>();
    private SessionManager session;
    private SessionInterface.DeviceInfo device;
    private User user;
    private Context context;

    /**
     * One object implements every callback interface the requests take, so a single instance can
     * be passed to each request, and each method only records its status.
     */
    private class Callbacks implements SessionInterface.LoginStatusCallback,
            SessionInterface.LogoutStatusCallbackHandler, SessionInterface.UserForgotPasswordCallback,
            SessionInterface.UserChangePasswordCallback, SessionInterface.RegistrationStatusCallback,
            SessionInterface.GetWalletCallback, SessionInterface.SaveToWalletCallback,
            SessionInterface.DeleteFromWalletCallBack, SessionInterface.GetTermsStatusCallback,
            SessionInterface.LogActionStatusCallback, SessionInterface.PushTokenCallBack,
            SessionInterface.UserUpdateProfileStatusCallback, SessionInterface.GetUserProfileStatusCallback,
            SessionInterface.ResetDailyScratchersRequestCallback {
        public void onLogin(SessionInterface.LoginStatus status) { received.add(status); }
        public void onLogout(SessionInterface.LogoutStatus status) { received.add(status); }
        public void onUserForgotPasswordStatus(SessionInterface.UserForgotPasswordStatus status) { received.add(status); }
        public void onChangePasswordStatus(SessionInterface.UserChangePasswordStatus status) { received.add(status); }
        public void onRegistration(SessionInterface.RegistrationStatus status) { received.add(status); }
        public void onWalletUpdate(SessionInterface.WalletUpdateStatus status) { received.add(status); }
        public void onSaveToWalletStatus(SessionInterface.SaveToWalletStatus status) { received.add(status); }
        public void onDeleteFromWalletCallback(SessionInterface.DeleteFromWalletStatus status) { received.add(status); }
        public void onGetTermsStatus(SessionInterface.GetTermsStatus status) { received.add(status); }
        public void onLogActionStatus(SessionInterface.LogActionStatus status) { received.add(status); }
        public void onPushTokenStatus(SessionInterface.PushTokenStatus status) { received.add(status); }
        public void onUserUpdateProfile(SessionInterface.UserUpdateProfileStatus status) { received.add(status); }
        public void onGetUserProfile(SessionInterface.GetUserProfileStatus status) { received.add(status); }
        public void onResetDailyScratchersRequestStatus(SessionInterface.ResetDailyScratchersStatus status) { received.add(status); }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        user = new User(null, null);
        // The user gets a wallet named "", the same name the wallet requests below pass.
        user.addDigitalWallet(new DigitalWallet("", user));
        // The DeviceInfo starts without a udid; tests that need one set it on this same object
        // after init, and the session sees the change.
        device = new SessionInterface.DeviceInfo();
        session = new SessionManager();
        session.init("owner", "1.0", "2.0", user, device, context, "key");
    }

    @Test
    public void requestsWithoutUdidFailAtOnce() throws Exception {
        Callbacks callbacks = new Callbacks();
        // Without a udid each of these five returns no task and has already answered its callback.
        assertNull(session.login(callbacks, "email"));
        assertNull(session.logout(callbacks));
        assertNull(session.userForgotPassword(callbacks, "a@b.c"));
        assertNull(session.userChangePassword(callbacks, "old", "new"));
        assertNull(session.registration(user, callbacks));

        assertEquals(5, received.size());
        String failure = context.getString(R.string.mobii_login_failure);
        for (SessionInterface.NetworkRequestStatus status : received) {
            // All five share the code 9002 and the text of mobii_login_failure.
            assertEquals(9002, status.getErrorCode().errorCode);
            assertEquals(failure, status.getErrorCode().errorMsg);
        }
    }

    @Test
    public void requestsOfAUserNotLoggedInAnswerWithTheirError() throws Exception {
        Callbacks callbacks = new Callbacks();
        device.setUdid("udid-1");
        // A udid but no session token: the session counts as not logged in.
        assertFalse(session.isSessionLogged());
        DigitalOffer offer = new DigitalOfferXT();
        offer.setOfferInfoLight(new DigitalOfferLight());
        offer.getOfferInfoLight().setOfferId("offer-9");

        // Each of these nine requests returns null and answers its callback before returning.
        assertNull(session.getWallet(user, "", callbacks));
        assertNull(session.saveToWallet(offer, callbacks));
        assertNull(session.deleteFromWallet("offer-7", "", callbacks, "1700000000"));
        assertNull(session.getTerms("promo-3", callbacks));
        assertNull(session.logAction("a@b.c", "open", "details", callbacks));
        assertNull(session.pushToken("token-5", callbacks));
        assertNull(session.userUpdateProfile(user, callbacks));
        assertNull(session.getUserProfile(user, callbacks));
        assertNull(session.resetDailyScratchers("secret", callbacks, 0));

        assertEquals(9, received.size());
        assertTrue(received.get(0) instanceof SessionInterface.WalletUpdateStatus);
        // The wallet status carries no wallet type even though a wallet name was passed.
        assertNull(((SessionInterface.WalletUpdateStatus) received.get(0)).getWalletType());
        for (SessionInterface.NetworkRequestStatus status : received) {
            assertEquals(408, status.getErrorCode().errorCode);
        }
        List<String> posted = new ArrayList<String>();
        // Entry 2 is the status of deleteFromWallet; its task's post data are built although the
        // request is refused, and they hold the udid and the passed string.
        for (NameValuePair pair : received.get(2).task.getParam().getDatas()) {
            posted.add(pair.getValue());
        }
        assertTrue(posted.contains("udid-1"));
        assertTrue(posted.contains("1700000000"));
    }

    @Test
    public void requestsThatReachTheNetworkStopAtTheHiddenConnectivityService() throws Exception {
        Callbacks callbacks = new Callbacks();
        device.setUdid("udid-1");
        // A session token on the user is enough for isSessionLogged to report true.
        user.setSessionToken("token-1");
        assertTrue(session.isSessionLogged());
        DigitalOffer offer = new DigitalOfferXT();
        offer.setOfferInfoLight(new DigitalOfferLight());
        offer.getOfferInfoLight().setOfferId("offer-9");

        // Each call returns a task, even newUser, getServerPath and sessionStatus with their null
        // arguments.
        List<SessionAsyncTaskInterface> tasks = new ArrayList<SessionAsyncTaskInterface>();
        tasks.add(session.getWallet(user, "", callbacks));
        tasks.add(session.getTerms("promo-3", callbacks));
        tasks.add(session.login(callbacks, "email"));
        tasks.add(session.newUser(null));
        tasks.add(session.getServerPath("key", null));
        tasks.add(session.requestFromServer(status -> received.add(status)));
        tasks.add(session.getCatchItem("code", CatchPromotionPostData_new.TriggerType.audio,
                CatchPromotionPostData_new.TriggerMode.auto, status -> received.add(status)));
        tasks.add(session.sessionStatus(null, 1));
        tasks.add(session.sendEmailValidation("a@b.c"));
        tasks.add(session.getCatchItem("beacon-1", "42", "scan", CatchPromotionPostData_new.TriggerType.beacon,
                CatchPromotionPostData_new.TriggerMode.manual, status -> received.add(status)));
        tasks.add(session.catchImpression("p1", "c1", "m1", "t1", "tv", "view", status -> received.add(status)));
        tasks.add(session.replyServerRequest("zip", "10001", "text", status -> received.add(status)));
        tasks.add(session.pushToken("push-1", callbacks));
        tasks.add(session.logAction("a@b.c", "open", "details", callbacks));
        tasks.add(session.saveToWallet(offer, callbacks));
        tasks.add(session.deleteFromWallet("p1", "", callbacks, "1700000000"));
        tasks.add(session.userUpdateProfile(user, callbacks));
        tasks.add(session.getUserProfile(user, callbacks));
        tasks.add(session.resetDailyScratchers("secret", callbacks, 1));
        tasks.add(session.userForgotPassword(callbacks, "a@b.c"));
        tasks.add(session.userChangePassword(callbacks, "old", "new"));
        tasks.add(session.registration(user, callbacks));
        tasks.add(session.logout(callbacks));
        // Logout has cleared the logged state by the time it returns.
        assertFalse(session.isSessionLogged());

        for (SessionAsyncTaskInterface task : tasks) {
            try {
                // getSync rethrows the task's failure wrapped in ExecutionException; every task
                // must fail this way, with a NullPointerException as the cause.
                task.getSync();
                fail(task + " reached the server");
            } catch (ExecutionException e) {
                assertTrue(e.getCause() instanceof NullPointerException);
            }
        }
        // Failing tasks report to no callback, neither the lambdas nor the Callbacks methods.
        assertTrue(received.isEmpty());
    }

    @Test
    public void deviceWithoutCellularRadioAndWifiReportsNoNetwork() throws Exception {
        // No mobile network info and a disconnected Wi-Fi: a device with neither link up.
        final ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // The wrapper returns this manager for every service name, so connectRESTAPIGson sees only
        // the network state set above.
        Context tvBox = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return manager;
            }
        };
        try {
            // With no connected network the call throws UnknownHostException instead of sending
            // the request.
            SessionManager.connectRESTAPIGson(tvBox, "http://localhost/", new ArrayList<NameValuePair>(),
                    GetWalletObjectRequest.class.getName());
            fail("a request without a network was sent");
        } catch (UnknownHostException expected) {
        }
    }

    @Test
    public void endedTaskStatusReachesOnlyTheMethodOfItsCallback() throws Exception {
        Callbacks callbacks = new Callbacks();
        // A successful status, error code 0, holding a token and a secret.
        SessionInterface.LoginStatus status = new SessionInterface.LoginStatus(null, false,
                new SessionInterface.ErrorCode(0, ""), "token-1", "secret-1", 0L, 0, null, false);

        // The static NetworkRequestNotification uses the param's task type LOGINTASK and its
        // callback to pick the method that gets the status.
        SessionManager.NetworkRequestNotification(new SessionInterface.NetworkRequestParam("", null,
                SessionInterface.NetworkTaskType.LOGINTASK, callbacks), status);

        // Callbacks implements every interface, yet exactly one entry arrives and it is the same
        // object, so only onLogin ran and the status was passed as is.
        assertEquals(1, received.size());
        assertTrue(received.get(0) == status);
    }

    @Test
    public void walletJsonBecomesAWalletWithItsDuplicates() throws Exception {
        // p1 has status 1 and two instances, p2 has status 2, and p3 is only in PendingWallet.
        String json = "{\"error\":0,\"wallet\":["
                + "{\"id\":\"p1\",\"title\":\"Pizza\",\"subTitle\":\"Large\",\"promoFrom\":\"Luigi\",\"status\":1,\"oneTimeRedeemCode\":\"A1\","
                + "\"instances\":[{\"oneTimeRedeemCode\":\"B2\"},{\"oneTimeRedeemCode\":\"C3\"}]},"
                + "{\"id\":\"p2\",\"title\":\"Gone\",\"status\":2}],"
                + "\"PendingWallet\":[{\"id\":\"p3\",\"title\":\"Later\"}]}";
        GetWalletObjectRequest request = (GetWalletObjectRequest) session.getObjectFromJson(json,
                GetWalletObjectRequest.class.getName());

        // DigitalOfferXT.class sets the type of every offer built.
        DigitalWallet wallet = request.adapt("", user, DigitalOfferXT.class);

        // Three offers, all p1: the item itself and one per instance; p2 and the pending p3 stay
        // out, and the light list holds one entry per offer.
        assertEquals(3, wallet.getWalletSize());
        assertEquals(3, wallet.getLightList().size());
        for (int i = 0; i < 3; i++) {
            DigitalOffer offer = wallet.getWalletItem(i);
            assertTrue(offer instanceof DigitalOfferXT);
            assertEquals("p1", offer.getOfferId());
            assertEquals("Pizza", offer.getOfferInfoLight().getTitle());
            assertEquals("Large", offer.getOfferInfoLight().getSubTitle());
            assertEquals("Luigi", offer.getOfferInfoLight().getPromoFrom());
            // Title, subtitle, promoFrom and the redeemed state of p1 reach every copy; with no
            // logo in the JSON the logo header stays null.
            assertTrue(offer.isRedeemed());
            assertNull(offer.getOfferInfoLight().getHeader("logo"));
        }
        // Each copy has its own light info object.
        assertTrue(wallet.getWalletItem(1).getOfferInfoLight() != wallet.getWalletItem(0).getOfferInfoLight());
        assertTrue(wallet.getWalletItem(2).getOfferInfoLight() != wallet.getWalletItem(1).getOfferInfoLight());
    }
}
