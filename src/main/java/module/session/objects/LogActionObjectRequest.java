/*
 * Adds no fields, so only the inherited error code, error message and request-from-server flag are
 * mapped.
 */
package module.session.objects;

public class LogActionObjectRequest
extends RestObjectRequest
{
	
}
