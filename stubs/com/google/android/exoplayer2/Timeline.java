// Stand-in for ExoPlayer 2's Timeline: a type for Player.EventListener.onTimelineChanged.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
