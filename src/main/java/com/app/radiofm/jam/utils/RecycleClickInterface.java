/*
 * Callback through which a list row reports a tap or a long press by its adapter position.
 */
package com.app.radiofm.jam.utils;

public interface RecycleClickInterface {
        public void onItemClick(int position);
        public void onLongItemClick(int position);
    }
