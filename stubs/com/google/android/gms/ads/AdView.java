/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView), which no
 * reachable registry serves. It is a plain empty frame, no taller than its padding: it loads and
 * shows no ad and reaches no server; it only takes the calls that the app's screens make.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
