/*
 * Decides in the constructor which providers to use: with fine permission it tries GPS and then
 * the network, with only coarse permission the network alone. Each enabled provider registers this
 * listener and seeds the location from its last known fix if none is set yet. Later fixes from
 * either provider overwrite the location through onLocationChanged, and stopUsingGPS ends updates
 * from all of them.
 */
package com.lanlavex.emsakieh.lib;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.lanlelor.ramadan.R;

/**
 * The device's position from the GPS provider, else the network provider. It checks the location
 * permission itself: without it canGetLocation() is false and there is no location.
 */
public class LocationTracker implements LocationListener {
    /**
     * Updates come at most once a minute and only after a 100 m move.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 100;

    private final Context mContext;
    private final LocationManager locationManager;
    private Location location;
    private boolean canGetLocation = false;

    public LocationTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean fine = isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS is tried first, so its last known fix wins over the network's when both exist.
        if (fine)
            useProvider(LocationManager.GPS_PROVIDER);
        // Fine permission also covers the network provider.
        if (fine || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION))
            useProvider(LocationManager.NETWORK_PROVIDER);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void useProvider(String provider) {
        // A disabled provider is skipped and neither sets canGetLocation nor registers for
        // updates.
        if (locationManager == null || !locationManager.isProviderEnabled(provider))
            return;
        // True once any provider is enabled, even without a fix, so getLocation may still return
        // null.
        canGetLocation = true;
        // Updates keep the provider's last known location fresh for the next look.
        locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
        if (location == null)
            location = locationManager.getLastKnownLocation(provider);
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public Location getLocation() {
        // Null until a provider has a last known fix or sends an update.
        return location;
    }

    public void stopUsingGPS() {
        // Removes this listener from every provider it was registered with.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    /**
     * Asks the user to turn location on and opens the location settings.
     */
    public void showSettingsAlert() {
        // An AlertDialog needs an Activity context, so a tracker built from the application
        // context cannot show it.
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.location_text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Replaces the stored location with each new fix, from whichever provider sends it.
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
