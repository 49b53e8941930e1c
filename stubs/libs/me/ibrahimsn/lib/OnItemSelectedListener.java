// Stand-in for the SmoothBottomBar library (me.ibrahimsn.lib), written for this app; not the original.
package me.ibrahimsn.lib;

/** Told the position of the bar item the user tapped. */
public interface OnItemSelectedListener {
    void onItemSelect(int pos);
}
