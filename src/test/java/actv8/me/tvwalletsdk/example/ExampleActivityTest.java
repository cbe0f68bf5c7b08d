package actv8.me.tvwalletsdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import me.actv8.core.CoreInterface;
import me.actv8.core.impl.CoreLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The example activity started as Android starts it: the SDK's init reaches proceedOnInitDone.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void initOutcomeReachesTheActivity() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).create();

        // the session module's class name is hidden, so the module factory cannot make it
        assertEquals(CoreInterface.InitState.INIT_FAILED, controller.get().initState);
        assertFalse(CoreLibrary.getInstance().isInitialized());
        assertEquals(0, CoreLibrary.getInstance().getWalletLightInfoList("rewards").size());
        controller.destroy();
    }
}
