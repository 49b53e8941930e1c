// Stand-in for the Pix image picker library (com.fxn), written for this app; not the original.
package com.fxn.utility;

/** Quality asked for the picked images; the stand-in picker hands back the files as they are. */
public enum ImageQuality {
    LOW, HIGH
}
