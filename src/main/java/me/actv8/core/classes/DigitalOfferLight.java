/*
 * Holds the summary data of one digital offer as a serializable value object: display text and
 * image references, issue and expiry times, wallet-added dates, and a bit-flag status word. Almost
 * every member is a plain getter or setter. The logic lies in the lazily created header map and in
 * isRedeemed, isDeleted and isExpired, which decode status. isExpired also compares expiredTime
 * with the current clock.
 */
package me.actv8.core.classes;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class DigitalOfferLight implements Serializable {

    /**
     * Fixed serialization id: changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -539951300428242273L;
    private String offerId;
    /**
     * Created on the first putHeader or supplied by setHeaders; it stays null until then, and
     * getHeader and getHeaderList report that as null.
     */
    private HashMap<String, String> headers;
    private String title;
    private String subTitle;
    private String thumbnailUrl;
    private String fromImg;
    private String networkImg;
    private String brand;
    /**
     * Compared with Date.getTime in isExpired, so it is in epoch milliseconds; zero or a negative
     * value disables the time check there.
     */
    private long expiredTime;
    private long issuedTime;

    private String expiredDate;

    private String promoFrom;
    /**
     * Combination of the ISREDEEMED, ISDELETED and ISEXPIRED bits; for example 5 (0x0001 | 0x0004)
     * reads as redeemed and expired but not deleted.
     */
    private int status;
    private long promotionWalletAddedDate;

    private String promoWalletAddedDate;

    public String getOtrc() {
        return otrc;
    }

    public void setOtrc(String otrc) {
        this.otrc = otrc;
    }

    private String otrc;

    public String getScratcher_image() {
        return scratcher_image;
    }

    public void setScratcher_image(String scratcher_image) {
        this.scratcher_image = scratcher_image;
    }

    private String scratcher_image;

    // Bit flags held in status
    public static final int ISREDEEMED = 0x0001;
    public static final int ISDELETED = 0x0002;
    public static final int ISEXPIRED = 0x0004;

    private boolean isSeen;

    public int getScratcherType() {
        return scratcherType;
    }

    public void setScratcherType(int scratcherType) {
        this.scratcherType = scratcherType;
    }

    private int scratcherType;

    public void setPromoContentType(int promoContentType) {
        this.promoContentType = promoContentType;
    }

    public int getPromoContentType() {
        return promoContentType;
    }

    /**
     * Zero unless setPromoContentType assigns another value.
     */
    private int promoContentType = 0;

    public String getOfferId() {
        return offerId;
    }

    public String getFromImg() {
        return fromImg;
    }

    public void setFromImg(String fromImg) {
        this.fromImg = fromImg;
    }

    public String getNetworkImg() {
        return networkImg;
    }

    public void setNetworkImg(String networkImg) {
        this.networkImg = networkImg;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPromoFrom() {
        return promoFrom;
    }

    public void setPromoFrom(String promoFrom) {
        this.promoFrom = promoFrom;
    }

    public String getHeader(String key) {
        // The null check is needed because the map is only created lazily; an absent key also
        // yields null, so callers can't tell the two cases apart.
        if (headers == null) {
            return null;
        }
        return headers.get(key);
    }

    /**
     * @return  the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return  the subtitle
     */
    public String getSubTitle() {
        return subTitle;
    }

    /**
     * @return  the thumbnailUrl
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * @return  the expiredTime
     */
    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * @return  the expiredDate
     */
    public String getExpiredDate() {
        return expiredDate;
    }

    public String getPromoWalletAddedDate() {
        return promoWalletAddedDate;
    }

    /**
     * @return  the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return  the issuedTime
     */
    public long getIssuedTime() {
        return issuedTime;
    }

    /**
     * @return  the promotionWalletAddedDate
     */
    public long getPromotionWalletAddedDate() {
        return promotionWalletAddedDate;
    }

    public void setPromoWalletAddedDate(String promoWalletAddedDate) {
        this.promoWalletAddedDate = promoWalletAddedDate;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void putHeader(String key, String header) {
        // Creates the map on first use so objects without headers carry no map; a repeated key
        // replaces the earlier value.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, header);
    }

    public Set<String> getHeaderList() {
        if (headers == null) {
            return null;
        }
        // The key set is a live view of the map: later putHeader calls show up in it, and removing
        // a key from it removes that header.
        return headers.keySet();
    }

    public void setHeaders(HashMap<String, String> headerList) {
        // Stores the caller's map itself, so later changes through either reference affect this
        // object; passing null returns to the no-headers state.
        headers = headerList;
    }

    /**
     * @param title  the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param subTitle  the subtitle to set
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * @param thumbnailUrl  the thumbnailUrl to set
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * @param expiredTime  the expiredTime to set
     */
    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * @param expiredDate  the expiredDate to set
     */
    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * @param status  the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param issuedTime  the issuedTime to set
     */
    public void setIssuedTime(long issuedTime) {
        this.issuedTime = issuedTime;
    }

    /**
     * @param promotionWalletAddedDate  the promotionWalletAddedDate to set
     */
    public void setPromotionWalletAddedDate(long promotionWalletAddedDate) {
        this.promotionWalletAddedDate = promotionWalletAddedDate;
    }

    public void setPromotionDateAdded(String promoWalletDate) {
        // Writes the same field as setPromoWalletAddedDate, so the two setters are
        // interchangeable.
        promoWalletAddedDate = promoWalletDate;
    }

    public boolean isRedeemed() {
        // Masks out one bit, so other flags set in status don't affect the result.
        return (status & ISREDEEMED) != 0;
    }

    public boolean isDeleted() {
        return (status & ISDELETED) != 0;
    }

    public boolean isExpired() {
        Date now = new Date();
        // The time check comes first: with expiredTime 1000 and the clock past it, the result is
        // true whatever status holds; with expiredTime 0 the check is skipped and only the
        // ISEXPIRED bit decides.
        if (expiredTime < now.getTime() && expiredTime > 0) {
            return true;
        } else {
            return ((status & ISEXPIRED) != 0);
        }

    }

    /**
     * @return  the headers
     */
    public HashMap<String, String> getHeaders() {
        // Returns the live map, or null if no header was ever set.
        return headers;
    }

    @Override
    public String toString() {
        // Returns null when no title has been set.
        return getTitle();
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setSeen(boolean isSeen) {
        this.isSeen = isSeen;
    }
}
