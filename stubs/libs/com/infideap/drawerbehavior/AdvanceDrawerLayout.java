// Stand-in for the drawer-behavior library (com.infideap.drawerbehavior), written for this app; not the original.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A plain DrawerLayout that accepts the per-side styling calls. The scrim colour and the drawer
 * elevation are applied to the DrawerLayout (which has one of each for both sides); the other
 * values are kept per gravity and not drawn.
 */
public class AdvanceDrawerLayout extends DrawerLayout {
    private final SparseArray<Setting> settings = new SparseArray<>();
    private float contrastThreshold;

    public AdvanceDrawerLayout(Context context) {
        super(context);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Setting setting(int gravity) {
        Setting s = settings.get(gravity);
        if (s == null) {
            s = new Setting();
            settings.put(gravity, s);
        }
        return s;
    }

    public void useCustomBehavior(int gravity) {
        setting(gravity).custom = true;
    }

    public void setRadius(int gravity, float radius) {
        setting(gravity).radius = radius;
    }

    public void setViewScale(int gravity, float scale) {
        setting(gravity).scale = scale;
    }

    public void setViewElevation(int gravity, float elevation) {
        setting(gravity).viewElevation = elevation;
    }

    public void setViewScrimColor(int gravity, int color) {
        setting(gravity).scrimColor = color;
        setScrimColor(color);
    }

    public void setDrawerElevation(int gravity, float elevation) {
        setting(gravity).drawerElevation = elevation;
        setDrawerElevation(elevation);
    }

    public void setContrastThreshold(float contrastThreshold) {
        this.contrastThreshold = contrastThreshold;
    }

    private static class Setting {
        boolean custom;
        float radius;
        float scale = 1f;
        float viewElevation;
        int scrimColor;
        float drawerElevation;
    }
}
