// Stand-in for ExoPlayer 2's TrackGroupArray: a type for Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
