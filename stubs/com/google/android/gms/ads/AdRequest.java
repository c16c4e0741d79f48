/*
 * Stand-in for the ad service's request (com.google.android.gms.ads.AdRequest): it takes the
 * calls that the app's screens make. No request is ever sent.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulador";

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
