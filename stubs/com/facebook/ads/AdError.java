/* Stand-in (stubs/) for the Facebook Audience Network SDK: only the members this app calls; no network, no ads. */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
