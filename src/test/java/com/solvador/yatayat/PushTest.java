/*
 * Drives GcmIntentService directly with push intents and reads back what was posted to the
 * shadowed NotificationManager, and separately checks that a push id stored before launch ends up
 * in the session. The push helper hands back the latest notification so each test looks at the
 * result of its own call, and a push with no message is expected to post nothing at all. Each test
 * starts from the test server and a service set up in setUp.
 */
package com.solvador.yatayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solvador.yatayat.utils.SessionManager;
import com.solvador.yatayat.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A push the host delivers to GcmIntentService becomes a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Set up fresh for every test; onHandleIntent is called on it directly instead of through
     * startService, so each push is handled on the test thread before push returns.
     */
    private GcmIntentService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        service = Robolectric.setupService(GcmIntentService.class);
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification push(Intent intent) {
        service.onHandleIntent(intent);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Returns the most recently posted notification, or null when nothing has been posted yet,
        // so a push that posts nothing reads as null.
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    @Test
    public void aMessageIsNotifiedAndItsTapOpensTheSplash() throws Exception {
        // An image url alone, with no message text, must post no notification.
        assertNull(push(new Intent().putExtra("image_url", AppHost.server().url() + "/images/offer.png")));
        Notification notification = push(new Intent().putExtra("message", "Your cab is on its way"));
        assertEquals("Your cab is on its way", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the intent wrapped in the PendingIntent, which is what a tap on the
        // notification would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Splash_Screen.class.getName(), opens.getComponent().getClassName());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aPushIdStoredBeforeTheSessionIsSavedToItWithoutANetworkWarning() throws Exception {
        AppHost.newDevice(23.0225, 72.5714);
        Utils.storeRegistrationId(RuntimeEnvironment.getApplication(), "stored-push-id");
        // Cleared so the null check at the end only sees toasts raised by this launch.
        ShadowToast.reset();
        AppHost.launch(Splash_Screen.class, null);
        AppHost.run(500);
        assertEquals("stored-push-id", new SessionManager(RuntimeEnvironment.getApplication()).getGCMID());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageWithAnImageShowsThePicture() throws Exception {
        Notification notification = push(new Intent().putExtra("message", "Festival offer")
                .putExtra("image_url", AppHost.server().url() + "/images/offer.png"));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // FLAG_AUTO_CANCEL means the notification is dismissed once it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }
}
