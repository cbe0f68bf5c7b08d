/*
 * Checks three parts of the core: a User's login type kept by saving and read back by a new User
 * on the same CoreLibrary$1, the auto mode that the singleton CoreLibrary derives from its battery
 * flags, and the SMCore worker that runs queued session requests and hands their status to
 * callbacks. The worker test holds the worker inside a callback so that start can be called again
 * while a request is still being handled.
 */
package me.actv8.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.actv8.core.classes.User;
import me.actv8.core.util.BatteryLevelReceiver;

import module.session.SessionInterface;
import module.session.impl.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The core library's parts: the saved user, the battery state and the session worker.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLibraryTest {

    @Test
    public void savedUserIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Both Users get this same CoreLibrary$1, so the second can see what the first saved.
        CoreLibrary$1 userData = new CoreLibrary$1(CoreLibrary.getInstance(), context);
        User user = new User(userData, null);
        user.setLoginType(User.LoginType.EMAILLOGIN_SAVED);
        user.saveUser();

        // No call follows the constructor, so the saved login type is read while the User is
        // built.
        User readBack = new User(userData, null);

        assertEquals(User.LoginType.EMAILLOGIN_SAVED, readBack.getLoginType());
    }

    @Test
    public void batteryStateDecidesTheAutoMode() {
        CoreLibrary library = CoreLibrary.getInstance();
        // The singleton keeps its flags between calls, so both are set here before the first
        // check.
        library.setBatteryLevel(false);
        library.setBatteryChargeState(true);
        assertTrue(library.isAutoModeOn());

        BatteryLevelReceiver receiver = new BatteryLevelReceiver();
        // An Intent with an empty action and no battery extras is enough for the receiver to turn
        // auto mode off on the shared instance.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        assertFalse(library.isAutoModeOn());

        library.setBatteryLevel(false);
        library.setBatteryChargeState(false);
        assertFalse(library.isAutoModeOn());
    }

    @Test
    public void workerRunsQueuedRequestsAndTheirCallbacksAlsoWhenRestartedWhileBusy() throws Exception {
        User user = new User(null, null);
        SessionInterface.DeviceInfo device = new SessionInterface.DeviceInfo();
        device.setUdid("udid-1");
        SessionManager session = new SessionManager();
        // The udid is set but the user has no session token, so wallet requests get the
        // not-logged-in answer 408.
        session.init("owner", "1.0", "2.0", user, device, RuntimeEnvironment.getApplication(), "key");
        final CountDownLatch busy = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch answered = new CountDownLatch(1);
        // A one-element array lets the anonymous callback hand its status back to the test.
        final SessionInterface.NetworkRequestStatus[] received = new SessionInterface.NetworkRequestStatus[1];
        SessionInterface.GetWalletCallback first = new SessionInterface.GetWalletCallback() {
            @Override
            public void onWalletUpdate(SessionInterface.WalletUpdateStatus status) {
                received[0] = status;
                busy.countDown();
                // Keeps the worker busy inside this callback until the test has called start a
                // second time.
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        SessionInterface.GetWalletCallback second = new SessionInterface.GetWalletCallback() {
            @Override
            public void onWalletUpdate(SessionInterface.WalletUpdateStatus status) {
                answered.countDown();
            }
        };

        SMCore worker = new SMCore();
        worker.init(session);
        worker.start();
        worker.addState(new SMCore.SMState(first, SessionInterface.NetworkTaskType.GETWALLETTASK,
                new SessionManager.WalletRequestParam("", null, user, first)));

        assertTrue(busy.await(10, TimeUnit.SECONDS));
        assertEquals(408, received[0].getErrorCode().errorCode);
        // Start is called again while the first request is still in its callback; the second
        // request below must still run and be answered.
        worker.start();
        release.countDown();
        worker.addState(new SMCore.SMState(second, SessionInterface.NetworkTaskType.GETWALLETTASK,
                new SessionManager.WalletRequestParam("", null, user, second)));

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        worker.shutdown();
    }
}
