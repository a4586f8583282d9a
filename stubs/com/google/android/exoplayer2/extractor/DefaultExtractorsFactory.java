// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: the extractors factory the app passes to ExtractorMediaSource.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
