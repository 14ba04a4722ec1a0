/*
 * Shows a full-screen overlay for an incoming call. When the main switch is on, onCreate reads the
 * value stored under the receiver's phoneNumber; BLOCK rejects the call and stops the service.
 * Otherwise setUpCallScreen fills in the caller's name and number, loads the chosen button images
 * and plays a muted looping video. It then adds the view through the static WindowManager, saves
 * the user's audio settings and maximises the ring volume. Answer and reject clicks remove the
 * overlay, clear the receiver's state and stop the service, and onDestroy restores the saved audio
 * settings.
 */
package com.welraria.colorcallkj.sccreeenservices;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.welraria.colorcallkj.R;
import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;
import com.welraria.colorcallkj.screeencallUtils.ScreenCallIncomingBroadcastReceiver;
import com.welraria.colorcallkj.screeencallUtils.ScreenCall_ReceivedClass;
import com.welraria.colorcallkj.screeencallUtils.Screencalll_DisconectClass;
import com.welraria.colorcallkj.screeencallUtils.ScreenCallLED_CallDetails;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_DesignHelper;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_Util;
import com.welraria.colorcallkj.screeenutils.Screen_LED_PREFRANCE;

public class ScreenCalllLED_CallScreenService extends Service
{

    String TAG1 = "EFGH";
    int count = 0;

    ScreenCall_LED_Util helper;
    /**
     * Static so the static removeService can reach the overlay. Each call screen replaces the view
     * reference, so only the latest overlay is held.
     */
    static WindowManager wm;
    static View view;
    /**
     * Assigned in onCreate only when the main switch is on. onDestroy uses it only after
     * savedRingerMode was set, which happens later in setUpCallScreen.
     */
    private AudioManager audioManager;
    /** The user's ringer mode and volumes before the call screen changed them; -1 when unchanged. */
    private int savedRingerMode = -1, savedRingVolume, savedMusicVolume;
    private Vibrator vibrator;

    private static final String MANUFACTURER_HTC = "HTC";
    static String TAG = "ABCD";

    /**
     * The catch swallows the exception from a null wm, a never-added view, or a view already
     * removed. Calling this from both click handlers and again elsewhere therefore does not throw.
     */
    public static void removeService() {
        try {
            wm.removeView(view);
        } catch (Exception E) {}
    }

    public ScreenCalllLED_CallScreenService() {

    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

         helper = new ScreenCall_LED_Util(ScreenCalllLED_CallScreenService.this);

        // Defaults to true, so the screen shows unless the switch was turned off. When it is off
        // nothing is set up, and the service stays started without a screen until stopped.
        boolean mainSwitchKey = new Screen_LED_PREFRANCE(ScreenCalllLED_CallScreenService.this)
                .get_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, true);

