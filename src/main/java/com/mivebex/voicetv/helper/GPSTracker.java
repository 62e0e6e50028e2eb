/*
 * Reads a position once, in the constructor, from the providers' cached last fixes rather than
 * requesting new ones, and keeps it in public fields. getLocality turns that position into a city
 * name through the Geocoder, and showSettingsAlert offers to open the location settings.
 */
package com.mivebex.voicetv.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The current position, from the last known location of an enabled provider (GPS, else network).
 */
public class GPSTracker {

    private final Context mContext;
    private boolean isGPSTrackingEnabled = false;
    /**
     * Both stay 0.0 when no enabled provider has a last known location.
     */
    public double latitude;
    public double longitude;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first and the loop stops at the first fix found, so a network fix is used
        // only when GPS is off or has none.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Set for any enabled provider, even one without a fix, so true does not mean the
                // fields hold a position.
                isGPSTrackingEnabled = true;
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
                }
            }
        }
    }

    public boolean getIsGPSTrackingEnabled() {
        return isGPSTrackingEnabled;
    }

    // The locality (city) of the position, or null when the Geocoder finds none.
    public String getLocality(Context context) {
        try {
            // The Geocoder lookup runs on the calling thread.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Asks the user to turn location on; Settings opens the location settings.
    public void showSettingsAlert() {
        // Built on mContext, which must be an Activity for the dialog window to show.
        new AlertDialog.Builder(mContext)
                .setTitle("Location is off")
                .setMessage("Turn on location to get directions. Open the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
