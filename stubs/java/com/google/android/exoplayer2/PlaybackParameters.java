// Stand-in for ExoPlayer 2: a type named by ExoPlayer.EventListener.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
