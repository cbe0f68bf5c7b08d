package me.actv8.core.classes.impl;

import me.actv8.core.classes.DigitalOffer;

/**
 * The offer kind that the wallets and the application work with.
 */
public class DigitalOfferXT extends DigitalOffer {

    /**
     * @return the offer itself when it is of this kind, else a copy of it sharing its light info
     */
    public static DigitalOfferXT adapt(DigitalOffer offer) {
        if (offer instanceof DigitalOfferXT) {
            return (DigitalOfferXT) offer;
        }
        DigitalOfferXT adapted = new DigitalOfferXT();
        adapted.copyOffer(offer);
        adapted.setOfferInfoLight(offer.getOfferInfoLight());
        return adapted;
    }
}
