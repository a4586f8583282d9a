// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: a data source factory for http URIs.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
