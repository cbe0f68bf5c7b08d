/*
 * Lets a string field accept either an object or a primitive. A primitive passes through as its
 * text, and an object's values are joined in key order into one string. Any other shape gives an
 * empty string.
 */
package module.session.objects;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class StringDeserializer implements JsonDeserializer<String> {

	@Override
	public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		StringBuilder strBuilder = new StringBuilder();
		if(json.isJsonObject()){
			for (Map.Entry<String, JsonElement> jsEntry : json.getAsJsonObject().entrySet()) {
				// Skips the key equal to UserNewObjectRequest.toString and all JSON nulls;
				// {"a":"x","b":5} gives x5 if neither key is the skipped one.
				if (UserNewObjectRequest.toString("").equals(jsEntry.getKey()) || jsEntry.getValue().isJsonNull()) continue;
				if(jsEntry.getValue().isJsonPrimitive()){
					strBuilder.append(jsEntry.getValue().getAsString());
				}else {
					// Nested objects and arrays go back through context as typeOfT, so the joining
					// repeats at each level when this deserializer is registered for that type.
					strBuilder.append((Object) context.deserialize(jsEntry.getValue(), typeOfT));
				}
			}
		}
		else if(json.isJsonPrimitive()){
			strBuilder.append(json.getAsString());
		}
		return strBuilder.toString();
	}
}
