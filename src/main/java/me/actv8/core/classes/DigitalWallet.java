/*
 * Keeps the offers of one user and source in two parallel lists: full DigitalOffer objects and
 * their light summaries from getOfferInfoLight. Each change is reported to registered
 * WalletListener objects. addItem, deleteItem and updateWallet change both lists together, store
 * the affected offers in walletChanges, and then call notifyWalletChanged, which passes the
 * source, the change count and that list to every listener. updateWallet replaces the whole
 * contents with another wallet's offers when user and source match. The public list fields and
 * getters hand out the live lists, so outside changes bypass the listeners.
 */
package me.actv8.core.classes;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import me.actv8.core.util.CLog;

public class DigitalWallet {
    private final static String TAG = DigitalWallet.class.getSimpleName();

    // Tag including the caller's line number
    private static String TAG() {
        return TAG + PushNotificationData.getTitle("")
                + Thread.currentThread().getStackTrace()[3].getLineNumber();
    }

    /**
     * Set once when the wallet is built and never changed, as no setter exists.
     */
    private String walletTime = PushNotificationData.getTitle("");

    private String source;
    private User user;
    public List<DigitalOffer> offers;
    /**
     * Must stay index-aligned with offers; every method here that adds or removes an offer does
     * the same to this list.
     */
    public List<DigitalOfferLight> offersLight;
    /**
     * Holds the offers passed to listeners by the last change; updateWallet clears and refills the
     * same list, while addItem and deleteItem replace it with a new one.
     */
    private List<DigitalOffer> walletChanges;

    public interface WalletListener {
        public void onWalletChanged(String source, int size, List<DigitalOffer> list);
    }

    /**
     * Created on the first addOnWalletChangedListener; as a HashSet it calls listeners in no fixed
     * order and keeps an equal listener only once.
     */
    private Set<WalletListener> mWalletListener;

    public User getUser() {
        return user;
    }

    public List<DigitalOffer> getWalletList() {
        return offers;
    }

    /**
     * @param source
     * @param user
     */
    public DigitalWallet(String source, User user) {
        this.user = user;
        this.source = source;
        offers = new ArrayList<DigitalOffer>();
        offersLight = new ArrayList<DigitalOfferLight>();
    }

    private DigitalOffer has(String id) {
        // Linear search that returns the first offer whose id equals the given id; a null id
        // throws NullPointerException.
        DigitalOffer offer = null;
        Iterator<DigitalOffer> itrW = offers.iterator();
        while (itrW.hasNext()) {
            offer = itrW.next();
            if (id.equals(offer.getOfferId())) {
                return offer;
            }
        }
        return null;
    }

    /**
     * @param newWallet
     * @throws Exception
     */
    public void updateWallet(DigitalWallet newWallet) throws Exception {
        DigitalOffer offer;

        // Compares references, not equals, so an equal but distinct User object is rejected.
        if (user != newWallet.user) {

            throw new Exception(PushNotificationData.getTitle("")
                    + user + PushNotificationData.getTitle("") + user + "");
        }

        if (walletChanges == null) {
            walletChanges = new ArrayList<DigitalOffer>();
        }
        // Reuses the list, which also empties any list a listener kept from an earlier
        // updateWallet call.
        walletChanges.clear();

        if (source.equals(newWallet.getSource())) {
            Iterator<DigitalOffer> itrListChangedWallet = newWallet.offers.iterator();
            DigitalOffer tmpOffer;
            while (itrListChangedWallet.hasNext()) {
                offer = itrListChangedWallet.next();
                try {
                    if ((tmpOffer = has(offer.getOfferId())) != null) {
                        offers.remove(tmpOffer);
                        offersLight.remove(tmpOffer.getOfferInfoLight());
                    }

                    walletChanges.add(offer);

                }
                catch (Exception e) {
                    CLog.e(PushNotificationData.getTitle(""),
                            Log.getStackTraceString(e));
                    // Rethrown after logging; offers removed in earlier iterations stay removed.
                    throw e;
                }

            }

        } else {
            // A different source leaves the wallet unchanged and notifies nobody, though
            // walletChanges has already been emptied.
            return;
        }

        // The final contents are exactly the new wallet's offers in its order: with A and B held
        // and B' and C incoming, the wallet ends with B' and C, and listeners get size 2.
        offers.clear();
        offersLight.clear();

        Iterator<DigitalOffer> tmpitrChanges = walletChanges.iterator();
        while (tmpitrChanges.hasNext()) {
            offer = tmpitrChanges.next();
            offers.add(offer);
            offersLight.add(offer.getOfferInfoLight());
        }

        notifyWalletChanged();
    }

