/*
 * Contract for an object that sets up advertising when create is called.
 */
package com.app.radiofm.jam.app;

public interface Advertise {
    void create();
}
