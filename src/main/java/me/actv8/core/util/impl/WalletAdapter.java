/*
 * Builds the list once, in the constructor, and never changes it afterwards. The constructor
 * filters the offers, splits them into active and expired, sorts each group, and then fills two
 * parallel lists: one holds a row type per position and the other holds the offer, or null. The
 * BaseAdapter methods only read those lists. getView inflates a layout by row type and passes the
 * row to the WalletResourceAdapter, and offer rows also get images looked up in the media pool.
 */
package me.actv8.core.util.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import me.actv8.core.classes.DigitalOfferLight;

import module.MediaPool.MediaPoolInterface;

/**
 * Lists the offers of a wallet: those that match the filter text and the category, in the chosen
 * order, the active ones first, then the expired ones, each group under its separator, and a last
 * item. Thumbnails and brand icons come from the media pool when there is one.
 */
public class WalletAdapter extends BaseAdapter {

    /**
     * Each row type is also an index into layouts, so these values must stay 0 to 3 and match the
     * order in which the constructor builds that array.
     */
    public static final int TYPE_OFFER = 0;
    public static final int TYPE_SEPARATOR_ACTIVE = 1;
    public static final int TYPE_SEPARATOR_EXPIRED = 2;
    public static final int TYPE_LAST_ITEM = 3;

    /**
     * A null order leaves each group in the order the offers were passed in.
     */
    public enum OrderType {
        /** most recently added to the wallet first */
        NEWEST_FIRST,
        /** soonest to expire first, offers without an end last */
        EXPIRING_FIRST,
        /** by title */
        TITLE
    }

    /** Fills the rows that the adapter inflates. */
    public interface WalletResourceAdapter {
        /**
         * @param thumbnail the offer's thumbnail, null while the media pool has none
         * @param brandIcon the offer's brand icon, null while the media pool has none
         */
        void bindOffer(View view, DigitalOfferLight offer, String datePrefix, Bitmap thumbnail, Bitmap brandIcon);

        void bindSeparator(View view, boolean expired, int count);

        /**
         * @param message the no-promotion text when the list shows no offer, else the promotion text
         */
        void bindLastItem(View view, String message);
    }

    private final Context context;
    /**
     * Indexed by row type: offer, active separator, expired separator, last item.
     */
    private final int[] layouts;
    private final WalletResourceAdapter resAdapter;
    private final MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> mediaPool;
    private final MediaPoolInterface.ImageResource thumbnailSize;
    private final MediaPoolInterface.ImageResource brandIconSize;
    private final String datePrefix;
    private final String lastItemMessage;
    /**
     * Parallel to rows: position i has type types.get(i) and offer rows.get(i).
     */
    private final List<Integer> types = new ArrayList<Integer>();
    private final List<DigitalOfferLight> rows = new ArrayList<DigitalOfferLight>();
    /**
     * Group sizes after filtering, passed to the separator rows.
     */
    private int activeCount;
    private int expiredCount;

    public WalletAdapter(Context context, String filterConstraint, int layoutId, int layoutLastItemId,
            int layoutSeparatorActive, int layoutSeparatorExpired, WalletResourceAdapter resAdapter,
            MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> mediaPool, List<DigitalOfferLight> offers,
            String category, String source, MediaPoolInterface.ImageResource thumbnailSize,
            MediaPoolInterface.ImageResource brandIconSize, OrderType sortOrder, String datePrefix,
            String noPromotion, String promotion) {
        this.context = context;
        this.layouts = new int[]{layoutId, layoutSeparatorActive, layoutSeparatorExpired, layoutLastItemId};
        this.resAdapter = resAdapter;
        this.mediaPool = mediaPool;
        this.thumbnailSize = thumbnailSize;
        this.brandIconSize = brandIconSize;
        this.datePrefix = datePrefix;

        List<DigitalOfferLight> active = new ArrayList<DigitalOfferLight>();
        List<DigitalOfferLight> expired = new ArrayList<DigitalOfferLight>();
        // A null offer list is treated as empty, which leaves only the last item.
        if (offers != null) {
            for (DigitalOfferLight offer : offers) {
                if (matches(offer, filterConstraint, category)) {
                    (offer.isExpired() ? expired : active).add(offer);
                }
            }
        }
        // Collections.sort is stable, so offers that compare equal keep their input order.
        Comparator<DigitalOfferLight> order = comparator(sortOrder);
        if (order != null) {
            Collections.sort(active, order);
            Collections.sort(expired, order);
        }
        activeCount = active.size();
        expiredCount = expired.size();
        // Active rows come before expired rows. With 2 active and 1 expired offer, types becomes
        // [1, 0, 0, 2, 0, 3] and getCount gives 6.
        addGroup(TYPE_SEPARATOR_ACTIVE, active);
        addGroup(TYPE_SEPARATOR_EXPIRED, expired);
        // The last item is always added, so the count is at least 1 even when nothing matches.
        types.add(TYPE_LAST_ITEM);
        rows.add(null);
        // With no matching offer, the list is just [3] and the last item shows noPromotion.
        lastItemMessage = activeCount + expiredCount == 0 ? noPromotion : promotion;
    }

