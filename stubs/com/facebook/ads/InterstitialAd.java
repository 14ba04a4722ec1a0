/* Stand-in (stubs/) for the Facebook Audience Network SDK: only the members this app calls; no network, no ads. */
package com.facebook.ads;

import android.content.Context;

/**
 * loadAd reports a load at once; show reports the ad displayed, then dismissed, as a user closing
 * it would; destroy invalidates it.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public void destroy() {
        invalidated = true;
        loaded = false;
    }
}
