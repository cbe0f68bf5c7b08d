/*
 * Gives every screen of the app a shared Activity base that keeps the CoreLibrary singleton in
 * step with the Android lifecycle and turns library and session callbacks into abstract
 * process/proceed hooks for subclasses. onCreate initializes the library with the package data,
 * caches the dialog map and registers listeners; onInitDone, onWalletChanged, onLogin,
 * onWalletUpdate, onNewOffer, onRequestFromServerStatus and onUserUpdateProfile then check errors
 * and forward results, some through runOnUiThread. The lifecycle overrides use the firstStart,
 * requestStart and requestFinish flags to decide when to report foreground or background state and
 * battery status. Progress dialogs and DialogFragments are gated by uiAccessible, which is true
 * from onCreate or onRestart until onStop. A GoogleApiClient is connected on resume, disconnected
 * on stop and supplies the last known location.
 */
package me.actv8.core.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import me.actv8.core.CoreInterface;
import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.impl.CoreLibrary;
import me.actv8.core.util.impl.WalletAdapter;

import module.MediaPool.MediaPoolInterface;
import module.session.SessionInterface;
import module.session.objects.RequestFromServerObjectRequest;

import org.apache.http.NameValuePair;

/**
 * Activity providing a skeleton for all implementations.
 * This class, abstract by design, provides a set of function implementation that needs to be done when using
 * the {@link CoreLibrary} services.
 *   - Provide/Release the Core Library Activity context (on both onPause/onResume and onStop/onStart).
 *   - register listeners
 *   - Wallet management
 *   - Application generic behavior
 */
