/*
 * Answers a ringing call by sending a headset hook press to the telecom media session. It gets the
 * active media sessions, finds the one from the telecom package and sends it a key down and then a
 * key up.
 */
package com.welraria.colorcallkj.screeencallUtils;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.view.KeyEvent;

import com.welraria.colorcallkj.sccreeenservices.ScreenCalll_LED_NotificationReceiverService;

import java.util.List;

public class ScreenCall_ReceivedClass {
    Context mContext;

    public ScreenCall_ReceivedClass(Context mContext) {
        this.mContext = mContext;
    }

    public void sendHeadsetHookLollipop() {

        try {
            final MediaSessionManager manager = (MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);

            // Android allows this call only when the named notification listener is enabled;
            // otherwise it throws a SecurityException, which the catch below swallows, so no key
            // is sent.
            final List<android.media.session.MediaController> controllers = manager.getActiveSessions(new ComponentName(mContext, ScreenCalll_LED_NotificationReceiverService.class));

            // Send a headset hook press to the first telecom session only
            for (final MediaController controller : controllers) {
                if ("com.android.server.telecom".equals(controller.getPackageName())) {
                    // The down and up events together make one full button press.
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    break;
                }
            }
        } catch (SecurityException e) {
        }
    }
}
