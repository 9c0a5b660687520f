// Stand-in for ExoMedia 2, which no registry here serves: hands each call on to android.media.MediaPlayer.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Forwards each call to one android.media.MediaPlayer and ignores the constructor's Context.
 * Errors from that player reach the error listener set at that time, and its return value is
 * passed back as whether the error was handled.
 */
public class EMAudioPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private OnErrorListener onErrorListener;
    /**
     * Set when the source could not be opened; prepareAsync then reports the error instead.
     */
    private boolean sourceFailed = false;

    public EMAudioPlayer(Context context) {
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onErrorListener != null && onErrorListener.onError());
    }

    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void setDataSource(Context context, Uri uri) {
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e) {
            sourceFailed = true;
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void prepareAsync() {
        if (!sourceFailed) {
            mediaPlayer.prepareAsync();
        } else if (onErrorListener != null) {
            new Handler(Looper.getMainLooper()).post(onErrorListener::onError);
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void release() {
        mediaPlayer.release();
    }
}
