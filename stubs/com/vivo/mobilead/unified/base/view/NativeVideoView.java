/*
 * Stand-in for the vivo ad SDK (an ad service, not rebuilt here): the view of a video ad. No
 * video is decoded; start() puts it in the playing state, and a listener set on a playing video
 * is told that it plays.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class NativeVideoView extends FrameLayout {
    private MediaListener listener;
    private boolean playing;

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        playing = true;
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
        if (playing) {
            listener.onVideoPlay();
        }
    }
}
