/*
 * Maps a wallet response that holds two promotion lists, the active one under the wallet key and a
 * pending one under PendingWallet, along with daily counters, flags and a touch-catch record.
 * adapt builds a DigitalWallet from one of the two lists. Each promotion is adapted to an offer,
 * and each instance listed under a promotion becomes an extra offer copied from it, with its own
 * added date and redeem code. Offers and their light views are appended to the wallet in pairs.
 */
package module.session.objects;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;
import me.actv8.core.classes.DigitalWallet;
import me.actv8.core.classes.User;
import me.actv8.core.util.CLog;

public class GetWalletObjectRequest extends RestObjectRequest{

	@SerializedName("wallet")
	private List<PromotionObject> wallet;
	
	/**
	 * The JSON key is capitalised, so Gson needs this annotation to match it to the field.
	 */
	@SerializedName("PendingWallet")
	private List<PromotionObject> pendingWallet;
	
	private long daily_reset_time;
	private int daily_catch_left;
	@Expose private boolean dailyScratchersEnabled;
	private boolean userPrivacyOptOut;
	@Expose public TouchCatch touchCatch;
	private boolean scratcherShareEnabled;
	public int touchLimitPerDay;

	public boolean isDailyScratchersEnabled() {
		return dailyScratchersEnabled;
	}
	
	public boolean isUserPrivacyOptOut() {
		return userPrivacyOptOut;
	}


	public long getDaily_reset_time() {
		return daily_reset_time;
	}

	public void setDaily_reset_time(long daily_reset_time) {
		this.daily_reset_time = daily_reset_time;
	}

	public int getDaily_catch_left() {
		return daily_catch_left;
	}

	public void setDaily_catch_left(int daily_catch_left) {
		this.daily_catch_left = daily_catch_left;
	}

	public List<PromotionObject> getWallet() {
		return wallet;
	}

	public void setWallet(ArrayList<PromotionObject> wallet) {
		this.wallet = wallet;
	}

	public List<PromotionObject> getPendingWallet() {
		return pendingWallet;
	}

	public void setPendingWallet(ArrayList<PromotionObject> pendingWallet) {
		this.pendingWallet = pendingWallet;
	}
	
	public boolean isScratcherShareEnabled() {
		return scratcherShareEnabled;
	}

	public void setScratcherShareEnabled(boolean scratcherShareEnabled) {
		this.scratcherShareEnabled = scratcherShareEnabled;
	}

	public static class TouchCatch {
		public String touchValue;
		public List<String> touchValues;
		public long lastUpdated;

	}

