/*
 * Holds a promotion as parsed from the server and converts it into a DigitalOffer of the class the
 * caller chooses. adapt builds a DigitalOfferLight with the display fields, resolving image paths
 * through MediaUtils.getMediaServerUrl, then fills in the offer's campaign, media and trigger ids
 * around it. The thumbnail is picked from the main media list, and a thumbnail is preferred over
 * an image.
 */
package module.session.objects;

import java.util.List;

import me.actv8.core.classes.DigitalOffer;
import me.actv8.core.classes.DigitalOfferLight;

import module.MediaPool.MediaUtils;
import module.session.adapter.DigitalOfferAdapter;

/**
 * A promotion as the server sends it; {@link #adapt(Class)} turns it into an offer.
 */
public class PromotionObject extends JSONObjectBased implements DigitalOfferAdapter {

	/**
	 * One media entry of the promotion; thumbnail() reads its thumbnail and image paths.
	 */
	public static class MediaObject extends JSONObjectBased {
		private String type;
		private String image;
		private String video;
		private String thumbnail;

		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getVideo() {
			return video;
		}
		public void setVideo(String video) {
			this.video = video;
		}
		public String getThumbnail() {
			return thumbnail;
		}
		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}
	}

	private String id;
	private String campaignId;
	private String mediaId;
	private String mediaTargetId;
	private String title;
	private String subTitle;
	private String promoFrom;
	private String brand;
	private String fromImg;
	private String networkImg;
	private String expiredDate;
	private long expiredTime;
	private long issuedTime;
	private int status;
	private boolean seen;
	private PromotionHeader headers;
	private MainMedia mainMedia;
	private String trigger_type;
	private String trigger_value;
	private String promotionWalletAddedDate;
	private String oneTimeRedeemCode;
	/**
	 * Further instances in the same shape, returned as they are; adapt does not use them.
	 */
	private List<PromotionObject> instances;

	public List<PromotionObject> getInstances() {
		return instances;
	}

	public String getPromotionWalletAddedDate() {
		return promotionWalletAddedDate;
	}

	public String getOneTimeRedeemCode() {
		return oneTimeRedeemCode;
	}

	/**
	 * @return the thumbnail of the first media that has one, else its image
	 */
	private String thumbnail() {
		if (mainMedia == null || mainMedia.getMediaList() == null)
			return null;
		// Two passes: a thumbnail anywhere in the list wins over an earlier image, so [image A,
		// thumbnail B] gives B; null entries are skipped.
		for (MediaObject media : mainMedia.getMediaList()) {
			if (media != null && media.getThumbnail() != null)
				return media.getThumbnail();
		}
		for (MediaObject media : mainMedia.getMediaList()) {
			if (media != null && media.getImage() != null)
				return media.getImage();
		}
		return null;
	}

	@Override
	public DigitalOffer adapt(Class<?> clazz) {
		DigitalOffer offer;
		try {
			// clazz needs an accessible no-arg constructor; a reflective failure becomes an
			// IllegalArgumentException naming the class, and a class that is not a DigitalOffer
			// throws ClassCastException.
			offer = (DigitalOffer) clazz.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clazz.getName(), e);
		}
		DigitalOfferLight light = new DigitalOfferLight();
		light.setOfferId(id);
		light.setHeaders(headers);
		light.setTitle(title);
		light.setSubTitle(subTitle);
		// Relative paths get the media server base URL and absolute ones are kept, while empty or
		// null gives null, as the tests pin down.
		light.setThumbnailUrl(MediaUtils.getMediaServerUrl(thumbnail()));
		light.setFromImg(MediaUtils.getMediaServerUrl(fromImg));
		light.setNetworkImg(MediaUtils.getMediaServerUrl(networkImg));
		light.setBrand(brand);
		light.setPromoFrom(promoFrom);
		light.setExpiredDate(expiredDate);
		light.setExpiredTime(expiredTime);
		light.setIssuedTime(issuedTime);
		light.setStatus(status);
		light.setSeen(seen);
		// The one-time redeem code is stored both as the light offer's otrc and, below, as the
		// offer's upc.
		light.setOtrc(oneTimeRedeemCode);
		light.setPromoWalletAddedDate(promotionWalletAddedDate);

		offer.setOfferInfoLight(light);
		offer.setCampaignID(campaignId);
		offer.setMediaID(mediaId);
		offer.setMediaTargetID(mediaTargetId);
		offer.setTrigger_type(trigger_type);
		offer.setTrigger_value(trigger_value);
		offer.setUpc(oneTimeRedeemCode);
		// The wallet-added date is set on both the offer and its light info.
		offer.setPromoWalletAddedDate(promotionWalletAddedDate);
		return offer;
	}
}