        if(mainSwitchKey) {

            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The receiver's phoneNumber value is used as the preference key here, so this reads
            // what is stored under the caller's number. It falls back to UNBLOCK when no entry
            // exists.
            final String phoneNumber = new Screen_LED_PREFRANCE(this)
                    .get_STRING(ScreenCallIncomingBroadcastReceiver.phoneNumber, ScreenCallLED_Constant.UNBLOCK);
            System.out.println(TAG1 + " Number : " + phoneNumber);

            if(phoneNumber.trim().equals(ScreenCallLED_Constant.BLOCK)) {
                // API 26 and up use rejectCall; older versions use disconnectCall.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    new Screencalll_DisconectClass(ScreenCalllLED_CallScreenService.this)
                            .rejectCall(ScreenCalllLED_CallScreenService.this);
                } else {
                    new Screencalll_DisconectClass(ScreenCalllLED_CallScreenService.this).disconnectCall();
                }
                // Resets the receiver's shared state, as both click handlers also do, before the
                // service stops.
                ScreenCallIncomingBroadcastReceiver.state = "";
                stopSelf();

            } else {
            setUpCallScreen();
            }
        }
    }

    private void setUpCallScreen() {
        try {
            LayoutInflater inflater = LayoutInflater.from(ScreenCalllLED_CallScreenService.this);
            // Inflated with no parent because the view becomes the root of its own window, added
            // below.
            view = inflater.inflate(R.layout.colorcall_led_call_screen, null);
            TextView callerName = (TextView) view.findViewById(R.id.callerName);
            TextView callerNumber = (TextView) view.findViewById(R.id.callerNumber);

            String phoneNumber = ScreenCallIncomingBroadcastReceiver.phoneNumber;
            String contactName = new ScreenCallLED_CallDetails(ScreenCalllLED_CallScreenService.this).getContactName(phoneNumber);
            callerName.setText(contactName);
            callerNumber.setText(phoneNumber);

            final ImageView disconectCall = view.findViewById(R.id.disconectCall);
            disconectCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeService();
                    new Screen_LED_PREFRANCE(ScreenCalllLED_CallScreenService.this)
                            .save_STRING(ScreenCallLED_Constant.TEMP, "off");
                    // Example: on API 27 the first test fails and the second passes, so rejectCall
                    // runs; on API 28 or later rejectCallForApi28 runs instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                       new Screencalll_DisconectClass(ScreenCalllLED_CallScreenService.this).rejectCallForApi28();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        new Screencalll_DisconectClass(ScreenCalllLED_CallScreenService.this)
                                .rejectCall(ScreenCalllLED_CallScreenService.this);
                    } else {
                        new Screencalll_DisconectClass(ScreenCalllLED_CallScreenService.this).disconnectCall();
                    }
                   ScreenCallIncomingBroadcastReceiver.state = "";
                    // stopSelf only requests the stop, so offFlash still runs. onDestroy then
                    // restores the audio settings.
                    stopSelf();
                    ScreenCallIncomingBroadcastReceiver.offFlash();
                }
            });

            final ImageView answerCall = view.findViewById(R.id.answerCall);
            answerCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exception at any step skips the remaining steps in this handler without
                    // being reported.
                    try {
                        new Screen_LED_PREFRANCE(ScreenCalllLED_CallScreenService.this)
                                .save_STRING(ScreenCallLED_Constant.TEMP, "off");
                                removeService();
                                new ScreenCall_ReceivedClass(ScreenCalllLED_CallScreenService.this).sendHeadsetHookLollipop();

                        ScreenCallIncomingBroadcastReceiver.state = "";
                        stopSelf();
                        ScreenCallIncomingBroadcastReceiver.offFlash();
                    } catch (Exception E) {}
                }
            });


            // The stored strings are image sources passed straight to Glide. The constants supply
            // the defaults when nothing was chosen.
            final String selectedAnswerButton = new Screen_LED_PREFRANCE(ScreenCalllLED_CallScreenService.this)
                    .get_STRING(
                            ScreenCallLED_Constant.SelectedAnswerButtonKey,
                            ScreenCallLED_Constant.defaultAnswerButton);
            final String selectedRejectButton = new Screen_LED_PREFRANCE(ScreenCalllLED_CallScreenService.this)
                    .get_STRING(
                            ScreenCallLED_Constant.SelectedRejectButtonKey,
                            ScreenCallLED_Constant.defaultRejectButton);

            Glide.with(ScreenCalllLED_CallScreenService.this).load(selectedAnswerButton).into(answerCall);
            Glide.with(ScreenCalllLED_CallScreenService.this).load(selectedRejectButton).into(disconectCall);

            new ScreenCall_LED_DesignHelper(ScreenCalllLED_CallScreenService.this)
                    .JC((ImageView) view.findViewById(R.id.callerImage), 457, 457, 0, 0, 0, 0, Gravity.CENTER);
            new ScreenCall_LED_DesignHelper(ScreenCalllLED_CallScreenService.this)
                    .JCWieghted(answerCall, 225, 225, 0, 0, 0, 0, Gravity.CENTER);
            new ScreenCall_LED_DesignHelper(ScreenCalllLED_CallScreenService.this)
                    .JCWieghted(disconectCall, 225, 225, 0, 0, 0, 0, Gravity.CENTER);

            try {
                VideoView videoView = (VideoView)view.findViewById(R.id.callVideo);
                Uri uri = Uri.parse(new Screen_LED_PREFRANCE(ScreenCalllLED_CallScreenService.this)
                        .get_STRING(
                                ScreenCallLED_Constant.selecteVideoKey,
                                "android.resource://" + getPackageName() + "/" + R.raw.v01));
                System.out.println(TAG1 + " VIDEO PATH : " + uri.toString());
                videoView.setVideoURI(uri);
                //Start the VideoView
                videoView.start();
                // Loop the video muted once it is prepared
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Looping and zero volume can only be set on the prepared player, so the
                        // video stays silent for its whole playback.
                        mp.setLooping(true);
                        mp.setVolume(0, 0);
                    }
                });
            } catch (Exception E) {}

                // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is kept
                // for older versions.
                int layoutType = WindowManager.LayoutParams.TYPE_PHONE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                // The flags draw the overlay over the lock screen and over the full display, wake
                // the screen and keep it on while the overlay is shown. TRANSLUCENT allows
                // transparent pixels.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        layoutType,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        PixelFormat.TRANSLUCENT);

                // If addView throws, the outer catch stops the service and the audio changes below
                // are skipped.
                wm.addView(view, layoutParams);

                // savedRingerMode is assigned last among the saved values and before anything is
                // changed. A value other than -1 therefore means all three are valid for
                // onDestroy.
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    savedRingVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                    savedMusicVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    savedRingerMode = audio.getRingerMode();
                    String VibrateKey = new Screen_LED_PREFRANCE(ScreenCalllLED_CallScreenService.this)
                            .get_STRING(ScreenCallLED_Constant.VibrateKey, "off");
                    // Both branches set the ring stream to its maximum and music to 0. Only the
                    // other branch forces RINGER_MODE_NORMAL, so "on" leaves a silent or vibrate
                    // ringer mode as it was. onDestroy gives the saved values back.
                    if (VibrateKey.equals("on")) {
                        // audio and audioManager both come from AUDIO_SERVICE, so mixing them here
                        // changes the same settings.
                        audio.setStreamVolume(AudioManager.STREAM_RING, audioManager
                                .getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    } else {
                        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audio.setStreamVolume(AudioManager.STREAM_RING, audioManager
                                .getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }

        } catch (Exception E) {
            // When the failure came before savedRingerMode was assigned, the onDestroy that
            // follows restores nothing, since nothing was changed.
            Log.e(TAG1, "Call screen not shown", E);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // -1 means setUpCallScreen never reached the save point, so there is nothing to restore.
        // The catch keeps a failing restore from skipping super.onDestroy.
        if (savedRingerMode != -1) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
                audioManager.setRingerMode(savedRingerMode);
            } catch (Exception E) {}
        }
        super.onDestroy();
    }




    /**
     * The pattern alternates off and on durations in milliseconds, starting with a 0 ms pause.
     * whichPattern is the repeat index: -1 plays once and 0 loops from the start. It must stay
     * below 19, the pattern's length, or the vibrator rejects it.
     */
    public void startVibrate(Context context, int whichPattern) {
        final long[] patternPulse =
                {
                        0, 200, 200, 200, 200, 200, 500, 500, 200, 500, 200, 500, 500, 200, 200, 200, 200, 200, 1000
                };
        vibrator =
                (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(patternPulse, whichPattern);

    }


    /**
     * A single 500 ms pulse, using VibrationEffect on API 26 and up and the plain duration call
     * before that.
     */
    public void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No work here because all setup happens in onCreate. When the system recreates the
        // service after killing it, onCreate runs again.
        return START_STICKY;
    }
}
