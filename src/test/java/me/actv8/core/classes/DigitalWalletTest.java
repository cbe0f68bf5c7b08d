/*
 * Checks that a DigitalWallet takes its offers from a wallet of the same name and user, adds and
 * deletes single offers, keeps its light list in step, and tells its listeners only about real
 * changes. The two list fields gather every notification so the whole sequence is compared at the
 * end.
 */
package me.actv8.core.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.actv8.core.classes.impl.DigitalOfferXT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A wallet of offers keeping its lists and telling its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalWalletTest {

    /**
     * One entry per listener call: the size passed, and the id of the last offer in the passed
     * list.
     */
    private final List<Integer> sizes = new ArrayList<Integer>();
    private final List<String> changed = new ArrayList<String>();

    /**
     * A bare offer that holds only an id; two offers built with the same id count as the same
     * offer to addItem and deleteItem.
     */
    private static DigitalOfferXT offer(String id) {
        DigitalOfferXT offer = new DigitalOfferXT();
        offer.setOfferInfoLight(new DigitalOfferLight());
        offer.getOfferInfoLight().setOfferId(id);
        return offer;
    }

    @Test
    public void walletUpdatesAddsAndDeletesOffers() throws Exception {
        User user = new User(null, null);
        DigitalWallet wallet = new DigitalWallet("main", user);
        wallet.addOnWalletChangedListener(new DigitalWallet.WalletListener() {
            @Override
            public void onWalletChanged(String source, int size, List<DigitalOffer> list) {
                assertEquals("main", source);
                sizes.add(size);
                changed.add(list.get(list.size() - 1).getOfferId());
            }
        });
        wallet.addItem(offer("old"));

        DigitalWallet fromServer = new DigitalWallet("main", user);
        fromServer.offers.add(offer("a"));
        fromServer.offers.add(offer("b"));
        // The update drops "old" and reports size 2 with b last, so the wallet now holds exactly a
        // and b.
        wallet.updateWallet(fromServer);

        assertEquals(2, wallet.getWalletSize());
        assertEquals("a", wallet.getWalletItem(0).getOfferId());
        assertEquals(wallet.getWalletItem(1).getOfferInfoLight(), wallet.getLightList().get(1));

        // Adding c reports size 1 with only c, not the wallet's three offers, so the listener gets
        // the changed offers; the second c and the unknown id change nothing and send no
        // notification.
        wallet.addItem(offer("c"));
        wallet.addItem(offer("c"));
        wallet.deleteItem(offer("a"));
        wallet.deleteItem(offer("unknown"));
        DigitalWallet otherSource = new DigitalWallet("other", user);
        otherSource.offers.add(offer("x"));
        // A wallet of another name is ignored: x never joins and no notification is sent.
        wallet.updateWallet(otherSource);

        assertEquals(2, wallet.getWalletSize());
        assertEquals("b", wallet.getWalletItem(0).getOfferId());
        assertEquals("c", wallet.getWalletItem(1).getOfferId());
        assertEquals(2, wallet.getLightList().size());
        // Traced: old (1, old), update (2, b), add c (1, c), delete a (1, a).
        assertEquals(Arrays.asList(1, 2, 1, 1), sizes);
        assertEquals(Arrays.asList("old", "b", "c", "a"), changed);
    }

    @Test
    public void walletRefusesTheWalletOfAnotherUser() {
        DigitalWallet wallet = new DigitalWallet("main", new User(null, null));
        // Both users come from the same null arguments, yet the update must throw.
        try {
            wallet.updateWallet(new DigitalWallet("main", new User(null, null)));
            fail("another user's wallet was taken");
        } catch (Exception expected) {
        }
    }
}
