/* Stand-in (stubs/) for the Facebook Audience Network SDK: only the members this app calls; no network, no ads. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
