/*
 * Starts the app the way a user would and checks what start-up leaves in place: the application
 * class, the image loader, three notification channels, a Firebase app, a running
 * IntercomCallService, a resumed process lifecycle, and a MainActivity with its injected factory,
 * web view and version text. A second test only builds DateRangeSelectionActivity and looks for
 * one of its views.
 */
package com.peldeno.pini.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldeno.pini.MTApplication;
import com.peldeno.pini.activities.MainActivity;
import com.peldeno.pini.intercom.activities.tempKey.DateRangeSelectionActivity;
import com.peldeno.pini.managers.R;
import com.peldeno.pini.service.IntercomCallService;
import com.peldeno.pini.testing.AppTestRunner;
import com.peldeno.pini.testing.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app starts to its main screen, and DateRangeSelectionActivity shows its layout. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsToMainScreen() {
        Phone phone = new Phone();
        // launch() returns the activity that app start leads to, and the last assertions require
        // it to be MainActivity.
        Activity main = phone.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MTApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Each channel id is passed as the assertion message, so a failure names the missing
        // channel.
        for (String channel : new String[] {"my_channel_01", "service_channel", "intercom_channel"}) {
            assertNotNull(channel, nm.getNotificationChannel(channel));
        }
        assertFalse(FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty());
        assertNotNull(phone.service(IntercomCallService.class));
        // RESUMED means an activity of the process is in the foreground after launch.
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());

        assertTrue(main instanceof MainActivity);
        assertNotNull(((MainActivity) main).viewModelFactory);
        assertNotNull(main.findViewById(R.id.webView));
        assertEquals("1.0", ((android.widget.TextView) main.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void dateRangeSelectionShowsItsLayout() {
        // setup() takes the activity through create, start and resume, so the layout is inflated
        // before the lookup.
        Activity activity = Robolectric.buildActivity(DateRangeSelectionActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.tv_create_temp_key));
    }
}
