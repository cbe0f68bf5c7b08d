// Stand-in for Google Play services, a service of the phone that is not here: only the members that the SDK calls.
package com.google.android.gms.location;

/**
 * A geographic area of interest.
 */
public interface Geofence {
}
