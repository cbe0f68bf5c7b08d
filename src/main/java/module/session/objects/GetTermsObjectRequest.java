/*
 * Answer of the terms request: the common REST fields plus the terms text.
 */
package module.session.objects;

public class GetTermsObjectRequest extends RestObjectRequest {

	public String terms;

}