	/**
	 * Returns a wallet tagged with walletType and user. offerClass must be a DigitalOffer subclass
	 * with a public no-argument constructor, because the copies for instances are created by
	 * reflection.
	 */
	public DigitalWallet adapt(String walletType, User user, Class<?> offerClass) {

		List<PromotionObject> newWalletRaw = new ArrayList<PromotionObject>();
		DigitalWallet newWallet = new DigitalWallet(walletType, user);

		// The type is compared case-insensitively with the string from
		// UserNewObjectRequest.toString; any other value, including null, selects the pending
		// list.
		if(UserNewObjectRequest.toString("").equalsIgnoreCase(walletType))
			newWalletRaw = getWallet();
		else
			newWalletRaw = getPendingWallet();

		// A response without the chosen list yields an empty wallet rather than null.
		if(newWalletRaw == null)
			return newWallet;
		
		for (PromotionObject walletObject : newWalletRaw) { 

			try {

				DigitalOffer offer = walletObject.adapt(offerClass);
						
				// Only offers not marked deleted are added here.
				if(!offer.isDeleted()) {
					newWallet.offers.add(offer);
					newWallet.offersLight.add(offer.getOfferInfoLight());
				}					

				// Handling for duplicate entries of the offer.
				if(walletObject.getInstances()==null || walletObject.getInstances().isEmpty())
					continue;

				List<PromotionObject> duplicateEntries = walletObject.getInstances();
				
				for (PromotionObject duplicate : duplicateEntries) {

					// Each instance starts as a new object of offerClass; a reflection failure
					// here reaches the outer catch, which abandons the remaining instances of this
					// promotion.
					DigitalOffer duplicateOffer = (DigitalOffer) offerClass.newInstance();
					duplicateOffer.setOfferInfoLight(new DigitalOfferLight());
					// The new offer gets a fresh DigitalOfferLight before copyOffer runs, and the
					// light fields are then copied one by one from the source offer's light view.
					duplicateOffer.copyOffer(offer);
					
					//set promotion info 
					duplicateOffer.getOfferInfoLight().setHeaders(offer.getOfferInfoLight().getHeaders());
					duplicateOffer.getOfferInfoLight().setTitle(offer.getOfferInfoLight().getTitle());
					duplicateOffer.getOfferInfoLight().setOfferId(offer.getOfferInfoLight().getOfferId());
					duplicateOffer.getOfferInfoLight().setSubTitle(offer.getOfferInfoLight().getSubTitle());
					duplicateOffer.getOfferInfoLight().setThumbnailUrl(offer.getOfferInfoLight().getThumbnailUrl());
					duplicateOffer.getOfferInfoLight().setExpiredDate(offer.getOfferInfoLight().getExpiredDate());
					duplicateOffer.getOfferInfoLight().setExpiredTime(offer.getOfferInfoLight().getExpiredTime());
					duplicateOffer.getOfferInfoLight().setIssuedTime(offer.getOfferInfoLight().getIssuedTime());
					duplicateOffer.getOfferInfoLight().setPromoFrom(offer.getOfferInfoLight().getPromoFrom());
					duplicateOffer.getOfferInfoLight().setFromImg(offer.getOfferInfoLight().getFromImg());
					duplicateOffer.getOfferInfoLight().setNetworkImg(offer.getOfferInfoLight().getNetworkImg());
					duplicateOffer.getOfferInfoLight().setBrand(offer.getOfferInfoLight().getBrand());
					duplicateOffer.getOfferInfoLight().setSeen(offer.getOfferInfoLight().isSeen());
					// Status becomes DigitalOfferLight.ISREDEEMED for a redeemed source offer and
					// 0 otherwise, so no other status of the source is carried over.
					if(offer.isRedeemed()) {
						duplicateOffer.getOfferInfoLight().setStatus(DigitalOfferLight.ISREDEEMED);
					}
					else {
						duplicateOffer.getOfferInfoLight().setStatus(0);
					}

					//set promotion added date
					SimpleDateFormat format =  new SimpleDateFormat(UserNewObjectRequest.toString(""));
					SimpleDateFormat formatToBeDisplayed = new SimpleDateFormat(UserNewObjectRequest.toString(""));

					try {
						// An absent or empty added date leaves all of the copy's date fields
						// unset.
						if(duplicate.getPromotionWalletAddedDate()!=null && !duplicate.getPromotionWalletAddedDate().isEmpty()) {

							Date tmpTime = null;
							// A raw value that matches the pattern from
							// UserNewObjectRequest.toString is read as epoch milliseconds; any
							// other value is parsed with format. A NumberFormatException from
							// parseLong is not a ParseException, so it goes to the outer catch.
							if(duplicate.getPromotionWalletAddedDate().matches(UserNewObjectRequest.toString(""))) {
								long timeLong = Long.parseLong(duplicate.getPromotionWalletAddedDate());
								tmpTime = new Date(timeLong);
							}
							else tmpTime = format.parse(duplicate.getPromotionWalletAddedDate());

							// The raw string is stored on the offer and on its light view, next to
							// a display string and the millisecond value taken from the same Date.
							duplicateOffer.setPromoWalletAddedDate(duplicate.getPromotionWalletAddedDate());
							duplicateOffer.getOfferInfoLight().setPromotionDateAdded(formatToBeDisplayed.format(tmpTime));						
							duplicateOffer.getOfferInfoLight().setPromotionWalletAddedDate(tmpTime.getTime());
							duplicateOffer.getOfferInfoLight().setPromoWalletAddedDate(duplicate.getPromotionWalletAddedDate());
						}
					} catch (ParseException e) {
						// An unparseable date is logged and its millisecond value set to 0, but
						// the copy is still added to the wallet.
						CLog.e(UserNewObjectRequest.toString(""), Log.getStackTraceString(e));
						duplicateOffer.getOfferInfoLight().setPromotionWalletAddedDate(0L);						
					}

					//set promotion upc
					 duplicateOffer.setUpc(duplicate.getOneTimeRedeemCode());

					// Copies follow their parent's entry and precede the next promotion's offers,
					// in instance order.
					newWallet.offers.add(duplicateOffer);
					newWallet.offersLight.add(duplicateOffer.getOfferInfoLight());

				}
			}catch(Exception e) {
				// Any other failure is logged and the loop moves on to the next promotion; offers
				// already added for the failed one stay in the wallet.
				CLog.e(UserNewObjectRequest.toString(""), Log.getStackTraceString(e));
			}
		}

		return newWallet;
	}

}
