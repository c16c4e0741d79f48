/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads.AdListener): the callbacks
 * that the app's screens override, doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
