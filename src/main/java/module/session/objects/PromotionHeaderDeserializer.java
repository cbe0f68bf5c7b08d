/*
 * Builds a PromotionHeader from a header value that may be an object, a bare primitive or null. An
 * object becomes one entry per key. A primitive or a null becomes a single entry under a key from
 * UserNewObjectRequest.toString. An array gives an empty map.
 */
package module.session.objects;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class PromotionHeaderDeserializer implements JsonDeserializer<PromotionHeader> {

	@Override
	public PromotionHeader deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		PromotionHeader headerList = new PromotionHeader();
		if(json.isJsonObject()){
			for (Map.Entry<String, JsonElement> jsEntry : json.getAsJsonObject().entrySet()) {
				// Each value is read with getAsString, so a nested object value throws and stops
				// deserialization.
				headerList.put(jsEntry.getKey(), jsEntry.getValue().getAsString());
			}		
		}
		else if(json.isJsonPrimitive()) {
			headerList.put(UserNewObjectRequest.toString(""), json.getAsString());
		} 
		else if(json.isJsonNull()) {
			headerList.put(UserNewObjectRequest.toString(""), UserNewObjectRequest.toString(""));
		}
		return headerList;
	}
}
