// Stand-in for Google Play services Maps (com.google.android.gms.maps), written for this app; not the original.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
