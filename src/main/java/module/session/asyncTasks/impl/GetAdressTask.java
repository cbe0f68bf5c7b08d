/*
 * Reverse-geocodes one Location with the Android Geocoder on a background thread and returns the
 * first match's postal code and admin area as a SessionManager.LocationData, or null when there is
 * no input, no match or an I/O failure.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import me.actv8.core.util.CLog;

import module.session.impl.SessionManager;

/**
 * Finds the zip code and state of a location.
 */
public class GetAdressTask extends AsyncTask<Location, Void, SessionManager.LocationData> {

	private final Context mContext;

	public GetAdressTask(Context context) {
		mContext = context;
	}

	@Override
	protected SessionManager.LocationData doInBackground(Location... locations) {
		// Only the first location is used; an empty call or a null first entry returns null
		// without touching the Geocoder.
		if (locations.length == 0 || locations[0] == null) {
			return null;
		}
		try {
			// Asks for at most one address in the device's default locale; the result can be null
			// or empty when nothing is found.
			List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
					.getFromLocation(locations[0].getLatitude(), locations[0].getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			SessionManager.LocationData data = new SessionManager.LocationData();
			// Either field can be null when the address lacks it; the data object is returned
			// anyway.
			data.zip = addresses.get(0).getPostalCode();
			data.state = addresses.get(0).getAdminArea();
			return data;
		} catch (IOException e) {
			// I/O failures, such as an unavailable network, are logged and reported as null, the
			// same as no match.
			CLog.e(getClass().getName(), Log.getStackTraceString(e));
			return null;
		}
	}
}
