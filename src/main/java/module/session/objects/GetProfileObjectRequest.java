/*
 * Maps the profile response; the user's status, activity flag, email, gender, login method and
 * birth year sit in one nested record.
 */
package module.session.objects;

public class GetProfileObjectRequest extends RestObjectRequest {

	public AllUserDetails allUserDetails;

	public static class AllUserDetails {

		public int status, userIsActive;
		public String userEmail, userGender, loginMethod, userBirthYear;		

	}	

}
