// Stand-in for ExoPlayer 2's BandwidthMeter: the four methods the app's own meter implements.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

public interface BandwidthMeter {

    interface EventListener {
    }

    long getBitrateEstimate();

    TransferListener getTransferListener();

    void addEventListener(Handler eventHandler, EventListener eventListener);

    void removeEventListener(EventListener eventListener);
}
