/*
 * Maps the reply to a daily scratcher reset; userSecrKey is public, while the counters are private
 * and read-only.
 */
package module.session.objects;

public class ResetDailyScratchersRequest extends RestObjectRequest {

	public String userSecrKey;
	private int daily_catch;
	private boolean scratcher_added;
	private int daily_catch_limit;
	
	/**
	 * Returns daily_catch_limit, not daily_catch.
	 */
	public int getDailiesNumber() {
		return daily_catch_limit;
	}

	public boolean isScratcher_added() {
		return scratcher_added;
	}

	public int getDaily_catch() {
		return daily_catch;
	}

}
