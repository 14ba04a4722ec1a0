package com.welraria.colorcallkj;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welraria.colorcallkj.constant.ScreenCallLED_Constant;
import com.welraria.colorcallkj.sccreeenservices.ScreenCall_StartReceiverService;
import com.welraria.colorcallkj.sccreeenservices.ScreenCalllLED_CallScreenService;
import com.welraria.colorcallkj.sccreeenservices.ScreenCall_MyService;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

public class IncomingCallTest extends AppTestBase {

    /**
     * The normalized form of the contact added in set-up as "+1 555-0199".
     */
    static final String NUMBER = "+15550199";

    @Before
    public void phoneWithAFlashAndAContact() {
        // Camera "0" reports a flash, so the app's torch code has a device to switch.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app().getSystemService(CameraManager.class)).addCamera("0", characteristics);
        Robolectric.setupContentProvider(TestProvider.class, ContactsContract.AUTHORITY);
        addContact("Bob", "+1 555-0199");
    }

    static boolean torch() {
        try {
            // Any NullPointerException from the torch lookup counts as off, so the helper always
            // returns a plain boolean.
            return shadowOf(app().getSystemService(CameraManager.class)).getTorchMode("0");
        } catch (NullPointerException neverSwitched) {
            return false;
        }
    }

    static TelephonyManager telephony() {
        return app().getSystemService(TelephonyManager.class);
    }

    /** Android's broadcast for a ringing call, then the service that the receiver started. */
    static ScreenCalllLED_CallScreenService ring(String number) {
        // Sets the state before the broadcast, so code that reads the TelephonyManager during
        // delivery sees RINGING.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Delivers the broadcast to the receiver, which is expected to start the call-screen
        // service.
        idle();
        Intent started = shadowOf(app()).getNextStartedService();
        // Fails if the next started service is anything other than the call-screen service.
        assertEquals(ScreenCalllLED_CallScreenService.class.getName(), started.getComponent().getClassName());
        // Only create is run and no start command is sent, so the tests expect the call screen,
        // flash and blocking to act from onCreate.
        return Robolectric.buildService(ScreenCalllLED_CallScreenService.class, started).create().get();
    }

    /** The call screens among the windows. */
    static List<View> overlays() {
        // Copies the shadow's window list so removeIf leaves it untouched. Only views that contain
        // the reject button count as call screens.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(WindowManager.class))).getViews());
        views.removeIf(view -> view.findViewById(R.id.disconectCall) == null);
        return views;
    }

    @Test
    public void ringingWithFlashOnBlinksTheTorchUntilTheCallEnds() {
        // Flash is stored as "on"; without it the torch stays off, as the next test checks.
        pref().save_STRING(ScreenCallLED_Constant.FlashKey, "on");
        ring(NUMBER);
        // The service is expected to have registered a call-state listener, which later state
        // changes reach.
        assertNotNull(shadowOf(telephony()).getListener());
        // Expected timeline: torch on at 1800 ms, off at 2100 ms, on again at 3100 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertTrue(torch());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(torch());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(torch());

        // Idle reaches the listener and must stop the blinking; the torch is still off 3000 ms
        // later.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(torch());

        // The ringing broadcast comes twice and the call ends at once: no step is left to blink.
        ring(NUMBER);
        // Two service instances are built here. After idle, 1900 ms passes the 1800 ms first
        // switch-on, and the torch must still be off.
        ring(NUMBER);
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(torch());
    }

    @Test
    public void ringingWithFlashOffLeavesTheTorchOff() {
        // No flash setting is stored, so the default applies and the torch must stay off.
        ring(NUMBER);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(torch());
    }

