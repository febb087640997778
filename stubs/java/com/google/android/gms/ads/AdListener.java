package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: empty callbacks for the app to override.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
