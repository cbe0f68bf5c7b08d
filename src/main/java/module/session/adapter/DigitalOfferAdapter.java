/*
 * Holds three shared date formats whose patterns come from decrypt, and declares adapt, which
 * builds a DigitalOffer from a class.
 */
package module.session.adapter;

import java.text.SimpleDateFormat;

import me.actv8.core.classes.DigitalOffer;

public interface DigitalOfferAdapter {

    /**
     * Interface fields are static final, so these run once at interface initialization, triggering
     * decrypt's setup.
     */
    SimpleDateFormat format = new SimpleDateFormat(DigitalOfferAdapter$DigitalOfferAdapter.decrypt(""));
    SimpleDateFormat formatIssueDate = new SimpleDateFormat(DigitalOfferAdapter$DigitalOfferAdapter.decrypt(""));
    SimpleDateFormat formatToBeDisplayed = new SimpleDateFormat(DigitalOfferAdapter$DigitalOfferAdapter.decrypt(""));

    DigitalOffer adapt(Class<?> clazz);

}
