/*
 * Ends the current call by a path chosen by API level. rejectCall builds a new instance on the
 * given context for API 28 and up, while disconnectCall always takes the reflective path on the
 * stored context. Exceptions in the reflective path are caught and ignored, so a failure leaves
 * the call up without any sign.
 */
package com.welraria.colorcallkj.screeencallUtils;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Ends the ringing call: through TelecomManager from API 28 (ANSWER_PHONE_CALLS), through the
 * hidden ITelephony.endCall below that.
 */
public class Screencalll_DisconectClass {

    private final Context mContext;

    public Screencalll_DisconectClass(Context mContext) {
        this.mContext = mContext;
    }

    public void rejectCall(Context context) {
        // For example, SDK 29 goes through TelecomManager, and SDK 26 goes through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            new Screencalll_DisconectClass(context).rejectCallForApi28();
        } else {
            endCallThroughTelephony(context);
        }
    }

    public void rejectCallForApi28() {
        ((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).endCall();
    }

    public void disconnectCall() {
        endCallThroughTelephony(mContext);
    }

    private static void endCallThroughTelephony(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod finds the non-public getITelephony, and setAccessible lets it be
            // invoked. endCall is then looked up by name on the returned object's class.
            Method getITelephony = telephonyManager.getClass().getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
        }
    }
}
