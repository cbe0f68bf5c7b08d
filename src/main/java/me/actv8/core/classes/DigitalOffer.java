/*
 * Holds one offer's tracking data (campaign, media, trigger, UPC and wallet date) beside a
 * DigitalOfferLight that carries the id and the deleted and redeemed flags. The id and flag
 * getters read through the light info, so it must be set first. copyOffer moves only the tracking
 * fields, leaving the light info to be set separately, as DigitalOfferXT.adapt does.
 */
package me.actv8.core.classes;

/**
 * An offer of a wallet: its light info (what a list shows) and where it was caught.
 */
public class DigitalOffer {

    /**
     * Null until setOfferInfoLight is called; getOfferId, isDeleted and isRedeemed throw
     * NullPointerException until then.
     */
    private DigitalOfferLight offerInfoLight;
    private String campaignID;
    private String mediaID;
    private String mediaTargetID;
    private String trigger_type;
    private String trigger_value;
    private String upc;
    private String promoWalletAddedDate;

    public DigitalOfferLight getOfferInfoLight() {
        return offerInfoLight;
    }

    public void setOfferInfoLight(DigitalOfferLight offerInfoLight) {
        this.offerInfoLight = offerInfoLight;
    }

    public String getOfferId() {
        return offerInfoLight.getOfferId();
    }

    public boolean isDeleted() {
        return offerInfoLight.isDeleted();
    }

    public boolean isRedeemed() {
        return offerInfoLight.isRedeemed();
    }

    /**
     * Copies everything but the light info from another offer.
     */
    public void copyOffer(DigitalOffer offer) {
        // Reads the other offer's private fields directly, which one class may do for its own
        // type; a null offer throws here.
        campaignID = offer.campaignID;
        mediaID = offer.mediaID;
        mediaTargetID = offer.mediaTargetID;
        trigger_type = offer.trigger_type;
        trigger_value = offer.trigger_value;
        upc = offer.upc;
        promoWalletAddedDate = offer.promoWalletAddedDate;
    }

    public String getCampaignID() {
        return campaignID;
    }

    public void setCampaignID(String campaignID) {
        this.campaignID = campaignID;
    }

    public String getMediaID() {
        return mediaID;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public String getMediaTargetID() {
        return mediaTargetID;
    }

    public void setMediaTargetID(String mediaTargetID) {
        this.mediaTargetID = mediaTargetID;
    }

    public String getTrigger_type() {
        return trigger_type;
    }

    public void setTrigger_type(String trigger_type) {
        this.trigger_type = trigger_type;
    }

    public String getTrigger_value() {
        return trigger_value;
    }

    public void setTrigger_value(String trigger_value) {
        this.trigger_value = trigger_value;
    }

    /**
     * upc and promoWalletAddedDate have setters but no getters; copyOffer is the one place here
     * that reads them.
     */
    public void setUpc(String upc) {
        this.upc = upc;
    }

    public void setPromoWalletAddedDate(String promoWalletAddedDate) {
        this.promoWalletAddedDate = promoWalletAddedDate;
    }
}
