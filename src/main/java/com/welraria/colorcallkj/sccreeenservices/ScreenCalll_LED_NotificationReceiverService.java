/*
 * Notification listener with no overrides, so it keeps the base class's default behavior.
 */
package com.welraria.colorcallkj.sccreeenservices;

import android.service.notification.NotificationListenerService;

public class ScreenCalll_LED_NotificationReceiverService extends NotificationListenerService {
}
