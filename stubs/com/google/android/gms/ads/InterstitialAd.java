/*
 * Stand-in for the ad service's full-screen ad (com.google.android.gms.ads.InterstitialAd). It
 * shows nothing and reaches no server: it counts as loaded once loadAd has been called, and show
 * uses that load up, so the app's own "at most once" logic runs as it would with real ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
