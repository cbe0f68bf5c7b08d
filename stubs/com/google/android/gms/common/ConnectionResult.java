// Stand-in for Google Play services, a service of the phone that is not here: only the members that the SDK calls.
package com.google.android.gms.common;

/**
 * Result of a failed connection to the location service.
 */
public class ConnectionResult {
}
