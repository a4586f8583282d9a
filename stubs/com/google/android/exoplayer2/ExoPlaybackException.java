// Stand-in for ExoPlayer 2's ExoPlaybackException: a type for Player.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
