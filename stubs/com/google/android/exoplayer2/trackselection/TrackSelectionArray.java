// Stand-in for ExoPlayer 2's TrackSelectionArray: a type for Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
