/*
 * Implements the SDK activity's callbacks for a demo and turns each report into a printed line. It
 * declares two wallets and registers one dialog under a key. When init finishes, it stores the
 * outcome and, for each wallet source the base class reports, prints how many offers the core
 * library holds for it.
 */
package actv8.me.tvwalletsdk.example;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.actv8.core.CoreInterface;
import me.actv8.core.classes.impl.DigitalOfferXT;
import me.actv8.core.impl.CoreLibrary;
import me.actv8.core.util.Actv8Activity;

import module.session.SessionInterface;

/**
 * An application's activity on the SDK: it fills the abstract methods and prints what it is told.
 */
public class ExampleActivity extends Actv8Activity {

    /**
     * Key under which getDialogs registers WelcomeDialog; the run passes the same key to
     * displayDialog to show it.
     */
    public static final String WELCOME_DIALOG = "welcome";

    /** The init outcome that reached {@link #proceedOnInitDone}. */
    public CoreInterface.InitState initState;

    /**
     * A public static nested class, because the dialog map stores only its Class and a fragment is
     * re-created through its public no-argument constructor.
     */
    public static class WelcomeDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity()).setMessage("Welcome to the TV wallet").create();
        }
    }

    /**
     * Static, so the run can print lifecycle stages with the same prefix as the callbacks.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Override
    public List<String> getWallets() {
        // The core library's init makes one wallet per name here and, after each successful login,
        // fetches each by name again.
        return Arrays.asList("rewards", "pending");
    }

    @Override
    public boolean isMainActivity() {
        return true;
    }

    @Override
    protected boolean isMonitoringLoginStatus() {
        return true;
    }

    @Override
    protected boolean isCatchEnabled() {
        return true;
    }

    @Override
    protected HashMap<String, Class<?>> getDialogs() {
        HashMap<String, Class<?>> dialogs = new HashMap<String, Class<?>>();
        dialogs.put(WELCOME_DIALOG, WelcomeDialog.class);
        return dialogs;
    }

    @Override
    public void proceedOnInitDone(CoreInterface.InitState status) {
        initState = status;
        print("init outcome: " + status);
        // getWalletLightInfoList returns null when there is no user yet or no wallet of that name,
        // and that case prints "none".
        for (String wallet : getWalletSources()) {
            List<?> offers = CoreLibrary.getInstance().getWalletLightInfoList(wallet);
            print("wallet " + wallet + ": " + (offers == null ? "none" : offers.size() + " offers"));
        }
    }

    @Override
    public void processWalletUpdate(String walletType) {
        print("wallet updated: " + walletType);
    }

    @Override
    public boolean processError(int errorCode, String errorMessage) {
        print("error " + errorCode + ": " + errorMessage);
        return true;
    }

    @Override
    public void processLoginStatus(SessionInterface.LoginStatus status) {
        // Reads the status and its error code without null checks, so both must be present.
        print("login status: " + status.getErrorCode().errorCode);
    }

    @Override
    public void processNewOffer(DigitalOfferXT offer) {
        print("new offer: " + offer.getOfferId() + " " + offer.getOfferInfoLight().getTitle());
    }

    @Override
    public void processRequestFromServer(Bundle extras) {
        // Prints every extra with its key; a null Bundle throws here.
        for (String key : extras.keySet()) {
            print("request from server: [" + key + "] = " + extras.get(key));
        }
    }

    @Override
    public void proceedUpdateProfile(SessionInterface.UserUpdateProfileStatus status) {
        print("profile updated, account disabled: " + status.accountDisabled);
    }
}
