// Stand-in for the Pix image picker library (com.fxn), written for this app; not the original.
package com.fxn.pix;

import com.fxn.utility.ImageQuality;

import java.io.Serializable;
import java.util.ArrayList;

/** What a picker run is asked for, built with chained setters from init(). */
public class Options implements Serializable {
    private int requestCode;
    private int count = 1;
    /**
     * Front-facing, image quality and path are only stored: they have no getter here, so the
     * picker screen never applies them. The library's camera screen uses them.
     */
    private boolean frontfacing;
    private ImageQuality imageQuality = ImageQuality.LOW;
    private ArrayList<String> preSelectedUrls = new ArrayList<>();
    private int screenOrientation = -1;
    private String path = "";

    private Options() {
    }

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    public Options setFrontfacing(boolean frontfacing) {
        this.frontfacing = frontfacing;
        return this;
    }

    public Options setImageQuality(ImageQuality imageQuality) {
        this.imageQuality = imageQuality;
        return this;
    }

    public Options setPreSelectedUrls(ArrayList<String> preSelectedUrls) {
        this.preSelectedUrls = preSelectedUrls == null ? new ArrayList<String>() : preSelectedUrls;
        return this;
    }

    public Options setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    public Options setPath(String path) {
        this.path = path;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<String> getPreSelectedUrls() {
        return preSelectedUrls;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }
}
