/*
 * Login answer: user token and secret key, daily catch count and reset time, account PIN and the
 * new-user flag.
 */
package module.session.objects;

public class UserLoginObjectRequest extends RestObjectRequest {

	public String userToken;
	public String userSecrKey;
	public long daily_reset_time;
	public int daily_catch_left;
	public String userAccountPIN;
	public boolean newUserRegistration;

}
