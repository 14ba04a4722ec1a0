package com.welraria.colorcallkj;

import android.widget.ImageView;
import android.widget.Switch;

import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Checks that the settings screen stores the flash and vibrate options as the strings "on" and
 * "off" under their keys, through both the image toggle and the switch of each option. toggles
 * runs the same sequence for one option and assumes nothing was stored before, so it needs a new
 * screen and an empty store. The test then stores "on" for flash and opens a new screen to check
 * that stored values set the initial images and switches.
 */
public class SettingsTest extends AppTestBase {

    private void toggles(ScreenCall_SettingsActivity settings, String key, int toggleId, int switchId) {
        ImageView toggle = settings.findViewById(toggleId);
        // Each click flips both the stored string and the toggle image, starting from off.
        assertEquals(R.drawable.toggle_off, createdFrom(toggle));
        toggle.performClick();
        assertEquals("on", pref().get_STRING(key, null));
        assertEquals(R.drawable.toggle_on, createdFrom(toggle));
        toggle.performClick();
        assertEquals("off", pref().get_STRING(key, null));
        assertEquals(R.drawable.toggle_off, createdFrom(toggle));

        // Nothing was stored when the screen opened, which reads as off.
        Switch onOff = settings.findViewById(switchId);
        assertFalse(onOff.isChecked());
        // Switch clicks write the same key as the toggle, with the same "on" and "off" strings.
        onOff.performClick();
        assertEquals("on", pref().get_STRING(key, null));
        onOff.performClick();
        assertEquals("off", pref().get_STRING(key, null));
    }

    @Test
    public void flashAndVibrateAreStoredAsOnOrOff() {
        ScreenCall_SettingsActivity settings = Robolectric.buildActivity(ScreenCall_SettingsActivity.class).setup().get();
        toggles(settings, ScreenCallLED_Constant.FlashKey, R.id.flasToggle, R.id.lightingSwitch);
        toggles(settings, ScreenCallLED_Constant.VibrateKey, R.id.vibrateToggel, R.id.vibrateSwitch);

        // A stored "on" shows the on image and switch on the next visit; a stored "off" the off ones.
        pref().save_STRING(ScreenCallLED_Constant.FlashKey, "on");
        settings = Robolectric.buildActivity(ScreenCall_SettingsActivity.class).setup().get();
        assertEquals(R.drawable.toggle_on, createdFrom((ImageView) settings.findViewById(R.id.flasToggle)));
        assertTrue(((Switch) settings.findViewById(R.id.lightingSwitch)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.vibrateSwitch)).isChecked());
        // The back icon finishes the screen.
        settings.findViewById(R.id.backIcon).performClick();
        assertTrue(settings.isFinishing());
    }
}
