/*
 * Turns a media JSON value into a MainMedia whose list holds one MediaObject for each usable
 * entry. deserialize walks an object's values or an array's elements and passes each nested object
 * to getObject. Afterwards it drops the nulls that getObject returns for entries without a type.
 * Any other JSON shape gives an empty list.
 */
package module.session.objects;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class MainMediaDeserializer implements JsonDeserializer<MainMedia> {

	private PromotionObject.MediaObject getObject(JsonObject jsobject) {
		PromotionObject.MediaObject mObject= new PromotionObject.MediaObject();

		// Returns null when the type key, taken from UserNewObjectRequest.toString, is absent or
		// JSON null; deserialize removes these nulls afterwards.
		if(jsobject.get(UserNewObjectRequest.toString("")) == null || jsobject.get(UserNewObjectRequest.toString("")).isJsonNull()) return null;
		String type = jsobject.get(UserNewObjectRequest.toString("")).getAsString();
		mObject.setType(type);

		// Image, video and thumbnail are optional and set only when present and not JSON null; a
		// nested object in any of them makes getAsString throw.
		JsonElement image = jsobject.get(UserNewObjectRequest.toString(""));
		if(image != null && !image.isJsonNull())
			mObject.setImage(image.getAsString());

		JsonElement video = jsobject.get(UserNewObjectRequest.toString(""));
		if(video != null && !video.isJsonNull())
			mObject.setVideo(video.getAsString());

		JsonElement thumbnail = jsobject.get(UserNewObjectRequest.toString(""));
		if(thumbnail != null && !thumbnail.isJsonNull())
			mObject.setThumbnail(thumbnail.getAsString());
		return mObject;
	}

	@Override
	public MainMedia deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		MainMedia mainMedia = new MainMedia();
		ArrayList<PromotionObject.MediaObject> mediaList = new ArrayList<PromotionObject.MediaObject>();
		if(json.isJsonObject()){
			for (Map.Entry<String, JsonElement> jsEntry : json.getAsJsonObject().entrySet()) {
				// Values that are not objects, such as strings or numbers, are skipped; entries
				// keep the object's key order, and the keys themselves are discarded.
				if(!jsEntry.getValue().isJsonObject()) continue;
				mediaList.add(getObject(jsEntry.getValue().getAsJsonObject()));
			}		
		}
		else if(json.isJsonArray()){
			for (JsonElement jselement : json.getAsJsonArray()) {
				if(!jselement.isJsonObject() || jselement.isJsonNull()) continue;
				JsonObject jsobject = jselement.getAsJsonObject();
				mediaList.add(getObject(jsobject));
			}	
		}
		// Removes all nulls in one call, so three objects with one lacking its type yield a
		// two-item list.
		mediaList.removeAll(Collections.singleton(null));
		mainMedia.setMediaList(mediaList);
		return mainMedia;
	}
}
