// Stand-in for AdMob's VideoController: the return type of UnifiedNativeAd.getVideoController.
package com.google.android.gms.ads;

public final class VideoController {
}