    private void addGroup(int separatorType, List<DigitalOfferLight> offers) {
        // An empty group gets no separator row.
        if (offers.isEmpty()) {
            return;
        }
        types.add(separatorType);
        rows.add(null);
        for (DigitalOfferLight offer : offers) {
            types.add(TYPE_OFFER);
            rows.add(offer);
        }
    }

    private static boolean matches(DigitalOfferLight offer, String filterConstraint, String category) {
        // The category check runs before the text filter. A non-empty category drops any offer
        // whose header list is null or does not contain it.
        if (category != null && !category.isEmpty()
                && (offer.getHeaderList() == null || !offer.getHeaderList().contains(category))) {
            return false;
        }
        // A null or empty filter lets through every offer that passed the category check.
        if (filterConstraint == null || filterConstraint.isEmpty()) {
            return true;
        }
        // Both sides are lowercased in the same default locale, so "SALE" matches a title
        // containing "sale".
        String constraint = filterConstraint.toLowerCase(Locale.getDefault());
        // The offer matches if any one of title, subtitle or brand contains the filter. Null
        // fields are skipped.
        for (String text : new String[]{offer.getTitle(), offer.getSubTitle(), offer.getBrand()}) {
            if (text != null && text.toLowerCase(Locale.getDefault()).contains(constraint)) {
                return true;
            }
        }
        return false;
    }

    private static Comparator<DigitalOfferLight> comparator(OrderType sortOrder) {
        if (sortOrder == null) {
            return null;
        }
        switch (sortOrder) {
            case NEWEST_FIRST:
                return new Comparator<DigitalOfferLight>() {
                    @Override
                    public int compare(DigitalOfferLight a, DigitalOfferLight b) {
                        // b is compared before a, so the latest added date comes first.
                        return Long.compare(b.getPromotionWalletAddedDate(), a.getPromotionWalletAddedDate());
                    }
                };
            case EXPIRING_FIRST:
                return new Comparator<DigitalOfferLight>() {
                    @Override
                    public int compare(DigitalOfferLight a, DigitalOfferLight b) {
                        return Long.compare(endOf(a), endOf(b));
                    }
                };
            default:
                return new Comparator<DigitalOfferLight>() {
                    @Override
                    public int compare(DigitalOfferLight a, DigitalOfferLight b) {
                        // String.valueOf turns a null title into the text "null", so such offers
                        // sort as if titled that way instead of throwing.
                        return String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()));
                    }
                };
        }
    }

    private static long endOf(DigitalOfferLight offer) {
        // An end time of 0 or less counts as Long.MAX_VALUE. Offers with end times 5 and 0
        // therefore sort as 5 first, then the one without an end.
        return offer.getExpiredTime() > 0 ? offer.getExpiredTime() : Long.MAX_VALUE;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * @return the offer of the row, null on a separator or the last item
     */
    @Override
    public DigitalOfferLight getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an offer when a new adapter is built.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types, one per layout.
        return layouts.length;
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only offer rows can be clicked or selected. Separators and the last item cannot.
        return types.get(position) == TYPE_OFFER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled view is reused as is. The list hands back only views of the same type,
        // because getItemViewType is reported.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layouts[type], parent, false);
        // With no resource adapter, the row is inflated but left unbound.
        if (resAdapter == null) {
            return view;
        }
        switch (type) {
            case TYPE_OFFER:
                DigitalOfferLight offer = rows.get(position);
                // Either image may be null while the media pool has not loaded it.
                resAdapter.bindOffer(view, offer, datePrefix, image(offer.getThumbnailUrl(), thumbnailSize),
                        image(offer.getFromImg(), brandIconSize));
                break;
            case TYPE_SEPARATOR_ACTIVE:
                resAdapter.bindSeparator(view, false, activeCount);
                break;
            case TYPE_SEPARATOR_EXPIRED:
                resAdapter.bindSeparator(view, true, expiredCount);
                break;
            default:
                resAdapter.bindLastItem(view, lastItemMessage);
                break;
        }
        return view;
    }

    private Bitmap image(String url, MediaPoolInterface.ImageResource size) {
        // Without a media pool or an address, the image is null and no lookup is made.
        if (mediaPool == null || url == null) {
            return null;
        }
        return mediaPool.getImage(url, size);
    }
}
