// Stand-in for the UniversalVideoView library: only the callback interface the app implements.
package com.universalvideoview;

import android.media.MediaPlayer;

public class UniversalVideoView {
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
