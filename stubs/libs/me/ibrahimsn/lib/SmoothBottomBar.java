// Stand-in for the SmoothBottomBar library (me.ibrahimsn.lib), written for this app; not the original.
package me.ibrahimsn.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal bar whose items are its child views (position = child index). Tapping an item
 * marks it active (selected and activated, the others not) and tells the listener.
 */
public class SmoothBottomBar extends LinearLayout {
    private OnItemSelectedListener onItemSelectedListener;

    public SmoothBottomBar(Context context) {
        this(context, null);
    }

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Marks the item at pos active without telling the listener. */
    public void setActiveItem(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == pos);
            child.setActivated(i == pos);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = indexOfChild(v);
                if (pos < 0) {
                    return;
                }
                setActiveItem(pos);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelect(pos);
                }
            }
        });
    }
}
