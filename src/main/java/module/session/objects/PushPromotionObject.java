/*
 * Maps a push message envelope whose payload stays a raw JsonObject, left unparsed for the caller.
 */
package module.session.objects;

import com.google.gson.JsonObject;

public class PushPromotionObject extends RestObjectRequest {
	
	public String messageId, type, alertType, alertData;
	public JsonObject payload;
		
}
