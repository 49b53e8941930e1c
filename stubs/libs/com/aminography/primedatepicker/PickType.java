// Stand-in for the PrimeDatePicker library (com.aminography.primedatepicker), written for this app; not the original.
package com.aminography.primedatepicker;

/** What the picker asks for: one day, or a range starting with its first day. */
public enum PickType {
    SINGLE, RANGE_START
}
