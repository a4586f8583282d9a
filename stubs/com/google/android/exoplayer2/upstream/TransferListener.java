// Stand-in for ExoPlayer 2's TransferListener: the return type of BandwidthMeter.getTransferListener.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
