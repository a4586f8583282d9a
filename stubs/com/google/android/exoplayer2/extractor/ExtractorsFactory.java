// Stand-in for ExoPlayer 2's ExtractorsFactory: a type for ExtractorMediaSource.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
