/*
 * Settings screen for two on/off options, flash and vibrate. Each is stored as the string "on" or
 * "off" in Screen_LED_PREFRANCE under FlashKey or VibrateKey, and a missing value reads as "off".
 * Each option has two controls that write the same key: an ImageView toggle that flips the stored
 * value and swaps its image, and a Switch that writes its checked state. Neither control refreshes
 * the other when it changes the value; both take the stored value only in onCreate. Creation also
 * sizes views through the design helper and shows App's shared interstitial if one is ready.
 */
package com.welraria.colorcallkj;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;
import com.welraria.colorcallkj.screeenutils.ScreenCall_LED_DesignHelper;
import com.welraria.colorcallkj.screeenutils.Screen_LED_PREFRANCE;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ScreenCall_SettingsActivity extends AppCompatActivity {

    ImageView backIcon, yellow, blue, vibrateToggle, flashToggle;
    Switch lightingSwitch, vibrateSwitch;

    /**
     * One preferences wrapper is shared by every listener below, so all reads and writes go
     * through the same instance.
     */
    Screen_LED_PREFRANCE pref;
    LinearLayout vibrateLayout, flashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_activity_settings);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        pref = new Screen_LED_PREFRANCE(this);
        lightingSwitch = (Switch) findViewById(R.id.lightingSwitch);
        vibrateSwitch = (Switch) findViewById(R.id.vibrateSwitch);
        vibrateLayout = (LinearLayout) findViewById(R.id.vibrateLayout);
        backIcon = (ImageView) findViewById(R.id.backIcon);
        yellow = (ImageView) findViewById(R.id.yellow);
        blue = (ImageView) findViewById(R.id.blue);
        vibrateToggle = (ImageView) findViewById(R.id.vibrateToggel);
        flashLayout = (LinearLayout) findViewById(R.id.flasgLayout);
        flashToggle = (ImageView) findViewById(R.id.flasToggle);

        new ScreenCall_LED_DesignHelper(this).JCRelative(backIcon, 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);
        new ScreenCall_LED_DesignHelper(this).JC(vibrateLayout, 178, 1080, 20, 0, 0, 0, Gravity.CENTER);
        new ScreenCall_LED_DesignHelper(this).JC(flashLayout, 178, 1080, 20, 0, 0, 0, Gravity.CENTER);
        new ScreenCall_LED_DesignHelper(this).JC(vibrateToggle, 65, 140, 0, 0, 30, 30, Gravity.CENTER);
        new ScreenCall_LED_DesignHelper(this).JC(flashToggle, 65, 140, 0, 0, 30, 30, Gravity.CENTER);
        new ScreenCall_LED_DesignHelper(this).JC(yellow, 25, 25, 0, 0, 0, 30, Gravity.CENTER);
        new ScreenCall_LED_DesignHelper(this).JC(blue, 25, 25, 0, 0, 0, 30, Gravity.CENTER);
        // Read once here to set the initial state of both flash controls. Any value other than
        // "on" shows as off.
        String show_flash = pref.get_STRING(ScreenCallLED_Constant.FlashKey, "off");
        if (show_flash.equals("on")) {
            flashToggle.setImageResource(R.drawable.toggle_on);
        } else {
            flashToggle.setImageResource(R.drawable.toggle_off);
        }
        // Each click reads the stored value again instead of using show_flash. That way it flips
        // what is saved now, even if the switch changed it after creation. For example, if the
        // switch saved "on", the next tap stores "off".
        flashToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String flash = pref.get_STRING(ScreenCallLED_Constant.FlashKey, "off");
                if (flash.equals("on")) {
                    pref.save_STRING(ScreenCallLED_Constant.FlashKey, "off");
                    flashToggle.setImageResource(R.drawable.toggle_off);
                } else {
                    pref.save_STRING(ScreenCallLED_Constant.FlashKey, "on");
                    flashToggle.setImageResource(R.drawable.toggle_on);
                }
            }
        });

        // The switch is set before its listener is attached, so this initial state writes
        // nothing. Like the toggle image, it shows the stored value.
        lightingSwitch.setChecked(show_flash.equals("on"));
        // The switch does not toggle. It writes its own checked state, so a value the image toggle
        // set can be overwritten without the toggle image changing.
        lightingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pref.save_STRING(ScreenCallLED_Constant.FlashKey, "on");
                } else {
                    pref.save_STRING(ScreenCallLED_Constant.FlashKey, "off");
                }

            }
        });

        // Vibrate follows the same pattern as flash, with VibrateKey and the same "off" default.
        String show_vibrate = pref.get_STRING(ScreenCallLED_Constant.VibrateKey, "off");
        if (show_vibrate.equals("on")) {
            vibrateToggle.setImageResource(R.drawable.toggle_on);
        } else {
            vibrateToggle.setImageResource(R.drawable.toggle_off);
        }
        // Re-reads the stored value on each click for the same reason as the flash toggle, so it
        // stays correct after a switch change.
        vibrateToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vibrate = pref.get_STRING(ScreenCallLED_Constant.VibrateKey, "off");
                if (vibrate.equals("on")) {
                    pref.save_STRING(ScreenCallLED_Constant.VibrateKey, "off");
                    vibrateToggle.setImageResource(R.drawable.toggle_off);
                } else {
                    pref.save_STRING(ScreenCallLED_Constant.VibrateKey, "on");
                    vibrateToggle.setImageResource(R.drawable.toggle_on);
                }

            }
        });
        // As with the lighting switch, it is set from the stored value before the listener exists,
        // so nothing is saved at startup.
        vibrateSwitch.setChecked(show_vibrate.equals("on"));
        // Writes the checked state directly, like the lighting switch, and leaves vibrateToggle's
        // image unchanged.
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pref.save_STRING(ScreenCallLED_Constant.VibrateKey, "on");
                } else {
                    pref.save_STRING(ScreenCallLED_Constant.VibrateKey, "off");
                }

            }
        });
         // Runs on every creation of this screen, after all views are set up, so opening settings
         // can show the ad straight away. The ad must be both valid and loaded; otherwise nothing
         // is shown.
         if (!App.getInterstitialAd().isAdInvalidated()) {
            if (App.getInterstitialAd().isAdLoaded()) {
                App.getInterstitialAd().show();
            }
        }
    }

    /**
     * Public with a single View parameter, the signature Android needs for a click handler named
     * in a layout's onClick attribute. Going back only finishes this activity.
     */
    public void onClickBack(View view) {
        finish();
    }
}
