/*
 * Base for the response types here, carrying the server's error code, error message and
 * request-from-server flag.
 */
package module.session.objects;

import com.google.gson.annotations.Expose;

public class RestObjectRequest
extends JSONObjectBased
{
	@Expose
	public String errorMessage = "";
	@Expose
	public int error							= 0;
	
	@Expose
	public boolean requestFromServer;
}
