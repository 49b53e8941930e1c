package com.brareto.fixtprovider.GPS;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.brareto.fixtprovider.Uitls.CommonUtil;

/**
 * Reads the device position from the GPS or network provider. getLocation() takes the last known
 * fix at once and asks for a fresh one; each fix is reported to the listener. The caller must
 * hold the location permissions.
 */
public class GPSTracker implements LocationListener {
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final GpsTrakerListener mListener;
    private final LocationManager mLocationManager;
    private boolean mCanGetLocation = false;
    private double latitude = 0.0;
    private double longitude = 0.0;

    public GPSTracker(Context context, GpsTrakerListener listener) {
        mListener = listener;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation() {
        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        mCanGetLocation = gpsEnabled || networkEnabled;
        if (!mCanGetLocation) {
            return null;
        }
        mListener.onStartTracker();
        Location location = null;
        try {
            // GPS first: its fix, when there is one, is preferred to the network's.
            if (gpsEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (networkEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                if (location == null) {
                    location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (SecurityException e) {
            CommonUtil.PrintLogE("Location permission not granted");
        }
        if (location != null) {
            setLocation(location);
        }
        return location;
    }

    public boolean canGetLocation() {
        return mCanGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * A fresh fix ends the updates, so the tracker does not keep the screen alive.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        mLocationManager.removeUpdates(this);
        setLocation(location);
    }

    private void setLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        mListener.onTrackerSuccess(latitude, longitude);
    }
}
