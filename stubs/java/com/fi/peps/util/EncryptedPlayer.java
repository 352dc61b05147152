// Stand-in for the com.fi.peps encrypted-video SDK: the player. No decoding; it checks the file,
// shows its state in the FiPlayerView and reports to the listener as a player that is ready.
package com.fi.peps.util;

import android.content.Context;

import com.fi.peps.EncrypedPlayer.FiPlayerView;
import com.google.android.exoplayer2.ExoPlayer;

import java.io.File;

public class EncryptedPlayer {
    private static final int STATE_READY = 3;

    private final File file;
    private FiPlayerView view;

    public EncryptedPlayer(Context context, String filePath, String sku) throws Exception {
        if (filePath == null || !new File(filePath).exists()) {
            throw new Exception("视频文件不存在");
        }
        file = new File(filePath);
    }

    public void initView(FiPlayerView view, ExoPlayer.EventListener listener) {
        this.view = view;
        view.showState("播放: " + file.getName());
        listener.onLoadingChanged(false);
        listener.onPlayerStateChanged(true, STATE_READY);
    }

    public void stop() {
        if (view != null) view.showState("已停止");
    }

    public void releasePlayer() {
        view = null;
    }
}
