/*
 * Maps a push payload's trigger, its function name and an optional promotion; toString comes from
 * JSONObjectBased.
 */
package module.session.objects;

public class PushPayloadTriggerType extends JSONObjectBased {
	public String trigger;
	public String function;
	public PromotionObject promotion;
}
