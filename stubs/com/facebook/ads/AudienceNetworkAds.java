/* Stand-in (stubs/) for the Facebook Audience Network SDK: only the members this app calls; no network, no ads. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
