// Stand-in for Google Play services Maps (com.google.android.gms.maps), written for this app; not the original.
package com.google.android.gms.maps;

import android.content.Context;

/** Nothing to set up for the stand-in map; kept so callers can initialize as usual. */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
