// Stand-in for AdMob's RewardItem: the type handed to RewardedVideoAdListener.onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
