/*
 * Maps a session response with a touch-catch record, the daily touch limit, the catches left and
 * the amount a scratcher share adds.
 */
package module.session.objects;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SessionObjectRequest
extends RestObjectRequest
{

	public static class TouchCatch {
		public String touchValue;
		public List<String> touchValues;
		public long lastUpdated;

	}

	@Expose
	public TouchCatch touchCatch;
	public int touchLimitPerDay;
	public int daily_catch_left;
	public int scratcherShareAddAmount;
}
