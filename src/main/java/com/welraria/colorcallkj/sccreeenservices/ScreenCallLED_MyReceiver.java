/*
 * Reacts to phone-state broadcasts. A ringing state stores the caller's number in a static field
 * and starts the call screen service. Idle or off-hook stops that service. Broadcasts with no
 * extras or no state are ignored.
 */
package com.welraria.colorcallkj.sccreeenservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ScreenCallLED_MyReceiver extends BroadcastReceiver {

    /**
     * Static, so it outlives this receiver instance. Each ringing broadcast overwrites it, with
     * null when the "incoming_number" extra is absent.
     */
    public static String incomingNumber;
    SharedPreferences preferences;

    Handler handler;
    Runnable runnable;
    @Override

    public void onReceive(Context context, Intent intent)

    {
        String state = "";
        preferences  = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        Bundle bundle = intent.getExtras();
        // Without extras there is no state to read, so the broadcast is dropped here.
        if (bundle == null) { return; }

        state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);


        if (state == null)
            return;
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
        {
            Log.e("Mukesh", "Mukesh");
            incomingNumber = intent.getExtras().getString("incoming_number");
            Log.e("incomingNumber", "" + incomingNumber);
            // While the service is already running, a repeated start only delivers another start
            // command. onCreate, where the call screen is built, does not run again.
            context.startService(new Intent(context, ScreenCalllLED_CallScreenService.class).addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION));

        }
        else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
        {
            // Both answering (off-hook) and hanging up (idle) end the call screen. Stopping the
            // service runs its onDestroy, which restores the saved audio settings.
            context.stopService(new Intent(context,ScreenCalllLED_CallScreenService.class).addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION));

        }
    }

    /**
     * Posts the runnable to run as soon as possible. Handler and runnable must be assigned before
     * this is called.
     */
    public void startAction() {
        handler.postDelayed(runnable, 0);
    }

}
