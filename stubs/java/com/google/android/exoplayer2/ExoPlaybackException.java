// Stand-in for ExoPlayer 2: the playback error type named by ExoPlayer.EventListener.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
