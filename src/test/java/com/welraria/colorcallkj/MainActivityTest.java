package com.welraria.colorcallkj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercises the main screen's start-up chain. Missing runtime permissions are requested with code
 * 10. A full grant creates the app folder and opens the overlay-permission settings. Returning
 * with overlay access leads to the notification-listener dialog. A refusal at any of these steps
 * finishes the activity. Other tests cover the on/off switch stored under mainSwitchKey, the
 * consent check in the EEA, the icon navigation and the exit dialog.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * Reads the list from a plain instance, which runs only field initializers and no lifecycle,
     * so the tests follow whatever list the activity declares, in its order.
     */
    private static final String[] PERMISSIONS = new ScreenCall_LED_MainActivity().permissions;

    private ScreenCall_LED_MainActivity start() {
        return Robolectric.buildActivity(ScreenCall_LED_MainActivity.class).setup().get();
    }

    @Test
    public void startsAndTheOnOffButtonFlipsTheStoredSwitch() {
        ScreenCall_LED_MainActivity main = start();
        // The application class in use is App, and its interstitial ad is loaded by the time the
        // main screen is set up.
        assertTrue(app() instanceof App);
        assertTrue(App.getInterstitialAd().isAdLoaded());
        ImageView onoff = main.findViewById(R.id.onoffButton);
        // With nothing stored, the switch starts on.
        assertEquals(R.drawable.on, createdFrom(onoff));

        onoff.performClick();
        assertEquals(R.drawable.off, createdFrom(onoff));
        assertFalse(pref().get_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, true));

        // A new main screen shows the stored off. Clicking the first screen's button again stores
        // true.
        assertEquals(R.drawable.off, createdFrom(start().findViewById(R.id.onoffButton)));
        onoff.performClick();
        assertTrue(pref().get_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, false));
    }

    @Test
    public void onlyTheMissingPermissionsAreRequested() {
        // Grants the first two permissions; the request must hold only the rest, in declared
        // order. For example, a list of five asks for items 2 to 4.
        shadowOf(app()).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(Arrays.copyOfRange(PERMISSIONS, 2, PERMISSIONS.length), request.requestedPermissions);
    }

    @Test
    public void allGrantedMakesTheFolderAndAsksForOverlayAccess() {
        ScreenCall_LED_MainActivity main = start();
        // The results array holds a single grant for the whole list.
        main.onRequestPermissionsResult(10, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(Environment.getExternalStorageDirectory(), "_ColorCall LED").isDirectory());
        // The overlay settings for this package are opened for a result.
        Intent overlay = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + main.getPackageName(), overlay.getDataString());

        // Back from the overlay settings, which answer "cancelled", still without access: the app closes.
        shadowOf(main).receiveResult(overlay, ScreenCall_LED_MainActivity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());

        // Back with access given: the notification-listener dialog follows.
        main = start();
        main.onRequestPermissionsResult(10, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        // Overlay access is given before the result arrives, so returning with a cancelled code
        // still continues to the listener dialog.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(overlay, ScreenCall_LED_MainActivity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withOverlayAccessTheNotificationListenerDialogDecides() {
        // Overlay access and every permission are granted up front, so start-up goes straight to
        // the listener dialog.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        ScreenCall_LED_MainActivity main = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Positive opens the listener settings, by action string, for a result and keeps the app
        // open; negative on a new screen finishes it.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertFalse(main.isFinishing());

        main = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        // Listener access already given: no dialog.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", main.getPackageName() + "/x");
        // Clears the recorded dialog, so null below means no dialog was shown on this start.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aDeniedFirstPermissionClosesTheApp() {
        ScreenCall_LED_MainActivity main = start();
        // A denied first result finishes the app even though the second is granted.
        main.onRequestPermissionsResult(10, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void consentIsCheckedOnceInTheEeaWithANetwork() {
        // The EEA flag is static in the consent library and is reset after each test.
        ConsentSDK.userLocationWithinEea = true;
        // With no active network the consent flow does not finish, and isDone stays false.
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertFalse(app().getSharedPreferences("consentpreff", 0).getBoolean("isDone", false));

        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // With Wi-Fi connected, consent completes and stores isDone, and the permission request
        // with code 10 still follows.
        ScreenCall_LED_MainActivity main = start();
        assertTrue(app().getSharedPreferences("consentpreff", 0).getBoolean("isDone", false));
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void theIconsOpenTheirScreensAndBackAsksBeforeLeaving() {
        ScreenCall_LED_MainActivity main = start();
        main.findViewById(R.id.selectVideoIcon).performClick();
        // nextActivity takes the recorded start, so each assertion sees only the latest icon's
        // target.
        assertEquals(ScreenCall_LED_SelectActivity.class, nextActivity(main));
        main.findViewById(R.id.previewIcon).performClick();
        assertEquals(ScreenCall_LED_SelectCallButtonActivity.class, nextActivity(main));
        main.findViewById(R.id.settingIcon).performClick();
        assertEquals(ScreenCall_SettingsActivity.class, nextActivity(main));
        main.findViewById(R.id.blockIcon).performClick();
        assertEquals(Screencall_ContactListActivity.class, nextActivity(main));

        // Back shows an exit dialog instead of finishing. Negative dismisses it and the activity
        // stays; positive after the second back finishes it.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
