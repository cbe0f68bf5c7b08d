/*
 * Supplies CoreLibrary with a device location through User.LocationInterface, keeping it in the
 * library's location field, which every getter reads. refreshLocation first asks the hosting
 * Actv8Activity. If that gives nothing, it uses the LocationManager's last known fix from one
 * provider and then tries a second provider.
 */
package me.actv8.core.impl;

import android.content.Context;
import android.location.LocationManager;

import me.actv8.core.classes.User;
import me.actv8.core.util.Actv8Activity;
import me.actv8.core.util.CLog;

class CoreLibrary$2 implements User.LocationInterface {

    final Context context;
    LocationManager locationManager;
    final CoreLibrary library;

    CoreLibrary$2(CoreLibrary library, Context context) {
        this.library = library;
        this.context = context;
        // The system service is looked up once here. It may be null, which refreshLocation checks
        // before using it.
        locationManager = (LocationManager) context.getSystemService(
                StringDecryptor.decrypt(""));
    }

    @Override
    public void refreshLocation() {
        if (context != null) {
            // The Context must be an Actv8Activity or this cast throws. Its answer replaces any
            // earlier location, even when the answer is null.
            library.location = ((Actv8Activity) context).returnLocation();
        }
        if (library.location == null && locationManager != null) {
            library.location = locationManager
                    .getLastKnownLocation(
                            StringDecryptor.decrypt(""));
            if (library.location == null) {
                CLog.w(
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""));
                library.location = locationManager
                        .getLastKnownLocation(
                                StringDecryptor.decrypt(""));
            }
        }

    }

    /**
     * Reads whatever the last refreshLocation left behind. That call must have run and produced a
     * non-null location first, because no null check is made here.
     */
    @Override
    public double getLongitude() {
        return library.location.getLongitude();
    }

    @Override
    public Object getLocation() {
        return library.location;
    }

    @Override
    public double getLatitude() {
        return library.location.getLatitude();
    }
}
