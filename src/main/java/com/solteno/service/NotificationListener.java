package com.solteno.service;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. Once the user grants it access, the panel may read the active
 * media sessions through MediaSessionManager.getActiveSessions with this component.
 */
public class NotificationListener extends NotificationListenerService {
}
