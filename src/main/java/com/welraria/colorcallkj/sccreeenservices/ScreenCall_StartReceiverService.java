/*
 * Started service that reads the main switch preference (default true) on every start command and
 * bumps an in-memory start counter. Removing its task starts it again directly and through a
 * one-second one-shot alarm. START_STICKY asks the system to recreate it after it is killed.
 */
package com.welraria.colorcallkj.sccreeenservices;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;
import com.welraria.colorcallkj.screeenutils.Screen_LED_PREFRANCE;

/**
 * Started service whose start command reads the main switch preference and counts the start. When
 * its task is removed it arranges its own restart.
 */
public class ScreenCall_StartReceiverService extends Service {
    String TAG1 = "JC_CALL";
    /**
     * Counts start commands for this instance only; it goes back to 0 whenever the service is
     * recreated.
     */
    int count = 0;
    Screen_LED_PREFRANCE mpref;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate so it exists before the first onStartCommand, which reads from it.
        mpref = new Screen_LED_PREFRANCE(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        startService(restartServiceIntent);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Request code 1 with FLAG_ONE_SHOT makes the pending intent usable once; the direct
        // startService call above covers the immediate restart.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT));
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        boolean mainSwitchKey = mpref.get_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, true);
        count++;

        // After the service is killed, the system recreates it and calls onStartCommand again,
        // possibly with a null intent, which this method never reads.
        return START_STICKY;

    }

}
