// Stand-in for AdMob's InitializationStatus: the type handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
