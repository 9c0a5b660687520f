// Stand-in for ExoMedia 2, which no registry here serves: hands each call on to android.media.MediaPlayer.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError();
}
