package com.welraria.colorcallkj;

import android.widget.ImageView;
import android.widget.Switch;

import com.welraria.colorcallkj.constant.ScreenCallLED_Constantxgxcfg;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {

    private void toggles(ScreeCalll_SettingsActivitycbciio settings, String key, int toggleId, int switchId) {
        ImageView toggle = settings.findViewById(toggleId);
        assertEquals(R.drawable.toggle_off, createdFrom(toggle));
        toggle.performClick();
        assertEquals("on", pref().get_STRING(key, null));
        assertEquals(R.drawable.toggle_on, createdFrom(toggle));
        toggle.performClick();
        assertEquals("off", pref().get_STRING(key, null));
        assertEquals(R.drawable.toggle_off, createdFrom(toggle));

        Switch onOff = settings.findViewById(switchId);
        onOff.performClick();
        assertEquals("off", pref().get_STRING(key, null));
        onOff.performClick();
        assertEquals("on", pref().get_STRING(key, null));
    }

    @Test
    public void flashAndVibrateAreStoredAsOnOrOff() {
        ScreeCalll_SettingsActivitycbciio settings = Robolectric.buildActivity(ScreeCalll_SettingsActivitycbciio.class).setup().get();
        toggles(settings, ScreenCallLED_Constantxgxcfg.FlashKey, R.id.flasToggle, R.id.lightingSwitch);
        toggles(settings, ScreenCallLED_Constantxgxcfg.VibrateKey, R.id.vibrateToggel, R.id.vibrateSwitch);

        // A stored "on" shows the on image on the next visit.
        settings = Robolectric.buildActivity(ScreeCalll_SettingsActivitycbciio.class).setup().get();
        assertEquals(R.drawable.toggle_on, createdFrom((ImageView) settings.findViewById(R.id.flasToggle)));
        settings.findViewById(R.id.backIcon).performClick();
        assertTrue(settings.isFinishing());
    }
}
