/*
 * Gives header maps their own string-to-string map type, which PromotionHeaderDeserializer
 * produces.
 */
package module.session.objects;

import java.util.HashMap;

public class PromotionHeader  extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
