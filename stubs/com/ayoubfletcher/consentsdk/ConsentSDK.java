/* Stand-in (stubs/) for ConsentSDK, the EEA consent form: only the members this app calls; no network, no form. */
package com.ayoubfletcher.consentsdk;

import android.content.Context;

public class ConsentSDK {
    /** Whether the user counts as in the EEA; only a test sets it. */
    public static boolean userLocationWithinEea = false;

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public ConsentSDK build() {
            return new ConsentSDK();
        }
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return userLocationWithinEea;
    }

    /** Calls back at once, as a user who has answered the form. */
    public void checkConsent(ConsentCallback callback) {
        callback.onResult(userLocationWithinEea);
    }
}
