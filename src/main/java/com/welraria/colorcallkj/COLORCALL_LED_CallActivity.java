/*
 * Previews a chosen video as a full-screen incoming-call screen and lets the user apply it.
 * onCreate sizes the caller image and call buttons and loads the stored answer and reject button
 * images through Glide. It then plays, looping and muted, the video URI that
 * ScreenCall_LED_SelectActivity left in its static selected field. Both call buttons only close
 * the screen. The apply button stores that URI under the selected-video key and may show the
 * shared interstitial from App. The caller text views are looked up at the end but not filled in
 * here.
 */
package com.welraria.colorcallkj;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;
import com.welraria.colorcallkj.screeencallUtils.ScreenCallLED_CallDetails;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_DesignHelper;
import com.welraria.colorcallkj.screeenutils.Screen_LED_PREFRANCE;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class COLORCALL_LED_CallActivity extends AppCompatActivity {

    VideoView callVideo;
    ImageView answerButton, rejectButton, applybtn, cellerImage;
    String select;
    public TextView callerName, callerNumber, callStae;
    ScreenCallLED_CallDetails callUtils;
    /**
     * Holds this activity as a Context for code that needs one outside the activity's own methods.
     */
    public Context THIS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is laid out full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_call_activity);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // These fields hold this screen and its caller views.
        THIS = this;
        callUtils = new ScreenCallLED_CallDetails(this);
        callVideo = (VideoView) findViewById(R.id.callVideo);

        answerButton = (ImageView) findViewById(R.id.answerButton);
        rejectButton = (ImageView) findViewById(R.id.rejectButton);

        cellerImage = (ImageView) findViewById(R.id.cellerImage);
        applybtn = (ImageView) findViewById(R.id.applybtn);

        new ScreenCall_LED_DesignHelper(this).JC(cellerImage, 457, 457, 0, 0, 0, 0, Gravity.CENTER);
        // Scaled from a 1080x1920 reference by multiplying before the integer division. On a
        // 720x1280 screen the width is 720*387/1080 = 258 px and the height is 1280*111/1920 = 74
        // px.
        applybtn.setLayoutParams(new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 387 / 1080, getResources().getDisplayMetrics().heightPixels * 111 / 1920));
        new ScreenCall_LED_DesignHelper(this).JCWieghted(answerButton, 225, 225, 0, 0, 0, 0, Gravity.CENTER);
        new ScreenCall_LED_DesignHelper(this).JCWieghted(rejectButton, 225, 225, 0, 0, 0, 0, Gravity.CENTER);

        // Image sources come from preferences and fall back to the defaults in
        // ScreenCallLED_Constant when nothing is stored. Glide loads them as strings.
        String auswer = new Screen_LED_PREFRANCE(this).get_STRING(ScreenCallLED_Constant.SelectedAnswerButtonKey, ScreenCallLED_Constant.defaultAnswerButton);
        String reject = new Screen_LED_PREFRANCE(this).get_STRING(ScreenCallLED_Constant.SelectedRejectButtonKey, ScreenCallLED_Constant.defaultRejectButton);
        Glide.with(this).load(auswer).into(answerButton);
        Glide.with(this).load(reject).into(rejectButton);
        // This is a preview, so answer and reject both just close the screen. No call is acted on.
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read once at creation. A later change to the static field does not affect this screen,
        // and the apply button saves this captured value.
        select = ScreenCall_LED_SelectActivity.selected;

        // A null or empty value skips playback and leaves the VideoView blank. Pressing apply
        // still saves that value.
        if (select != null && !select.isEmpty()) {
            callVideo.setVideoURI(Uri.parse(select));
            callVideo.start();



            // Looping and volume are set in onPrepared because that is where the MediaPlayer is
            // handed over. Volume 0,0 mutes both channels.
            callVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.setVolume(0, 0);
                }
            });
        }


        applybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Saved through the application context so the write does not depend on this
                // activity staying alive.
                new Screen_LED_PREFRANCE(getApplicationContext()).save_STRING(ScreenCallLED_Constant.selecteVideoKey, select);
                Toast.makeText(COLORCALL_LED_CallActivity.this, "Applied...", Toast.LENGTH_SHORT).show();
                 // The ad is shown only if it is both valid and loaded. Otherwise the click just
                 // saves and shows the toast. Once a shown ad is dismissed, App replaces it with a
                 // new one.
                 if (!App.getInterstitialAd().isAdInvalidated()) {
                    if (App.getInterstitialAd().isAdLoaded()) {
                        App.getInterstitialAd().show();
                    }
                }
            }
        });

        // These are looked up after all other setup. Nothing in this class writes to them.
        callerName = (TextView) findViewById(R.id.callerName);
        callerNumber = (TextView) findViewById(R.id.callerNumber);
        callStae = (TextView) findViewById(R.id.callStae);

    }


}