abstract public class Actv8Activity extends Activity implements CoreInterface.OnInitListener,
        CoreInterface.OfferListener,
        SessionInterface.LoginStatusCallback, DigitalWallet.WalletListener,
        CoreInterface.ActivityInfo,
        SessionInterface.RequestFromServerCallBack, SessionInterface.GetWalletCallback,
        SessionInterface.UserUpdateProfileStatusCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * request code used for child activities.
     */
    public final static int REQUEST_CHILD_ACTIVITY = 1;
    public final static int REQUEST_TOTAL = 2;

    public final static String CHILD_EXIT_APP = WatermarkTrigger.getParams("");
    private static final String TAG = Actv8Activity.class.getSimpleName();
    private static final int MAX_AVAILABLE = 10;
    /**
     * Fair semaphore with MAX_AVAILABLE permits. Each show or remove of the progress dialog takes
     * one permit and gives it back in a finally block.
     */
    private final Semaphore progressDialogLock = new Semaphore(MAX_AVAILABLE, true);
    protected GoogleApiClient mGoogleApiClient;
    protected ArrayList<Geofence> mGeofenceList;
    /**
     * Every DialogFragment shown through displayDialog is added here, so onPause can dismiss the
     * ones still attached and then empty the set.
     */
    HashSet<DialogFragment> dialogList = new HashSet<>();
    private ProgressDialog networkRequestDialog;
    /**
     * True from onCreate or onRestart until onStop. While false, progress-dialog removal and
     * displayDialog do nothing.
     */
    private boolean uiAccessible = false;
    /**
     * Set after super.finish(), so the following onPause can tell an activity that is closing from
     * one that is only being covered.
     */
    private boolean requestFinish = false;
    /**
     * Stays true until the first onResume, which consumes it instead of reporting foreground
     * state, because onInitDone already reports it once the library is initialized.
     */
    private boolean firstStart = true;
    /**
     * True only between a startActivity or startActivityForResult whose target class name matches
     * the marker and the next onResume. onPause leaves the foreground flag alone while it is set.
     */
    private boolean requestStart = false;
    /**
     * Most recent dialog from displayDialog. It is dismissed before the next one is shown, so at
     * most one is tracked here.
     */
    private DialogFragment currentDialog;
    private HashMap<String, Class<?>> dialogMap;
    private Location location;

    /**
     * Maps each wallet identifier from getWallets to its light offer list. The keys also decide
     * which wallet-change events are forwarded and which wallets get a change listener.
     */
    private HashMap<String, List<DigitalOfferLight>> wallets;

    /**
     * Turns a network status into a Bundle for processRequestFromServer. Only
     * RequestFromServerStatus instances fill it; any other status gives an empty Bundle. status
     * must be non-null, because getClass is called on it.
     */
    static public Bundle toBundle(SessionInterface.NetworkRequestStatus status) {

        final Bundle aBundle = new Bundle();
        if (SessionInterface.RequestFromServerStatus.class.isAssignableFrom(status.getClass())) {
            RequestFromServerObjectRequest object =
                    ((SessionInterface.RequestFromServerStatus) status).getRequestFromServerObject();
            // With a request object, the non-null requirement fields are copied along with the
            // object's own error. Without one, the status error code and message are used instead.
            if (object != null) {
                try {
                    if (object.requirements.reqFieldMessage != null) {
                        aBundle.putString(WatermarkTrigger.getParams(""), object.requirements.reqFieldMessage);
                    }

                    if (object.requirements.reqFieldType != null) {
                        aBundle.putString(WatermarkTrigger.getParams(""), object.requirements.reqFieldType);
                    }

                    // The error code and message are stored every time; putString accepts a null
                    // message.
                    aBundle.putInt(WatermarkTrigger.getParams(""), object.error);
                    aBundle.putString(WatermarkTrigger.getParams(""), object.errorMessage);
                    if (object.requirements.reqFieldName != null) {
                        aBundle.putString(WatermarkTrigger.getParams(""), object.requirements.reqFieldName);
                    }

                    if (object.requirements.onUserAppoveMessage != null) {
                        aBundle.putString(WatermarkTrigger.getParams(""), object.requirements.onUserAppoveMessage);
                    }

                    if (object.requirements.onUserRejectMessage != null) {
                        aBundle.putString(WatermarkTrigger.getParams(""), object.requirements.onUserRejectMessage);
                    }
                } catch (Exception e) {
                    CLog.e(WatermarkTrigger.getParams(""), Log.getStackTraceString(e));
                    return null;
                }
            } else {
                aBundle.putInt(WatermarkTrigger.getParams(""), status.getErrorCode().errorCode);
                aBundle.putString(WatermarkTrigger.getParams(""), status.getErrorCode().errorMsg);
            }
        }

        return aBundle;
    }

    /**
     * implementation must provide the list of wallets that will be used for current application at runtime.
     * This list is used to activate wallet events.
     *
     * @return wallet identifier list
     */
    abstract public List<String> getWallets();

    /**
     * initialize wallets available in Core Library
     *
     * @see #getWallets()
     */
    private void initWallet() {
        // The existing map is cleared rather than replaced, so a key set already handed out by
        // getWalletSources, which is a live view of this map, sees the new content.
        if (wallets != null) {

            wallets.clear();
        } else {
            wallets = new HashMap<>();
        }

        // A null wallet list leaves the map empty, so every later onWalletChanged is ignored and
        // no wallet listener is registered.
        if (getWallets() == null) {
            return;
        }
        for (String wallet : getWallets()) {
            // A duplicated identifier simply overwrites the same key with a freshly fetched list.
            wallets.put(wallet, CoreLibrary.getInstance().getWalletLightInfoList(wallet));
        }
    }

    /**
     * Takes a permit, dismisses any earlier dialog through _removeProgressDialog, then shows a new
     * one. An interrupt while waiting is logged and rethrown, and nothing is shown.
     */
    public void displayProgressDialog(String title, String message, boolean cancellable) throws
            InterruptedException {
        try {
            progressDialogLock.acquire();
        } catch (InterruptedException e) {
            CLog.e(WatermarkTrigger.getParams(""), Log.getStackTraceString(e));
            throw e;
        }
        try {
            _removeProgressDialog();
            networkRequestDialog = ProgressDialog.show(Actv8Activity.this, WatermarkTrigger.getParams(""),
                    WatermarkTrigger.getParams(""), cancellable);
        } finally {
            progressDialogLock.release();
        }
    }

    public void removeProgressDialog() throws
            InterruptedException {
        // Returns before taking a permit when the UI is not accessible, so the dialog reference is
        // kept until a later call.
        if (!uiAccessible) {
            return;
        }
        try {
            progressDialogLock.acquire();
        } catch (InterruptedException e) {
            CLog.e(WatermarkTrigger.getParams(""), Log.getStackTraceString(e));
            throw e;
        }
        try {
            _removeProgressDialog();
        } finally {
            progressDialogLock.release();
        }
    }

    /**
     * Callers hold a permit. Clearing the field afterwards makes a second call a no-op.
     */
    private void _removeProgressDialog() {
        if (!uiAccessible) {
            return;
        }
        if (networkRequestDialog != null) {
            networkRequestDialog.dismiss();
            networkRequestDialog = null;
        }
    }


    /**
     * Only the main activity registers the request, offer and wallet listeners. The wallet map is
     * built lazily here, and the registration covers the keys present at this call.
     */
    private void registerCoreLibraryListeners() {
        if (canUpdateCoreLibraryState()) {
            CoreLibrary.getInstance().setRequestFromServerListener(this);
            if (isCatchEnabled()) {
                CoreLibrary.getInstance().setOfferListener(this);
            }
            if (wallets == null) {
                initWallet();
            }
            for (Map.Entry<String, List<DigitalOfferLight>> entry : wallets.entrySet()) {
                CoreLibrary.getInstance().addOnWalletChangeListener(entry.getKey(), this);
            }
        }
    }


    abstract public boolean isMainActivity();

    /**
     * only the main activity updates the CoreLibrary state.
     */
    private boolean canUpdateCoreLibraryState() {
        if (isMainActivity()) {
            return true;
        }
        return false;
    }

    /**
     * indicates when all application reads user session and wallet update events
     *
     * @return true/false truth value indicating whether activity must proceed with login and wallet update events.
     */
    abstract protected boolean isMonitoringLoginStatus();

    /**
     * Connection success, suspension and failure all come back to this activity through
     * onConnected, onConnectionSuspended and onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any dialog or library work, so displayDialog can run as soon as onCreate
        // returns.
        uiAccessible = true;
        setDialogs();

        mGeofenceList = new ArrayList<Geofence>();
        buildGoogleApiClient();
        try {
            CLog.e(TAG, WatermarkTrigger.getParams(""));
            // Passes the package name and version name to CoreLibrary.init, with this activity as
            // the init listener that receives onInitDone. If the package is not found, init is
            // skipped and only a log entry is written.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            CoreLibrary.getInstance().init(pInfo.packageName, pInfo.versionName, WatermarkTrigger.getParams(""),
                    pInfo.packageName, this);
        } catch (PackageManager.NameNotFoundException e) {
            CLog.e(WatermarkTrigger.getParams(""), Log.getStackTraceString(e));
        }
        // These listeners are added again on every onResume. onPause removes the wallet-update
        // listener and onStop removes the login listener.
        if (isMonitoringLoginStatus()) {
            CoreLibrary.getInstance().addLoginStatusListener(this);
            CoreLibrary.getInstance().addWalletUpdateStatusListener(this);
        }

        registerCoreLibraryListeners();
    }

    abstract public void proceedOnInitDone(CoreInterface.InitState status);

    /**
     * Rebuilds the wallet map on the calling thread, then runs the subclass hook on the UI thread.
     * Only the INITIALIZED state also marks the app as foreground and reports battery status;
     * battery errors are only logged.
     */
    @Override
    public void onInitDone(final CoreInterface.InitState state, SessionInterface.ErrorCode... errorCode) {
        CLog.i(TAG, WatermarkTrigger.getParams("") + state.name());
        initWallet();

        final Actv8Activity instance = this;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                instance.proceedOnInitDone(state);
                if (state == CoreInterface.InitState.INITIALIZED) {
                    CLog.w(TAG, WatermarkTrigger.getParams(""));
                    CoreLibrary.getInstance().setIsForeground(true);
                    try {
                        updateBatteryStatus();
                    } catch (Exception e) {
                        CLog.e(WatermarkTrigger.getParams(""), Log.getStackTraceString(e));
                    }
                }
            }
        });

    }

    /**
     * Reports the charging state and the low battery flag to the core library.
     *
     * @throws Exception
     */
    private void updateBatteryStatus() throws Exception {
        // Registering a null receiver only reads the sticky battery intent. If none is returned,
        // the first getIntExtra throws and the caller logs it.
        IntentFilter batFilter = new IntentFilter(WatermarkTrigger.getParams(""));
        // a null receiver returns the sticky battery intent
        Intent batteryIntent = registerReceiver(null, batFilter);

        //get the current charge
        float lowThreshold = 0.15f;
        // A value of -1 marks a missing extra, which the range check below rejects.
        int level = batteryIntent.getIntExtra(WatermarkTrigger.getParams(""), -1);
        int scale = batteryIntent.getIntExtra(WatermarkTrigger.getParams(""), -1);

        // Are we charging / charged?
        int status = batteryIntent.getIntExtra(WatermarkTrigger.getParams(""), -1);
        // A full battery counts as charging, as well as one that is charging.
        boolean bCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);
        CoreLibrary.getInstance().setBatteryChargeState(bCharging);

        // The low flag is only updated with a usable level and scale. For example, 12/100 gives
        // 0.12, which is at or below 0.15, so the flag is true; 50/100 gives 0.5, so it is false.
        // Missing extras leave it unchanged.
        if (level >= 0 && scale > 0) {
            float batteryPct = level / (float) scale;
            if (batteryPct <= lowThreshold) {
                CoreLibrary.getInstance().setBatteryLevel(true);
            } else if (batteryPct > lowThreshold) {
                CoreLibrary.getInstance().setBatteryLevel(false);
            }

        }
    }

    /**
     * Get the current list of wallets from Core Library
     *
     * @return wallet identifier list
     */
    public Set<String> getWalletSources() {
        // Returns a live view of the wallet map. It throws if called before the map is first built
        // by onCreate's registration, onInitDone or getListAdapter.
        return wallets.keySet();
    }

    /**
     * on wallet change event, implementation must handle this event.
     *
     * @param walletType wallet identifier
     */
    abstract public void processWalletUpdate(String walletType);

    /**
     * event when a known wallet changes; forwards the update on the UI thread.
     */
    @Override
    public void onWalletChanged(final String source, int size, List<DigitalOffer> walletModification) {
        // Events for wallets outside the map are ignored. The size and modification list are not
        // forwarded; the subclass gets only the identifier, on the UI thread.
        if (wallets.get(source) == null) {
            return;
        }
        final Actv8Activity instance = this;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                instance.processWalletUpdate(source);
            }
        });

    }

    /**
     * called when an error is reported for a request.
     *
     * @param errorCode    error code
     * @param errorMessage error message
     * @return true/false truth value indicating whether the error was handled
     */
    abstract public boolean processError(int errorCode, String errorMessage);

    /**
     * consume user session status.
     * This function must be implemented and should reset the layout so that it reflects the user login information
     *
     * @param status user session status
     */
    abstract public void processLoginStatus(SessionInterface.LoginStatus status);

    /**
     * On user event received from the current user session.
     *
     * @param status user session status
     */
    @Override
    public void onLogin(SessionInterface.LoginStatus status) throws InterruptedException {
        // The progress dialog is removed even when the activity is finishing. After an error the
        // login status is still passed to processLoginStatus.
        removeProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (status.getErrorCode().errorCode != 0) {
            processError(status.getErrorCode().errorCode, status.getErrorCode().errorMsg);
        }
        processLoginStatus(status);
    }

    /**
     * On wallet update event received from the current user session
     */
    @Override
    public void onWalletUpdate(SessionInterface.WalletUpdateStatus status) {
        // Runs on the calling thread, unlike onWalletChanged, and either reports the error or
        // forwards the wallet type, never both.
        if (status.getErrorCode().errorCode != 0) {
            processError(status.getErrorCode().errorCode, status.getErrorCode().errorMsg);
        } else {
            processWalletUpdate(status.getWalletType());
        }
    }


    /**
     * Must be implemented to return true/false truth value indicating whether Actv8Activity must received new offer
     * events.
     * <p>
     *
     * @return true/false truth value that determine whether new catch events should be listened.
     */
    abstract protected boolean isCatchEnabled();

    abstract public void processNewOffer(DigitalOfferXT offer);

    /**
     * in case of promotion error, this message can optionally return a message. By default it returns false.
     * <p>
     * The user must override this to pass true if he needs the error.
     *
     * @return true/false truth value indicating whether we can get the promotion error.
     */
    public boolean canProcessPromotionError() {

        return false;
    }

    /**
     * captures the new offer event and forwards the offer or the promotion error.
     */
    @Override
    public void onNewOffer(DigitalOffer newOffer, SessionInterface.CatchItemStatus status) {
        // With catching disabled, every event is dropped. A null offer with a non-zero error
        // reaches processError only if canProcessPromotionError returns true.
        if (isCatchEnabled()) {
            if (newOffer != null) {
                processNewOffer(DigitalOfferXT.adapt(newOffer));
            } else {
                if (status != null && status.getErrorCode().errorCode != 0 && canProcessPromotionError()) {
                    processError(status.getErrorCode().errorCode, status.getErrorCode().errorMsg);
                }
            }
        }
    }

    abstract public void processRequestFromServer(Bundle extras);

    @Override
    public void onRequestFromServerStatus(SessionInterface.RequestFromServerStatus status) {
        Bundle newBundle = toBundle(status);
        if (newBundle != null) {
            processRequestFromServer(newBundle);
        }
    }

    abstract public void proceedUpdateProfile(SessionInterface.UserUpdateProfileStatus status);

    @Override
    public void onUserUpdateProfile(SessionInterface.UserUpdateProfileStatus status) {
        // A null status skips the error check and is passed unchanged to proceedUpdateProfile.
        if (status != null && status.getErrorCode().errorCode != 0) {
            processError(status.getErrorCode().errorCode, status.getErrorCode().errorMsg);
            return;
        }
        proceedUpdateProfile(status);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Makes the UI usable again after onStop, and lets the main activity hand itself back to
        // the library.
        uiAccessible = true;
        if (canUpdateCoreLibraryState()) {
            CoreLibrary.getInstance().onResume(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-attaching the offer listener here lets the main activity receive offers again after
        // being brought back with a new intent.
        if (canUpdateCoreLibraryState()) {
            CLog.i(TAG, WatermarkTrigger.getParams(""));
            CoreLibrary.getInstance().onResume(this);
            CoreLibrary.getInstance().setOfferListener(this);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A target whose class name contains the marker counts as in-app navigation, so this
        // activity's next onPause keeps the app in the foreground. Any other target is logged and
        // clears the flag.
        if (intent == null || intent.getComponent() == null || intent.getComponent().getClassName() == null ||
                !intent.getComponent().getClassName().contains(WatermarkTrigger.getParams(""))) {
            CLog.w(getClass().getSimpleName(), WatermarkTrigger.getParams("") + intent.getComponent());
            requestStart = false;
        } else {
            requestStart = true;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent == null || intent.getComponent() == null || intent.getComponent().getClassName() == null ||
                !intent.getComponent().getClassName().contains(WatermarkTrigger.getParams(""))) {
            CLog.w(getClass().getSimpleName(), WatermarkTrigger.getParams("") + intent.getComponent());
            requestStart = false;
        } else {
            requestStart = true;
        }
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        // The flag is set after super.finish(), before the onPause that follows.
        super.finish();
        requestFinish = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connects on every resume; onStop disconnects. onConnected then caches the location.
        mGoogleApiClient.connect();
        // Every activity, main or not, hands itself to the library on resume, but only the main
        // one takes over the offer listener.
        CoreLibrary.getInstance().onResume(this);
        if (canUpdateCoreLibraryState()) {
            CoreLibrary.getInstance().setOfferListener(this);
        }
        // Foreground and battery are reported only for a resume that is neither the first nor a
        // return from a tracked start, and only once the library is initialized. First resume:
        // firstStart is true, so it is cleared instead. Coming back from the background: both
        // flags are false, so the report is made.
        if (!(firstStart || requestStart) && CoreLibrary.getInstance().isInitialized()) {

            CLog.d(TAG, WatermarkTrigger.getParams(""));
            CoreLibrary.getInstance().setIsForeground(true);
            try {
                updateBatteryStatus();
            } catch (Exception e) {
                CLog.e(WatermarkTrigger.getParams(""), Log.getStackTraceString(e));
            }
        } else {
            firstStart = false;
        }
        // Cleared on every resume, so a tracked start affects only the pause and resume pair
        // around it.
        requestStart = false;
        if (isMonitoringLoginStatus()) {
            CoreLibrary.getInstance().addLoginStatusListener(this);
            CoreLibrary.getInstance().addWalletUpdateStatusListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CoreLibrary.getInstance().onPause(this);
        // Reduces to "not finishing, or finishing the main activity", and also requires no tracked
        // start. A finishing non-main activity therefore never marks the app as background.
        if (!requestFinish || (requestFinish && canUpdateCoreLibraryState())) {
            if (!requestStart) {
                CLog.d(TAG, WatermarkTrigger.getParams(""));
                CoreLibrary.getInstance().setIsForeground(false);
            }
        }
        if (isMonitoringLoginStatus()) {
            CoreLibrary.getInstance().removeWalletUpdateStatusListener(this);
        }

        // Only fragments still attached are dismissed; the whole set is cleared either way.
        for (DialogFragment dialog : dialogList) {
            if (dialog.isAdded())
                dialog.dismiss();
        }
        dialogList.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        uiAccessible = false;
        // With auto mode on, the library is not paused on stop, and the main activity does not
        // shut it down in onDestroy.
        if (canUpdateCoreLibraryState() && !CoreLibrary.getInstance().isAutoModeOn()) {
            CoreLibrary.getInstance().onPause(this);
        }
        if (isMonitoringLoginStatus()) {
            CoreLibrary.getInstance().removeLoginStatusListener(this);
        }
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (canUpdateCoreLibraryState() && !CoreLibrary.getInstance().isAutoModeOn()) {
            CLog.w(TAG, WatermarkTrigger.getParams(""));
            CoreLibrary.getInstance().shutdown(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, so the flag cleared below already applies to that
        // resume.
        if (canUpdateCoreLibraryState()) {
            CoreLibrary.getInstance().onResume(this);
            CoreLibrary.getInstance().setOfferListener(this);
        }
        switch (requestCode) {
            case REQUEST_CHILD_ACTIVITY:
                CLog.i(getClass().getSimpleName(), WatermarkTrigger.getParams("") + data);
                // A child that returns the boolean extra as true clears requestStart, so the next
                // onResume reports foreground state and battery again.
                if (data != null && data.getBooleanExtra(WatermarkTrigger.getParams(""), false)) {
                    requestStart = false;
                }

                break;
            default:
                break;
        }
    }

    public WalletAdapter getListAdapter(Context context,
                                        String source,
                                        String category,
                                        String filterConstraint,
                                        int layout_id,
                                        int layout_lastItemid,
                                        int layoutSeparatorActive,
                                        int layoutSeparatorExpired,
                                        WalletAdapter.WalletResourceAdapter resAdapter,
                                        List<NameValuePair> dataViewMap,
                                        MediaPoolInterface.ImageResource thumbnailSize,
                                        MediaPoolInterface.ImageResource brandIconSize,
                                        WalletAdapter.OrderType sortOrder,
                                        String date_prefix, String no_promotion, String promotion) {
        // An unknown source triggers a full rebuild of every wallet. If the source is still
        // unknown, the adapter gets a null list.
        if (wallets == null) {
            initWallet();
        }
        if (wallets.get(source) == null) {
            initWallet();
        }
        return new WalletAdapter(context, filterConstraint, layout_id, layout_lastItemid, layoutSeparatorActive,
                layoutSeparatorExpired, resAdapter, CoreLibrary.getInstance().getMediaPoolManager(),
                wallets.get(source),
                category, source,
                thumbnailSize, brandIconSize,
                sortOrder,
                date_prefix, no_promotion, promotion);
    }

    /**
     * Implementations must map the dialog tags used by the application to DialogFragment classes.
     *
     * @return dialog class map keyed by the implementation defined tag.
     */
    abstract protected HashMap<String, Class<?>> getDialogs();

    /**
     * Caches the list of dialog for the current activity
     */
    public void setDialogs() {
        // Called from onCreate, so getDialogs must already be usable then, and later changes to
        // its result are not seen until this is called again.
        dialogMap = getDialogs();
    }

    /**
     * display the dialog with the given tag. The first bundle, if any, is set as the dialog arguments.
     *
     * @param tag
     * @return the displayed dialog, or null when the UI is not accessible
     * @throws Exception
     */
    public synchronized DialogFragment displayDialog(String tag, Bundle... args) throws Exception {
        // Synchronized, so concurrent calls replace currentDialog one at a time. Failures
        // dismissing the previous dialog are logged and do not stop the new one.
        if (!uiAccessible) {
            return null;
        }
        if (currentDialog != null) {
            try {
                currentDialog.dismiss();
            } catch (Exception e) {
                CLog.e(WatermarkTrigger.getParams(""), Log.getStackTraceString(e));
            }
            currentDialog = null;
        }

        // An unmapped tag throws, and so does a class that is not a DialogFragment. newInstance
        // needs a public no-argument constructor. Only the first Bundle is used as arguments.
        Class<?> clazz = dialogMap.get(tag);
        if (clazz == null) {
            throw new Exception(WatermarkTrigger.getParams("") + tag + WatermarkTrigger.getParams(""));
        }

        if (DialogFragment.class.isAssignableFrom(clazz)) {
            currentDialog = (DialogFragment) clazz.newInstance();
            if (args.length > 0) {
                currentDialog.setArguments(args[0]);
            }
        } else {
            throw new ClassCastException(WatermarkTrigger.getParams("") + clazz.getName() + WatermarkTrigger.getParams("")
                    + DialogFragment.class.getName() + WatermarkTrigger.getParams(""));
        }
        if (currentDialog == null) {
            throw new Exception(WatermarkTrigger.getParams("") + tag + WatermarkTrigger.getParams(""));
        }

        currentDialog.show(this.getFragmentManager(), tag);
        // Recorded so onPause can dismiss it; the set holds every dialog shown since the last
        // pause.
        dialogList.add(currentDialog);
        return currentDialog;

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Both failure and suspension retry connect straight away.
        mGoogleApiClient.connect();
    }

    /**
     * Caches the last known location once connected to the API.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // The fused provider may return null when it has no last location, so location can stay
        // null.
        location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    public Location returnLocation() {
        // Asks the fused provider again on each call instead of returning the value cached in
        // onConnected, and updates that cache.
        location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        return location;
    }
}
