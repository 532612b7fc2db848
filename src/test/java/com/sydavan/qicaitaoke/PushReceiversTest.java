/*
 * Robolectric tests that drive the app's push handling through Host.push, with a fresh Host for
 * each test. They check two effects: a repeated app_msgid leaves only the first notification, and
 * a click carrying a schemeurl ends with the search screen above the home screen. show posts a
 * notification as the push SDK would, so a later push can be seen to keep or cancel it.
 * assertRouted waits for the routed screen and checks the activity stack.
 */
package com.sydavan.qicaitaoke;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.sydavan.qicaitaoke.ui.shop.ProductSearchActivity;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import apphost.Host;
import core.app.ui.LazyHomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    /**
     * A link that a click payload carries; assertRouted expects it to end on the search screen.
     */
    private static final String LINK = "asuxapp://link/app/search";
    private Host host;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        host = new Host();
        notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notifications built in show name the channel "push", so the channel is created
        // before any test posts one.
        notifications.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** A notification as the SDK shows it before it tells the app (the host numbers its pushes from 1). */
    private void show(int id) {
        notifications.notify(id, new Notification.Builder(host.app, "push").setSmallIcon(R.mipmap.ic_logo).build());
    }

    private void assertRouted() {
        // Waits up to 5000 ms for the search screen to come up, and describes the host's screen if
        // it never does.
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof ProductSearchActivity, 5000));
        assertTrue(host.activities().get(0) instanceof LazyHomeActivity);
        // The stack must be exactly home plus search, which means the screen that took the push
        // has finished.
        assertEquals("the push screen closes", 2, host.activities().size());
    }

    @Test
    public void jpushOpenedNotificationRoutesItsLink() {
        host.push("jpushclick", "{\"schemeurl\":\"" + LINK + "\"}");
        assertRouted();
    }

    @Test
    public void jpushOpenedWithoutLinkOpensTheMainScreen() {
        // A null payload carries no schemeurl, so the click only lands on the home screen.
        host.push("jpushclick", null);
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
    }

    @Test
    public void jpushClearsARepeatedMessage() {
        show(1);
        host.push("jpush", "{\"app_msgid\":\"m1\"}");
        // The first message with id m1 keeps its notification.
        assertNotNull(shadowOf(notifications).getNotification(1));
        show(2);
        host.push("jpush", "{\"app_msgid\":\"m1\"}");
        // The repeat of m1 removes notification 2, which was posted just before it.
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void xgCancelsARepeatedMessageAndAClickRoutesItsLink() {
        // Two rounds: notification 1 then push x1, then notification 2 then the same x1 again.
        for (int id = 1; id <= 2; id++) {
            show(id);
            host.push("xg", "{\"app_msgid\":\"x1\"}");
        }
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertNull(shadowOf(notifications).getNotification(2));

        host.push("xgclick", "{\"schemeurl\":\"" + LINK + "\"}");
        assertRouted();
    }

    /** A Umeng message, as JSON. */
    private String umessage(String displayType, String afterOpen, String msgId, String link) {
        // Fills the fields of a Umeng message and puts app_msgid in its extra map, plus schemeurl
        // when a link is given.
        UMessage msg = new UMessage();
        msg.display_type = displayType;
        msg.after_open = afterOpen;
        msg.title = "标题";
        msg.extra = new HashMap<>();
        msg.extra.put("app_msgid", msgId);
        if (link != null) {
            msg.extra.put("schemeurl", link);
        }
        return new Gson().toJson(msg);
    }

    @Test
    public void umengShowsAMessageOnceAndACustomActionRoutesItsLink() {
        host.push("umeng", umessage("notification", "go_custom", "u1", LINK));
        host.push("umeng", umessage("notification", "go_custom", "u1", LINK));
        // The second push of u1 is dropped, leaving one notification.
        assertEquals(1, shadowOf(notifications).size());
        // A message without custom fields is shown too.
        host.push("umeng", "{\"display_type\":\"notification\",\"title\":\"标题\"}");
        assertEquals(2, shadowOf(notifications).size());

        // The click payload is the same u1 message; go_custom with a schemeurl routes to the
        // search screen.
        host.push("umengclick", umessage("notification", "go_custom", "u1", LINK));
        assertRouted();
    }

    @Test
    public void vendorClickRoutesItsLinkAndCloses() {
        // A message without custom fields routes nowhere, and its screen closes too.
        host.push("vendor", "{\"display_type\":\"notification\"}");
        // Nothing is left on the stack: the vendor screen closed without opening anything.
        assertTrue(host.describe(), host.activities().isEmpty());

        host.push("vendor", umessage("notification", "go_custom", "v1", LINK));
        assertRouted();
    }

    @Test
    public void meizuMessageIsShownOnce() {
        for (int i = 0; i < 2; i++) {
            // A go_app message with no link, sent twice with id z1.
            host.push("meizu", umessage("notification", "go_app", "z1", null));
        }
        assertEquals(1, shadowOf(notifications).size());
    }
}
