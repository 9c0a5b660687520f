/*
 * Fills one template Station through setters and hands out clones from create. Each Station
 * returned is an independent snapshot, and later setter calls on the same builder do not change
 * stations already created.
 */
package com.app.radiofm.jam.utils;

public class StationBuilder {
    Station template = new Station();

    public void setName(String name) {
        template.name = name;
    }

    public void setAiredStream(String url) {
        template.url = url;
    }

    public void setNumbered(int number) {
        template.numbered = number;
    }

    /**
     * Returns null only if clone throws, which Station's Cloneable declaration rules out.
     */
    public Station create() {
        Station clone = null;
        try {
            clone = (Station) template.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
