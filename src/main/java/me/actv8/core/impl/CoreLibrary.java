/*
 * Runs the client side of the server session as one process-wide object. init builds the user and
 * its wallets from the activity's names, gets the session, media pool and worker from
 * ModuleFactory, starts the worker and queues an app load. The session's status callbacks then
 * move the chain on: a good server path leads to device registration when there is no UDID, then
 * to login, then to one wallet fetch per name. Results go to the registered listeners, and a
 * status that sets requestFromServer queues a follow-up request. onResume, onPause and shutdown
 * tie the worker's running state to the activity in front and to the battery state.
 */
package me.actv8.core.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.actv8.core.CoreInterface;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.User;
import me.actv8.core.util.Actv8Activity;
import me.actv8.core.util.CLog;

import module.MediaPool.MediaPoolInterface;
import module.session.SessionInterface;
import module.session.postdata.PostDataInterface;

import org.apache.http.NameValuePair;

/**
 * The core library: builds the modules, keeps the user and its wallets, queues the session work on
 * the {@link SMCore} worker and hands the results to the listeners that the application registered.
 */
public class CoreLibrary implements SessionInterface.GetServerPathStatusCallback,
        SessionInterface.NewUserStatusCallback, SessionInterface.LoginStatusCallback,
        SessionInterface.GetWalletCallback, SessionInterface.CatchItemCallback,
        SessionInterface.RequestFromServerCallBack {
    private static final String TAG = CoreLibrary.class.getSimpleName();

    /**
     * Created lazily by getInstance; shutdown empties its state but keeps the object.
     */
    private static CoreLibrary instance;

    /** Last known location, kept up to date by the user's location interface. */
    Location location;

    /**
     * walletNames casts this to CoreInterface.ActivityInfo, so any context passed to onResume must
     * implement it or the next successful login throws ClassCastException.
     */
    private Context context;
    private User user;
    private SessionInterface<Context> session;
    private MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> mediaPool;
    private SMCore smCore;
    private String apiKey;
    /**
     * Set only by the first successful login and cleared only by shutdown; while true, init
     * reports INITIALIZED at once and builds nothing.
     */
    private boolean initialized;
    private boolean foreground;
    private boolean batteryLow;
    private boolean charging;
    /**
     * Starts true; onPause reads it to stop the worker only once, and onResume to restart it only
     * when it was stopped.
     */
    private boolean running = true;

    private CoreInterface.OnInitListener initListener;
    private CoreInterface.OfferListener offerListener;
    private SessionInterface.RequestFromServerCallBack requestFromServerListener;
    /**
     * Sets, so adding the same listener twice has no effect and it is told once.
     */
    private final Set<SessionInterface.LoginStatusCallback> loginListeners =
            new HashSet<SessionInterface.LoginStatusCallback>();
    private final Set<SessionInterface.GetWalletCallback> walletListeners =
            new HashSet<SessionInterface.GetWalletCallback>();

    private CoreLibrary() {
    }

    /**
     * Synchronized so two threads calling first at the same time still get one instance.
     */
    public static synchronized CoreLibrary getInstance() {
        if (instance == null) {
            instance = new CoreLibrary();
        }
        return instance;
    }

    /**
     * Creates the user with one wallet per name that the activity gives, builds the modules, then
     * starts the session work: the app load, then the device registration when needed, the login
     * and the wallets. The activity hears the outcome through onInitDone.
     */
    @SuppressWarnings("unchecked")
    public void init(String sdkOwner, String apiVersion, String sdkVersion, String apiKey, Actv8Activity activity) {
        // Replaced on every call, even when already initialized, so the newest activity hears the
        // outcome.
        context = activity;
        initListener = activity;
        if (initialized) {
            initListener.onInitDone(CoreInterface.InitState.INITIALIZED);
            return;
        }
        this.apiKey = apiKey;
        user = new User(new CoreLibrary$1(this, activity), new CoreLibrary$2(this, activity));
        List<String> walletNames = activity.getWallets();
        // A null list leaves the user with no wallets; login then fetches none unless the activity
        // later returns names.
        if (walletNames != null) {
            for (String walletName : walletNames) {
                user.addDigitalWallet(new DigitalWallet(walletName, user));
            }
        }
        try {
            ModuleFactory factory = ModuleFactory.getInstance();
            factory.init(activity);
            session = (SessionInterface<Context>) factory.getSessionModule();
            mediaPool = factory.getMediaPoolModule();
            smCore = factory.getSMModule();
        } catch (Exception e) {
            CLog.e(TAG, Log.getStackTraceString(e));
            session = null;
            initListener.onInitDone(CoreInterface.InitState.INIT_FAILED, SessionInterface.ErrorCode.ERRORGENERIC);
            return;
        }
        // The session is set up before the worker receives it, and the first state is queued only
        // after the worker has started.
        session.init(sdkOwner, apiVersion, sdkVersion, user, new SessionInterface.DeviceInfo(), activity, apiKey);
        smCore.init(session);
        smCore.start();
        queueAppLoad();
    }

    private void queueAppLoad() {
        HashMap<String, Object> inputParams = new HashMap<String, Object>();
        inputParams.put(CoreLibrary$SMCore$1.resetErrorCount(""), apiKey);
        List<NameValuePair> postData = PostDataInterface.PostDataFactory
                .getPostData(session, PostDataInterface.PostDataType.APPLOADPD, inputParams).getPostData();
        // The request names this library as its callback, so the session's answer comes back
        // through the status methods below.
        smCore.addState(new SMCore.SMState(this, SessionInterface.NetworkTaskType.APPLOAD,
                new SessionInterface.NetworkRequestParam("", postData, SessionInterface.NetworkTaskType.APPLOAD,
                        this)));
    }

    private void queueLogin() {
        // Login parameters are built by the session when the state is queued, from the UDID and
        // secret key held at that moment.
        smCore.addState(new SMCore.SMState(this, SessionInterface.NetworkTaskType.LOGINTASK,
                session.generateLoginParam(this)));
    }

    /** Asks the server what it wants of the user when a status says that it does. */
    private void checkRequestFromServer(SessionInterface.NetworkRequestStatus status) {
        // Skipped after shutdown, when smCore is null; the request state carries no parameters.
        if (status.requestFromServer && smCore != null) {
            smCore.addState(new SMCore.SMState(this, SessionInterface.NetworkTaskType.REQUESTFROMSERVER, null));
        }
    }

    private void initFailed(SessionInterface.ErrorCode errorCode) {
        // Does nothing once shutdown has cleared the listener.
        if (initListener != null) {
            initListener.onInitDone(CoreInterface.InitState.INIT_FAILED, errorCode);
        }
    }

    @Override
    public void onGetServerPath(SessionInterface.ServerPathStatus status) {
        // Any nonzero code ends init with that error; only 0 moves on.
        if (status.getErrorCode().errorCode != 0) {
            initFailed(status.getErrorCode());
            return;
        }
        // A device with no UDID is registered first; onNewUser then stores the new UDID and secret
        // key before queueing the login.
        if (session.getDevice().getUdid() == null) {
            smCore.addState(new SMCore.SMState(this, SessionInterface.NetworkTaskType.NEWUSERTASK, null));
        } else {
            queueLogin();
        }
    }

    @Override
    public void onNewUser(SessionInterface.NewUserStatus status) {
        if (status.getErrorCode().errorCode != 0) {
            initFailed(status.getErrorCode());
            return;
        }
        session.updateUdid(status.udid);
        user.setSecrKey(status.secrKey);
        queueLogin();
    }

    @Override
    public void onLogin(SessionInterface.LoginStatus status) throws InterruptedException {
        // On success, the session token and any new secret key are stored and saved before any
        // listener hears of it.
        if (status.getErrorCode().errorCode == 0) {
            user.setSessionToken(status.sessionId);
            if (status.secrKey != null) {
                user.setSecrKey(status.secrKey);
            }
            user.saveUser();
            // INITIALIZED is reported only once; a later successful login just fetches the wallets
            // again.
            if (!initialized) {
                initialized = true;
                initListener.onInitDone(CoreInterface.InitState.INITIALIZED);
            }
            for (String walletName : walletNames()) {
                // Each wallet fetch has its own try, so one failure is logged and the others still
                // run.
                try {
                    session.getWallet(user, walletName, this);
                } catch (Exception e) {
                    CLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        } else if (!initialized) {
            initFailed(status.getErrorCode());
        }
        // Iterates a copy, so a listener may add or remove listeners while it is being told.
        for (SessionInterface.LoginStatusCallback listener : new ArrayList<SessionInterface.LoginStatusCallback>(
                loginListeners)) {
            listener.onLogin(status);
        }
        // Runs last, after every login listener has seen the status.
        checkRequestFromServer(status);
    }

    private List<String> walletNames() {
        List<String> names = ((CoreInterface.ActivityInfo) context).getWallets();
        // A null list from the activity becomes an empty one, so the login loop fetches nothing.
        return names == null ? new ArrayList<String>() : names;
    }

    @Override
    public void onWalletUpdate(SessionInterface.WalletUpdateStatus status) {
        // Iterates a copy of the set for the same reason as the login listeners.
        for (SessionInterface.GetWalletCallback listener : new ArrayList<SessionInterface.GetWalletCallback>(
                walletListeners)) {
            listener.onWalletUpdate(status);
        }
        checkRequestFromServer(status);
    }

    @Override
    public void onCatchItem(SessionInterface.CatchItemStatus status) {
        if (offerListener != null) {
            // With no offer listener the offer is dropped, but the follow-up server request is
            // still checked.
            offerListener.onNewOffer(status.offer, status);
        }
        checkRequestFromServer(status);
    }

    @Override
    public void onRequestFromServerStatus(SessionInterface.RequestFromServerStatus status) {
        // Unlike the other callbacks, this one does not check for a further server request.
        if (requestFromServerListener != null) {
            requestFromServerListener.onRequestFromServerStatus(status);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Auto mode keeps the library working while no activity shows: only while the device charges
     * and its battery is not low.
     */
    public boolean isAutoModeOn() {
        // E.g. charging with a low battery gives false, so onPause stops the worker; not charging
        // gives false whatever the battery.
        return charging && !batteryLow;
    }

    public void setIsForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setBatteryLevel(boolean low) {
        batteryLow = low;
    }

    public void setBatteryChargeState(boolean charging) {
        this.charging = charging;
    }

    public MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> getMediaPoolManager() {
        return mediaPool;
    }

    /**
     * @return the light info of the offers of a wallet, null when there is no such wallet
     */
    public List<DigitalOfferLight> getWalletLightInfoList(String walletName) {
        // Null both when there is no user (before init or after shutdown) and for an unknown
        // wallet name.
        if (user == null || user.getDigitalWallet(walletName) == null) {
            return null;
        }
        return user.getDigitalWallet(walletName).getLightList();
    }

    public void addOnWalletChangeListener(String walletName, DigitalWallet.WalletListener listener) {
        // Ignored before init, after shutdown or for an unknown wallet name.
        if (user != null && user.getDigitalWallet(walletName) != null) {
            user.getDigitalWallet(walletName).addOnWalletChangedListener(listener);
        }
    }

    public void setOfferListener(CoreInterface.OfferListener listener) {
        offerListener = listener;
    }

    public void setRequestFromServerListener(SessionInterface.RequestFromServerCallBack listener) {
        requestFromServerListener = listener;
    }

    public void addLoginStatusListener(SessionInterface.LoginStatusCallback listener) {
        loginListeners.add(listener);
    }

    public void removeLoginStatusListener(SessionInterface.LoginStatusCallback listener) {
        loginListeners.remove(listener);
    }

    public void addWalletUpdateStatusListener(SessionInterface.GetWalletCallback listener) {
        walletListeners.add(listener);
    }

    public void removeWalletUpdateStatusListener(SessionInterface.GetWalletCallback listener) {
        walletListeners.remove(listener);
    }

    /**
     * The activity in front hands in its context; a stopped worker starts again.
     */
    public void onResume(Context context) {
        this.context = context;
        // Skipped before init and after shutdown, when there is no session.
        if (session != null) {
            session.updateContext(context);
        }
        // Restarts only a worker that onPause stopped after a successful init.
        if (smCore != null && initialized && !running) {
            smCore.start();
            running = true;
        }
    }

    /**
     * The worker stops when the activity in front leaves, unless auto mode is on.
     */
    public void onPause(Context context) {
        // Only the context that last resumed can stop the worker, so a late pause from an activity
        // already replaced is ignored.
        if (context == this.context && smCore != null && running && !isAutoModeOn()) {
            smCore.stop();
            running = false;
        }
    }

    /**
     * Stops the worker and forgets the session, the user and the listeners; a later init starts anew.
     */
    public void shutdown(Context context) {
        if (smCore != null) {
            // Skipped when init never built the modules or shutdown already ran.
            smCore.shutdown();
        }
        smCore = null;
        session = null;
        mediaPool = null;
        user = null;
        initialized = false;
        // Back to true so that, after a new init, onPause can stop the worker again.
        running = true;
        initListener = null;
        offerListener = null;
        requestFromServerListener = null;
        loginListeners.clear();
        walletListeners.clear();
        // The object itself stays; the next getInstance returns this same, now empty, instance,
        // and init builds everything again.
        this.context = null;
    }
}
