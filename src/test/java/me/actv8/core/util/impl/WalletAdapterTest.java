/*
 * Checks how WalletAdapter turns DigitalOfferLight objects into rows: an offer is kept when its
 * title matches the filter and it carries a header for the chosen category, then rows are sorted
 * by the chosen order, split into an active and an expired group, each under a separator with its
 * count, and closed by one last row. The Binder writes into each TextView what the adapter hands
 * it, so a row's text shows the arguments of its bind call.
 */
package me.actv8.core.util.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.actv8.core.classes.DigitalOfferLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallet list: filter, order, the active and expired groups under their separators, the last item.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletAdapterTest {

    /**
     * An hour in milliseconds, the unit of expiredTime as compared with
     * System.currentTimeMillis().
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * The category goes in as a header key with the title as value; the adapter's category
     * argument selects on that header.
     */
    private static DigitalOfferLight offer(String title, long expiredTime, String category) {
        DigitalOfferLight offer = new DigitalOfferLight();
        offer.setTitle(title);
        offer.setExpiredTime(expiredTime);
        offer.putHeader(category, title);
        return offer;
    }

    private static class Binder implements WalletAdapter.WalletResourceAdapter {
        @Override
        public void bindOffer(View view, DigitalOfferLight offer, String datePrefix, Bitmap thumbnail, Bitmap icon) {
            ((TextView) view).setText(datePrefix + offer.getTitle());
        }

        @Override
        public void bindSeparator(View view, boolean expired, int count) {
            ((TextView) view).setText((expired ? "expired " : "active ") + count);
        }

        @Override
        public void bindLastItem(View view, String message) {
            ((TextView) view).setText(message);
        }
    }

    private static WalletAdapter adapter(List<DigitalOfferLight> offers, String filter, String category,
            WalletAdapter.OrderType order) {
        // The same text layout serves all four row kinds, so every view from getView is a
        // TextView.
        int layout = android.R.layout.simple_list_item_1;
        // "until " is the prefix given to bindOffer, "none" the last row's text when no offer
        // matches, and "more" its text otherwise.
        return new WalletAdapter(RuntimeEnvironment.getApplication(), filter, layout, layout, layout, layout,
                new Binder(), null, offers, category, "main", null, null, order, "until ", "none", "more");
    }

    private static String text(WalletAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // No view is given for reuse, so getView builds a new row on each call.
        return ((TextView) adapter.getView(position, null, parent)).getText().toString();
    }

    @Test
    public void offersAreFilteredOrderedAndGroupedByExpiry() {
        long now = System.currentTimeMillis();
        List<DigitalOfferLight> offers = new ArrayList<DigitalOfferLight>();
        offers.add(offer("Pizza night", now + 5 * HOUR, "food"));
        offers.add(offer("Pasta lunch", now - HOUR, "food"));
        offers.add(offer("Popcorn", now + HOUR, "food"));
        offers.add(offer("Pilot jacket", now + HOUR, "clothes"));
        offers.add(offer("Salad", now + HOUR, "food"));

        // Filter "p" with category food keeps Pizza night, Pasta lunch and Popcorn: Salad has no p
        // and Pilot jacket is clothes, and keeping Pizza night shows the filter ignores case.
        // EXPIRING_FIRST puts Popcorn (+1 h) before Pizza night (+5 h), and Pasta lunch, an hour
        // past, goes to the expired group: 1 + 2 + 1 + 1 + 1 = 6 rows.
        WalletAdapter adapter = adapter(offers, "p", "food", WalletAdapter.OrderType.EXPIRING_FIRST);

        assertEquals(6, adapter.getCount());
        int[] types = {WalletAdapter.TYPE_SEPARATOR_ACTIVE, WalletAdapter.TYPE_OFFER, WalletAdapter.TYPE_OFFER,
                WalletAdapter.TYPE_SEPARATOR_EXPIRED, WalletAdapter.TYPE_OFFER, WalletAdapter.TYPE_LAST_ITEM};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        assertEquals("active 2", text(adapter, 0));
        assertEquals("until Popcorn", text(adapter, 1));
        assertEquals("until Pizza night", text(adapter, 2));
        assertEquals("expired 1", text(adapter, 3));
        // The expired row is read through getItem; its text is not checked.
        assertEquals("Pasta lunch", adapter.getItem(4).getTitle());
        // The last row has no offer behind it.
        assertNull(adapter.getItem(5));
        assertEquals("more", text(adapter, 5));
    }

    @Test
    public void listWithoutMatchShowsOnlyTheLastItem() {
        List<DigitalOfferLight> offers = new ArrayList<DigitalOfferLight>();
        offers.add(offer("Salad", 0, "food"));

        // No title holds "zzz", so neither separator appears and the last row alone carries the
        // empty-list text.
        WalletAdapter adapter = adapter(offers, "zzz", null, WalletAdapter.OrderType.TITLE);

        assertEquals(1, adapter.getCount());
        assertEquals("none", text(adapter, 0));
    }
}