    /**
     * @return  the walletTime
     */
    public String getWalletTime() {
        return walletTime;
    }

    public int getWalletSize() {
        return offers.size();
    }

    /**
     * @param idx
     * @return
     * @throws IndexOutOfBoundsException
     */
    public DigitalOffer getWalletItem(int idx) throws IndexOutOfBoundsException {
        DigitalOffer offer = null;
        // An index at or past the end returns null; a negative index reaches get, which throws,
        // and the exception is logged and rethrown.
        if (idx >= offers.size()) {
            return null;
        }

        try {
            offer = offers.get(idx);
        }
        catch (IndexOutOfBoundsException e) {
            CLog.e(TAG(), e.getMessage());
            throw e;
        }

        return offer;
    }

    public void addOnWalletChangedListener(WalletListener listener) {
        if (mWalletListener == null) {
            mWalletListener = new HashSet<DigitalWallet.WalletListener>();
        }
        mWalletListener.add(listener);
    }

    public void removeOnWalletChangedListener(WalletListener listener) {
        if (mWalletListener == null) {
            return;
        }
        mWalletListener.remove(listener);
    }

    private void notifyWalletChanged() {
        // No notification happens without listeners or before any change was recorded.
        if (walletChanges == null || mWalletListener == null) {
            return;
        }

        int size = walletChanges.size();

        Iterator<WalletListener> itrListener = mWalletListener.iterator();
        WalletListener listener;
        while (itrListener.hasNext()) {
            listener = itrListener.next();
            // Listeners must not add or remove listeners here, since changing the HashSet during
            // iteration makes the iterator throw ConcurrentModificationException.
            listener.onWalletChanged(source, size, walletChanges);
        }

    }

    public List<DigitalOfferLight> getLightList() {
        return offersLight;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void clearWallet() {
        if (offers != null) {
            offers.clear();
        }
        if (offersLight != null) {
            offersLight.clear();
        }
    }

    public void deleteItem(DigitalOffer offer) {
        CLog.i(TAG, PushNotificationData.getTitle("")
                + offer.getOfferId());

        // First tries the object's own equals, then falls back to matching offerId; if neither
        // finds an entry, the method returns without notifying.
        if (!offers.contains(offer)) {
            DigitalOffer todelete = null;
            for (DigitalOffer mOffer : offers) {
                if (mOffer.getOfferId().equals(offer.getOfferId())) {
                    todelete = mOffer;
                    break;
                }
            }
            if (todelete == null) {
                return;
            } else {
                offers.remove(todelete);
                // Removal from offersLight succeeds only if getOfferInfoLight yields an object
                // equal to the stored one; DigitalOfferLight does not override equals, so that
                // means the same instance.
                offersLight.remove(todelete.getOfferInfoLight());
            }
        } else {
            offers.remove(offer);
            offersLight.remove(offer.getOfferInfoLight());
        }
        walletChanges = new ArrayList<DigitalOffer>();
        // Listeners receive the offer as passed in, not the stored one matched by id.
        walletChanges.add(offer);
        notifyWalletChanged();
    }

    public void addItem(DigitalOffer offer) {
        // Same two-step duplicate check as deleteItem, first object equality and then offerId; a
        // duplicate is ignored silently and nobody is notified.
        if (offers.contains(offer)) {
            return;
        }
        boolean exist = false;
        for (DigitalOffer mOffer : offers) {
            if (mOffer.getOfferId().equals(offer.getOfferId())) {
                exist = true;
                break;
            }
        }
        if (exist) {
            return;
        }
        offers.add(offer);
        offersLight.add(offer.getOfferInfoLight());
        walletChanges = new ArrayList<DigitalOffer>();
        walletChanges.add(offer);

        notifyWalletChanged();

    }

}
