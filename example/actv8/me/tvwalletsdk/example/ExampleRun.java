/*
 * Drives ExampleActivity through a whole Android lifecycle under Robolectric, printing each stage
 * before the controller runs it. Between resume and pause, it shows the registered welcome dialog,
 * then hands the activity a built offer and a server request with a zero error code.
 */
package actv8.me.tvwalletsdk.example;

import android.app.DialogFragment;

import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.impl.DigitalOfferXT;

import module.session.SessionInterface;
import module.session.objects.RequestFromServerObjectRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the example activity under Robolectric, its host here, and takes it through its life:
 * run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        ExampleActivity.print("onCreate");
        // create() runs only onCreate; start and resume follow separately so the printed labels
        // match what runs.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).create();
        ExampleActivity activity = controller.get();
        ExampleActivity.print("onStart, onResume");
        controller.start().resume();

        DialogFragment dialog = activity.displayDialog(ExampleActivity.WELCOME_DIALOG);
        // Runs pending fragment transactions so the dialog exists before getDialog is read; until
        // then getDialog can still be null.
        activity.getFragmentManager().executePendingTransactions();
        ExampleActivity.print("dialog shown: " + dialog.getTag() + ", showing " + dialog.getDialog().isShowing());

        // The light info must be set before the id and title, which are stored on it; getOfferId
        // throws while it is null.
        DigitalOfferXT offer = new DigitalOfferXT();
        offer.setOfferInfoLight(new DigitalOfferLight());
        offer.getOfferInfoLight().setOfferId("offer-1");
        offer.getOfferInfoLight().setTitle("Free popcorn at half time");
        // Delivered with a null catch status, so anything reached from here must not read that
        // status.
        activity.onNewOffer(offer, null);

        RequestFromServerObjectRequest request = new RequestFromServerObjectRequest();
        request.requirements = new RequestFromServerObjectRequest.Requirements();
        request.requirements.reqFieldMessage = "Please confirm your zip code";
        // Error code 0 with an empty message marks a successful status that carries the request
        // with its message.
        activity.onRequestFromServerStatus(new SessionInterface.RequestFromServerStatus(null, true, request,
                new SessionInterface.ErrorCode(0, "")));

        ExampleActivity.print("onPause");
        // Pause, stop and destroy run one at a time so each printed label comes before its own
        // callbacks.
        controller.pause();
        ExampleActivity.print("onStop");
        controller.stop();
        ExampleActivity.print("onDestroy");
        controller.destroy();
        ExampleActivity.print("done");
    }
}
