package com.peldeno.pini.testing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * The system's part Robolectric 4.18.1 leaves out of Service.startForeground: a foreground service that
 * moves to another notification id loses the notification it showed under the old id.
 */
@Implements(Service.class)
public class ForegroundServiceShadow extends ShadowService {

    @Implementation
    @Override
    protected void startForeground(int id, Notification notification) throws Exception {
        int previous = getLastForegroundNotificationId();
        if (previous != 0 && previous != id && !isForegroundStopped()) {
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancel(previous);
        }
        super.startForeground(id, notification);
    }
}
