/*
 * Holds a user secret key and a token alongside the inherited error fields.
 */
package module.session.objects;

public class UserLogoutObjectRequest extends RestObjectRequest {

	public String userSecrKey;
	public String userToken;

}
