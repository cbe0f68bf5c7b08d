/*
 * Answer of a profile update: the common REST fields plus whether the account is disabled.
 */
package module.session.objects;

public class UpdateProfileObjectRequest extends RestObjectRequest {

	public boolean accountDisabled;

}
