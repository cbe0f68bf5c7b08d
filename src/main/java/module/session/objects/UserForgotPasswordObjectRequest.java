/*
 * Answer of the forgot-password request: the common REST fields plus a message to display.
 */
package module.session.objects;

public class UserForgotPasswordObjectRequest extends RestObjectRequest {

	public String displayMessage;

}
