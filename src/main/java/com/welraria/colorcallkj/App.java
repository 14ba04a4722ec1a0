/*
 * Sets up the application process: it enables multidex before anything else runs, starts the ad
 * SDK, and keeps one app-wide interstitial ad that is loaded at startup and then rebuilt and
 * reloaded each time it is dismissed. Activities reach that ad through the static getter and show
 * it only when it is loaded and not invalidated. setBanner separately attaches a banner ad to an
 * activity's layout. The static ad field is shared by all callers, and the listener field lets
 * each replacement ad get the same callbacks.
 */
package com.welraria.colorcallkj;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class App extends MultiDexApplication {

    /**
     * Replaced by a new instance after every dismissal, so callers should fetch it through
     * getInterstitialAd each time rather than keep a reference.
     */
    private static InterstitialAd mInterstitialAd;
    private String TAG = "AppStart";
    /**
     * Kept as a field so the dismissal callback can attach this same listener to the replacement
     * ad.
     */
    InterstitialAdListener listener;

    public static InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files are
        // available by the time onCreate uses the ad SDK.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        mInterstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial));
        listener=new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback: recreate and preload the next ad
                Log.e(TAG, "Interstitial ad dismissed.");
                // The shown ad is destroyed and a fresh instance with the same placement id and
                // listener takes its place. loadAd starts preloading it at once, so a later
                // isAdLoaded check can pass.
                mInterstitialAd.destroy();
                mInterstitialAd=null;
                mInterstitialAd = new InterstitialAd(App.this, getString(R.string.facebook_interstitial));
                mInterstitialAd.setAdListener(listener);
                mInterstitialAd.loadAd();
                Log.e(TAG, "Interstitial ad dismissed. 2");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        // The listener is attached before loadAd so the load result reaches it.
        mInterstitialAd.setAdListener(listener);
        mInterstitialAd.loadAd();
    }

    /**
     * Requires the activity's current layout to contain a LinearLayout with id adLinearLayout, or
     * addView is called on null. The banner is added to the container before it loads.
     */
    public static void setBanner(Activity ac) {

        LinearLayout adContainer = (LinearLayout) ac.findViewById(R.id.adLinearLayout);
        AdView adView = new AdView(ac, ac.getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

        adContainer.addView(adView);
        adView.loadAd();

    }
}
