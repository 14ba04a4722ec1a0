package com.welraria.colorcallkj.screeencallUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;
import com.welraria.colorcallkj.sccreeenservices.ScreenCalllLED_CallScreenService;
import com.welraria.colorcallkj.screeenutils.Screecall_FlashlightProvider;
import com.welraria.colorcallkj.screeenutils.Screen_LED_PREFRANCE;

/**
 * Handles phone-state broadcasts. On ringing it starts the call screen service, registers a
 * call-state listener and, if the flash setting is "on", starts the flashlight blink.
 */
public class ScreenCallIncomingBroadcastReceiver extends BroadcastReceiver {

    String tag = "JC_CALL";

    String tag1 = "ABCD";
    String tag3 = "IJKL";

    /**
     * Made by the first callWithFlash call and kept, so offFlash clears every step that any
     * ringing broadcast posted on it.
     */
    static Handler handler;

    public static String phoneNumber;
    /**
     * Overwritten on every broadcast, so the blink runnables and the listener use whichever
     * context arrived last.
     */
    static Context mContext;


    /**
     * Created when the class is initialized, so it binds to the looper of the thread that first
     * initializes this class.
     */
    static Handler blinkHandler = new Handler();
    // Flashlight blink loop: on for 300 ms, off for 1000 ms
    static Runnable lightOn = new Runnable() {
        @Override
        public void run() {
            try {
            new Screecall_FlashlightProvider(mContext).turnFlashlightOn();
            blinkHandler.postDelayed(lightOff, 300);}catch (Exception e){}
        }
    };
    static Runnable lightOff = new Runnable() {
        @Override
        public void run() {
            try {
            new Screecall_FlashlightProvider(mContext).turnFlashlightOff();
            blinkHandler.postDelayed(lightOn, 1000);}catch (Exception e){}
        }
    };

    /**
     * Removes callbacks from both handlers. The first lightOff and lightOn, and the step that
     * posts that lightOff, are on handler, but later steps repost on blinkHandler.
     */
    static public void offFlash() {
        try {
            handler.removeCallbacksAndMessages(null);
            blinkHandler.removeCallbacks(lightOff);
            blinkHandler.removeCallbacks(lightOn);
            // Runs after the removals, so the light ends off even if the last step run turned it
            // on.
            new Screecall_FlashlightProvider(mContext)
                    .turnFlashlightOff();
        } catch (Exception e) {
        }
    }

    public static String state;

    @Override
    public void onReceive(Context cc, Intent intent) {
        try {
            mContext = cc;
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // A missing extra becomes "", so equals cannot throw and non-ringing broadcasts do
            // nothing.
            if (state == null)
                state = "";

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // Null when the broadcast carries no number.
                phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                mContext.startService(new Intent(mContext, ScreenCalllLED_CallScreenService.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

                try {
                    TelephonyManager telephonyManager = ((TelephonyManager) cc
                            .getSystemService(Context.TELEPHONY_SERVICE));
                    // A new listener is registered on each ringing broadcast and unregisters
                    // itself when the call ends. The listener, not this receiver, stops the flash
                    // and the service.
                    telephonyManager.listen(new MyPhoneStateListener(),
                            PhoneStateListener.LISTEN_CALL_STATE);

                } catch (Exception e) {
                }


                // Flash runs only for exactly "on". A missing key reads as "off".
                if (new Screen_LED_PREFRANCE(mContext).get_STRING(ScreenCallLED_Constant.FlashKey, "off").equals("on")) {
                    callWithFlash();
                }
            }

        } catch (Exception e) {
            Log.i("ledcall", e.toString() + "");
        }


    }

    /**
     * lightOff runs at 300 + 500 = 800 ms and lightOn at 2000 ms. After
     * that, each reposts the other on blinkHandler.
     */
    void callWithFlash() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(lightOff, 500);
            }
        }, 300);

        handler.postDelayed(lightOn, 2000);

    }

    public class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // This int parameter hides the static String field state.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Call ended or rejected
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        offFlash();
                        ScreenCalllLED_CallScreenService.removeService();
                        mContext.stopService(new Intent(mContext, ScreenCalllLED_CallScreenService.class));
                        new Screen_LED_PREFRANCE(mContext).save_STRING(ScreenCallLED_Constant.TEMP, "off");
                        // Ending or rejecting a call stores true here. Answering stores false.
                        new Screen_LED_PREFRANCE(mContext).save_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey,true);
                        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                                .listen(this, PhoneStateListener.LISTEN_NONE);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        // Call answered.
                        offFlash();
                        ScreenCalllLED_CallScreenService.removeService();
                        mContext.stopService(new Intent(mContext, ScreenCalllLED_CallScreenService.class));
                        new Screen_LED_PREFRANCE(mContext).save_STRING(ScreenCallLED_Constant.TEMP, "off");
                        new Screen_LED_PREFRANCE(mContext).save_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey,false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ignore.
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
