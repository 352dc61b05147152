// Stand-in for ExoPlayer 2: a type named by ExoPlayer.EventListener.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
