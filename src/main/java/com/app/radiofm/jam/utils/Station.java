/*
 * Serializable value of one radio station: display name, stream URL and 1-based number. Its fields
 * are package-private so StationBuilder can set them before cloning.
 */
package com.app.radiofm.jam.utils;

import java.io.Serializable;

public class Station implements Cloneable, Serializable {
    String name = null;
    String url = null;
    int numbered = 0;
    /**
     * Prefix for map keys and row labels, e.g. number 5 gives "Station#5".
     */
    public static final String identify = "Station#";

    public String getName() {
        return name;
    }

    public String getAiredStream() {
        return url;
    }

    public int getNumbered() {
        return numbered;
    }

    /**
     * Object.clone gives a shallow field copy; it cannot throw here because the class implements
     * Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
