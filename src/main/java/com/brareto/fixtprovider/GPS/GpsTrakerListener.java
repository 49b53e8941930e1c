/*
 * Callbacks from GPSTracker: onStartTracker before it asks for fixes, onTrackerSuccess for each
 * fix.
 */
package com.brareto.fixtprovider.GPS;

public interface GpsTrakerListener {
    void onTrackerSuccess(Double lat, Double lng);

    void onStartTracker();
}
