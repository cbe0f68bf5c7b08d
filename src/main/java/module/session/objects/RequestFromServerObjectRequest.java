/*
 * Maps a server request for user data. The Requirements record names the field to ask for, its
 * type and its value, and holds the messages for approval and rejection. Its toString lists these
 * fields by reflection.
 */
package module.session.objects;

import java.util.HashMap;

public class RequestFromServerObjectRequest
extends RestObjectRequest
{
	public static class Requirements extends JSONObjectBased {
		public HashMap<String,String> _id;
		public String cl_name;
		public String cl_secr_key;
		public String NCR_enterprise_id;
		public String reqFieldMessage;
		public String reqFieldName;
		public String reqFieldType;
		public String onUserAppoveMessage;
		public String reqFieldValue;
		public String onUserRejectMessage;
	}

	public Requirements requirements;
}
