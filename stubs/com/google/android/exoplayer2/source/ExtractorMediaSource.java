// Stand-in for ExoPlayer 2's ExtractorMediaSource: a media source for one URI; the stand-in player reads nothing from it.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    /**
     * All arguments are ignored; nothing is loaded.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
    }
}
