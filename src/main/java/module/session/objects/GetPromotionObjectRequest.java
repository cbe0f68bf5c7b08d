/*
 * Maps a single-promotion response and the daily counters sent with it, and turns it into a
 * DigitalOffer through the DigitalOfferAdapter contract. Fields are private with bean accessors,
 * except touchLimitPerDay, which callers read directly. The nested UserDetails type is a separate
 * bean of gender, age and location fields.
 */
package module.session.objects;

import me.actv8.core.classes.DigitalOffer;

import module.session.adapter.DigitalOfferAdapter;

public class GetPromotionObjectRequest extends RestObjectRequest implements DigitalOfferAdapter {

	private PromotionObject promotion;
	private long daily_reset_time;
	private int daily_catch_left;
	private boolean scratcherShareEnabled;
	public int touchLimitPerDay;

	public boolean isScratcherShareEnabled() {
		return scratcherShareEnabled;
	}

	public void setScratcherShareEnabled(boolean scratcherShareEnabled) {
		this.scratcherShareEnabled = scratcherShareEnabled;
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

	public PromotionObject getPromotion() {
		return promotion;
	}

	public void setPromotion(PromotionObject promotion) {
		this.promotion = promotion;
	}

	/**
	 * Delegates entirely to the wrapped PromotionObject and passes adaptClass through unchanged,
	 * so the promotion must already be set by deserialization or setPromotion before this is
	 * called.
	 */
	@Override
	public DigitalOffer adapt(Class<?> adaptClass) {
		return getPromotion().adapt(adaptClass);
	}
	
	static class UserDetails {
		
		private String user_gender;
		private int userAge;
		private String userLocation;
				
		public String getUser_gender() {
			return user_gender;
		}
		public void setUser_gender(String user_gender) {
			this.user_gender = user_gender;
		}
		public int getUserAge() {
			return userAge;
		}
		public void setUserAge(int userAge) {
			this.userAge = userAge;
		}
		public String getUserLocation() {
			return userLocation;
		}
		public void setUserLocation(String userLocation) {
			this.userLocation = userLocation;
		}				
		
	}	
}
