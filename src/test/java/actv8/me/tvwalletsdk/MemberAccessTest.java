/*
 * Robolectric unit tests that pin down behaviour of SDK classes: SoundCodeSettings defaults,
 * AbstractResource storage, MediaUtils URL prefixing, and how AbstractTrigger hands events and
 * status to its listener. Small nested subclasses give the tests a concrete resource and trigger,
 * and a recording listener stores what it receives and can be told to throw. Some tests set static
 * A8DataDic fields, which are shared across tests; the debug flag is restored in a finally block.
 */
package actv8.me.tvwalletsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvadex.services.SoundCodeSettings;

import java.util.ArrayList;
import java.util.List;

import me.actv8.core.util.A8DataDic;

import module.MediaPool.AbstractResource;
import module.MediaPool.MediaUtils;
import module.Trigger.TriggerInterface;
import module.Trigger.abstractClasses.AbstractTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The classes whose members are reached by numeric id, as the SDK uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberAccessTest {

    /**
     * A concrete subclass, so the abstract resource can be built in a test.
     */
    static class Resource extends AbstractResource<String> {
        Resource(String resource, String url) {
            super(resource, url);
        }
    }

    /**
     * Lets the tests call dispatchTriggerEvent and dispatchStatus directly on a concrete trigger.
     */
    static class Trigger extends AbstractTrigger {
        void fire(CodeTriggerEvent event) {
            dispatchTriggerEvent(event);
        }

        void status(TriggerInterface.TriggerStatus status) {
            dispatchStatus(status);
        }
    }

    /**
     * Records events and statuses in one list in arrival order, so tests can check order and
     * identity; with failing set, it throws after recording an event.
     */
    static class Listener implements TriggerInterface.OnCodeTriggerEventListener {
        final List<Object> received = new ArrayList<Object>();
        boolean failing;

        @Override
        public void onCodeTriggerEvent(AbstractTrigger.CodeTriggerEvent event) {
            received.add(event);
            if (failing) {
                throw new IllegalStateException("listener failed");
            }
        }

        @Override
        public void onTriggerStatus(TriggerInterface.TriggerStatus status) {
            received.add(status);
        }
    }

    @Test
    public void soundCodeSettingsStartWithTheirDefaults() {
        SoundCodeSettings settings = new SoundCodeSettings();
        // Expected defaults of a fresh settings object; changing any of them breaks this test.
        assertEquals(6, settings.counterLength);
        assertEquals(1, settings.counterIncrement);
        assertEquals(0, settings.counterStartValue);
        // A delta of 0 demands an exact float match.
        assertEquals(0.6F, settings.delayAdjustment, 0F);
    }

    @Test
    public void resourceKeepsWhatItIsGiven() {
        Resource resource = new Resource("image", "http://media/1.png");
        resource.setProgress(40);
        assertEquals("image", resource.getResource());
        assertEquals("http://media/1.png", resource.getUrl());
        assertEquals(40, resource.getProgress());
    }

    @Test
    public void mediaUrlIsPrefixedUnlessAbsolute() {
        // Sets the static base URL that getMediaServerUrl prefixes.
        A8DataDic.mediaServerBaseUrl = "http://media.local/";
        // A relative path is joined to the base, an https URL comes back unchanged, and both empty
        // and null give null.
        assertEquals("http://media.local/thumbs/1.png", MediaUtils.getMediaServerUrl("thumbs/1.png"));
        assertEquals("https://cdn/2.png", MediaUtils.getMediaServerUrl("https://cdn/2.png"));
        assertNull(MediaUtils.getMediaServerUrl(""));
        assertNull(MediaUtils.getMediaServerUrl(null));
    }

    @Test
    public void triggerHandsEventsAndStatusToItsListener() {
        Trigger trigger = new Trigger();
        Listener listener = new Listener();
        trigger.setOnTriggerEventListener(listener);
        AbstractTrigger.TriggerData data = new AbstractTrigger.TriggerData();
        // Taken before the event is made, so the event's time must be at least this value.
        long before = System.currentTimeMillis();

        // CodeTriggerEvent is an inner class, so it needs a trigger as its outer instance; the
        // false flag is read back through isAdd.
        AbstractTrigger.CodeTriggerEvent event = trigger.new CodeTriggerEvent(trigger, data, false);
        trigger.fire(event);
        trigger.status(TriggerInterface.TriggerStatus.STARTED);

        // One event and then one status arrive in call order, as the same objects that were sent.
        assertEquals(2, listener.received.size());
        assertSame(event, listener.received.get(0));
        assertSame(trigger, event.getSource());
        assertSame(data, event.getValue());
        assertFalse(event.isAdd());
        assertTrue(event.getTime() >= before);
        assertSame(TriggerInterface.TriggerStatus.STARTED, listener.received.get(1));
    }

    @Test
    public void failingListenerDoesNotStopTheTrigger() {
        Trigger trigger = new Trigger();
        Listener listener = new Listener();
        listener.failing = true;
        trigger.setOnTriggerEventListener(listener);
        // Debug mode is on only for this dispatch and is switched off in finally, even if fire
        // throws.
        A8DataDic.isDebugActive = true;
        try {
            trigger.fire(trigger.new CodeTriggerEvent(trigger, new AbstractTrigger.TriggerData(), true));
        } finally {
            A8DataDic.isDebugActive = false;
        }
        // fire returned normally although the listener threw after recording, so the trigger
        // contains listener exceptions; the single entry shows one delivery.
        assertEquals(1, listener.received.size());
    }

    @Test
    public void eventWithoutSourceOrDataIsRefused() {
        // The event constructor must throw NullPointerException for a null source or null data;
        // reaching fail means it accepted one.
        Trigger trigger = new Trigger();
        try {
            trigger.new CodeTriggerEvent(null, new AbstractTrigger.TriggerData(), true);
            fail("an event without source was made");
        } catch (NullPointerException expected) {
        }
        try {
            trigger.new CodeTriggerEvent(trigger, null, true);
            fail("an event without data was made");
        } catch (NullPointerException expected) {
        }
    }
}
