/*
 * Builds its own children in code: a VideoView centred in the frame and a TextView pinned to the
 * top, added second so it draws over the video. bindStream sets the title, gives the stream URL to
 * the VideoView and may start playback. The muted flag it stores is read later, when the player
 * reports that it is prepared. Prepared, completion and error events from the VideoView go to
 * whatever Callbacks object is set at that moment, and are dropped when none is set.
 */
package com.dravono.apps.feature.videos.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dravono.apps.core.ui.adapter.vh.VideoStream;
import com.dravono.apps.core.ui.base.Coloring;

/**
 * Plays a stream in Android's VideoView, its title shown above the video, and forwards the
 * player's events to the callbacks.
 */
public final class PlayerView extends FrameLayout {
    private final VideoView videoView;
    private final TextView titleView;
    /**
     * This flag is read inside the prepared listener, so bindStream sets it before setVideoURI
     * begins preparing.
     */
    private boolean muted;
    private Callbacks callbacks;

    public PlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        titleView = new TextView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Muting is applied to each MediaPlayer as it becomes ready, so every stream takes the
        // flag that is current at that moment.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer player) {
                if (muted) {
                    player.setVolume(0f, 0f);
                }
                if (callbacks != null) {
                    callbacks.onPrepared();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer player) {
                if (callbacks != null) {
                    callbacks.onCompleted();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(final MediaPlayer player, final int what, final int extra) {
                if (callbacks != null) {
                    callbacks.onError(what, extra);
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the completion listener is not called.
                return true;
            }
        });
    }

    /**
     * Bits 2 and 3 of mask set mean no autoplay and no muted flag were passed: both false.
     */
    public static /* synthetic */ void bindStream(final PlayerView view, final VideoStream stream, final String title, boolean autoplay, boolean muted, final int mask, final Object marker) {
        if ((mask & 0x4) != 0x0) {
            autoplay = false;
        }
        if ((mask & 0x8) != 0x0) {
            muted = false;
        }
        view.bindStream(stream, title, autoplay, muted);
    }

    /**
     * autoplay starts playing as soon as the stream is ready; muted plays it without sound.
     */
    public final void bindStream(final VideoStream stream, final String title, final boolean autoplay, final boolean muted) {
        this.muted = muted;
        titleView.setText(title);
        videoView.setVideoURI(Uri.parse(stream.getUrl()));
        // Without autoplay the stream is only prepared; onPrepared still fires.
        if (autoplay) {
            videoView.start();
        }
    }

    public final void setCallbacks(final Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public final void applyColoring(final Coloring coloring) {
        titleView.setTextColor(coloring.getAccentColor());
    }

    public interface Callbacks {
        void onPrepared();

        void onCompleted();

        void onError(int what, int extra);
    }
}