    @Test
    public void theOverlayShowsTheCallerTheVideoAndTheButtonsAtFullRingVolume() throws Exception {
        AudioManager audio = app().getSystemService(AudioManager.class);
        // Sets the user's own sound settings first (ring volume 1, music 5, vibrate mode) so the
        // test can check that the service overrides them and then restores them.
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ScreenCalllLED_CallScreenService service = ring(NUMBER);
        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        assertEquals("Bob", ((TextView) overlay.findViewById(R.id.callerName)).getText().toString());
        assertEquals(NUMBER, ((TextView) overlay.findViewById(R.id.callerNumber)).getText().toString());
        // The default video is a raw-resource URI made of the package name and the numeric id. The
        // next line ties that id to R.raw.v01, so renumbered resources fail here.
        assertEquals("android.resource://com.welraria.colorcallkj/2131623942",
                shadowOf((VideoView) overlay.findViewById(R.id.callVideo)).getVideoURIString());
        assertEquals(2131623942, R.raw.v01);
        // The default answer and reject images apply when no pair was picked.
        assertEquals(0x2E7D32, loadedColour((ImageView) overlay.findViewById(R.id.answerCall)));
        assertEquals(0xC62828, loadedColour((ImageView) overlay.findViewById(R.id.disconectCall)));
        // While ringing, the ring volume is at the stream maximum, the ringer mode is normal and
        // music is muted to 0.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The service stops when the call ends and gives the user's sound settings back.
        service.onDestroy();
        // onDestroy must restore exactly 1, 5 and vibrate.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void aStoredVideoPlaysAndTheMainSwitchOffShowsNothing() {
        // A stored file path replaces the bundled video, and the VideoView receives the path
        // string unchanged.
        pref().save_STRING(ScreenCallLED_Constant.selecteVideoKey, "/sdcard/Movies/mine.mp4");
        ring(NUMBER);
        assertEquals("/sdcard/Movies/mine.mp4", shadowOf((VideoView) overlays().get(0).findViewById(R.id.callVideo)).getVideoURIString());
        // Removes this call screen so the check below counts only windows from the second ring.
        ScreenCalllLED_CallScreenService.removeService();

        // With the main switch stored false, a ring shows no call screen and ends no call.
        pref().save_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, false);
        ring(NUMBER);
        assertTrue(overlays().isEmpty());
        assertEquals(0, CallEndingTelecomManager.endedCalls);
    }

    @Test
    public void aBlockedNumberIsRejectedAtOnce() {
        // Block flags use the normalized number itself as the preference key.
        pref().save_STRING(NUMBER, ScreenCallLED_Constant.BLOCK);
        ScreenCalllLED_CallScreenService service = ring(NUMBER);
        assertEquals(1, CallEndingTelecomManager.endedCalls);
        assertTrue(overlays().isEmpty());
        // After ending the call, the service must stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void rejectEndsTheCallAndAnswerSendsTheHeadsetHook() {
        // Flash is on so the test can check that rejecting switches the torch off.
        pref().save_STRING(ScreenCallLED_Constant.FlashKey, "on");
        ScreenCalllLED_CallScreenService service = ring(NUMBER);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertTrue(torch());
        // Reject must remove the screen, call endCall once, switch the torch off, stop the service
        // and store TEMP as "off".
        overlays().get(0).findViewById(R.id.disconectCall).performClick();
        assertTrue(overlays().isEmpty());
        assertEquals(1, CallEndingTelecomManager.endedCalls);
        assertFalse(torch());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("off", pref().get_STRING(ScreenCallLED_Constant.TEMP, null));

        // A mock media session with the telecom package name; answering is expected to go through
        // it.
        MediaController telecom = mock(MediaController.class);
        when(telecom.getPackageName()).thenReturn("com.android.server.telecom");
        shadowOf(app().getSystemService(MediaSessionManager.class)).addController(telecom);
        ring(NUMBER);
        overlays().get(0).findViewById(R.id.answerCall).performClick();
        assertTrue(overlays().isEmpty());
        ArgumentCaptor<KeyEvent> keys = ArgumentCaptor.forClass(KeyEvent.class);
        // Expects exactly two events, a headset-hook key down then up. The endCall count stays at
        // 1 from the reject above.
        verify(telecom, times(2)).dispatchMediaButtonEvent(keys.capture());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, keys.getValue().getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, keys.getAllValues().get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.getValue().getAction());
        assertEquals(1, CallEndingTelecomManager.endedCalls);
    }

    @Test
    public void theKeepAliveServicesDoNotRestartThemselvesWhenStarted() {
        // startCommand runs with flags 0 and start id 1. Neither service may start another service
        // in response.
        Robolectric.buildService(ScreenCall_MyService.class).create().startCommand(0, 1);
        Robolectric.buildService(ScreenCall_StartReceiverService.class).create().startCommand(0, 1);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void theCallStateListenerClosesTheCallScreen() {
        ring(NUMBER);
        // OFFHOOK through the listener must close the screen, stop the service and leave the main
        // switch stored as false.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(overlays().isEmpty());
        assertEquals(ScreenCalllLED_CallScreenService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(pref().get_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, true));

        ring(NUMBER);
        // IDLE must close it too, and store the main switch as true and TEMP as "off".
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(overlays().isEmpty());
        assertEquals(ScreenCalllLED_CallScreenService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(pref().get_BOOLEAN(ScreenCallLED_Constant.mainSwitchKey, false));
        assertEquals("off", pref().get_STRING(ScreenCallLED_Constant.TEMP, null));
    }
}
