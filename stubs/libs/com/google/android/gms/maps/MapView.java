// Stand-in for Google Play services Maps (com.google.android.gms.maps), written for this app; not the original.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

/**
 * A plain map: a flat background with each marker drawn as a dot where it lies from the camera
 * target (Web Mercator at the camera zoom). getMapAsync hands its GoogleMap on the main looper.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(229, 227, 223));
        dot.setColor(Color.rgb(219, 68, 55));
    }

    /**
     * The lifecycle calls do nothing in this stub. The library's MapView needs them forwarded to
     * start, resume and free the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        double scale = 256 * Math.pow(2, camera.zoom) * getResources().getDisplayMetrics().density;
        double cx = x(camera.target.longitude) * scale;
        double cy = y(camera.target.latitude) * scale;
        float r = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            float px = (float) (getWidth() / 2.0 + x(marker.getPosition().longitude) * scale - cx);
            float py = (float) (getHeight() / 2.0 + y(marker.getPosition().latitude) * scale - cy);
            canvas.drawCircle(px, py, r, dot);
        }
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
