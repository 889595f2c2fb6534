/*
 * Feeds data-only RemoteMessages into ExtFirebaseMsgServ and inspects Robolectric's shadow
 * NotificationManager. It checks which messages post a notification, under which id, and what the
 * notification's content intent does. The message helper fills the data keys the service reads.
 * Its live argument, when null, leaves the live flag out. setUp starts the test server, so the
 * MainActivity that a sync notification opens has data to sync.
 */
package com.alnelix.stampstory.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alnelix.stampstory.MainActivity;
import com.alnelix.stampstory.R;
import com.alnelix.stampstory.TestSupport;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExtFirebaseMsgServTest {
    /**
     * A new service is built for each test instance, and the manager is the shadowed system
     * service that later reads use.
     */
    private final ExtFirebaseMsgServ service = Robolectric.buildService(ExtFirebaseMsgServ.class).create().get();
    private final NotificationManager manager =
            (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** A live SYNC_DATA message posts a notification that opens MainActivity, whose issue list then syncs. */
    @Test
    public void syncMessageOpensIssueListThatRefreshes() throws Exception {
        service.onMessageReceived(message(7, "SYNC_DATA", "1"));
        // The notification_id value from the data becomes the id the notification is posted under.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("New stamps", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent unwraps the intent held inside the PendingIntent.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SYNC_DATA", intent.getStringExtra("NOTIF_ACTION_NAME"));

        // setup drives the activity through create, start and resume with the notification's
        // intent, as a tap would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.list);
        // The sync finishes asynchronously, so the test polls until the list shows the four issues
        // from the server data.
        TestSupport.waitFor("synced issue rows", () -> list.getAdapter().getItemCount() == 4);
        // Ending the lifecycle stops the activity from outliving the test and its reset.
        controller.pause().stop().destroy();
    }

    /** UPDATE_CLIENT opens the store listing; test messages and messages for other versions post nothing. */
    @Test
    public void updateClientOpensStoreAndOtherMessagesAreIgnored() {
        service.onMessageReceived(message(1, "UPDATE_CLIENT", "1"));
        Intent store = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alnelix.stampstory", store.getDataString());

        // Without flag_live_msg, the message is treated as a test message and posts nothing.
        service.onMessageReceived(message(2, "SYNC_DATA", null));
        Map<String, String> tooNew = message(3, "SYNC_DATA", "1").getData();
        // A minimum version of 6 and, below, a maximum of 4 both put the app outside the target
        // range, as the test expects both to be dropped.
        tooNew.put("target_min_ver", "6");
        service.onMessageReceived(new RemoteMessage(tooNew, null, "3", 0));
        Map<String, String> tooOld = message(4, "SYNC_DATA", "1").getData();
        tooOld.put("target_max_ver", "4");
        service.onMessageReceived(new RemoteMessage(tooOld, null, "4", 0));
        assertNull(shadowOf(manager).getNotification(2));
        // Only notification 1 from UPDATE_CLIENT remains; ids 2, 3 and 4 posted nothing.
        assertEquals(1, shadowOf(manager).size());
    }

    private static RemoteMessage message(int id, String action, String live) {
        Map<String, String> data = new HashMap<>();
        data.put("notification_id", String.valueOf(id));
        data.put("msg_title", "New stamps");
        data.put("msg_body", "Fresh issues are ready.");
        data.put("notification_action", action);
        if (live != null) {
            data.put("flag_live_msg", live);
        }
        return new RemoteMessage(data, null, String.valueOf(id), System.currentTimeMillis());
    }
}
