/*
 * Each start command runs a countdown that sends a "fromservice" broadcast on every 4-second tick.
 * When the app's task is removed, the service starts itself again at once and also schedules a
 * one-shot alarm a second later for the same restart.
 */
package com.welraria.colorcallkj.sccreeenservices;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Broadcasts a "fromservice" intent every 4 seconds for a while and, when its task is removed,
 * arranges its own restart.
 */
public class ScreenCall_MyService extends Service {

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // 100000 ms in 4000 ms steps gives about 25 ticks per start. Each start command creates
        // another independent timer, so overlapping starts send overlapping broadcasts.
        CountDownTimer cntr_aCounter = new CountDownTimer(100000,4000) {
            public void onTick(long millisUntilFinished) {
                Intent intent = new Intent("fromservice");
                sendBroadcast(intent);
            }
            public void onFinish() {}
        };
        cntr_aCounter.start();

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        startService(restartServiceIntent);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME is not a wakeup alarm, so on a sleeping device it fires at the next
        // wake after one second. With FLAG_ONE_SHOT the pending intent can be sent only once.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT));
        super.onTaskRemoved(rootIntent);
    }
}
