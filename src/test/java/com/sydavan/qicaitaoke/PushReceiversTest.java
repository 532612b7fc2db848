package com.sydavan.qicaitaoke;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sydavan.qicaitaoke.ui.shop.ProductSearchActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.message.meizu.UmengMeizuPushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import apphost.Host;
import cn.jpush.android.api.JPushInterface;
import core.app.ui.LazyHomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private static final String LINK = "asuxapp://link/app/search";
    private Host host;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        host = new Host();
        notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    /** A notification as the SDK shows it before it tells the app. */
    private void show(int id) {
        notifications.notify(id, new Notification.Builder(host.app, "push").setSmallIcon(R.mipmap.ic_logo).build());
    }

    private void broadcast(Intent intent) {
        host.app.sendBroadcast(intent.setPackage(host.app.getPackageName()));
        host.settle();
    }

    private void assertRouted() {
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof ProductSearchActivity, 5000));
        assertTrue(host.activities().get(0) instanceof LazyHomeActivity);
        assertEquals("the push screen closes", 2, host.activities().size());
    }

    private Intent jpush(String action, String extra, int id) {
        return new Intent(action).addCategory(host.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
    }

    @Test
    public void jpushOpenedNotificationRoutesItsLink() {
        broadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"schemeurl\":\"" + LINK + "\"}", 7));
        assertRouted();
    }

    @Test
    public void jpushOpenedWithoutLinkOpensTheMainScreen() {
        broadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, null, 7));
        assertTrue(host.describe(), host.waitFor(() -> host.top() instanceof LazyHomeActivity, 5000));
    }

    @Test
    public void jpushClearsARepeatedMessage() {
        show(7);
        broadcast(jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"app_msgid\":\"m1\"}", 7));
        assertNotNull(shadowOf(notifications).getNotification(7));
        show(8);
        broadcast(jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"app_msgid\":\"m1\"}", 8));
        assertNull(shadowOf(notifications).getNotification(8));
    }

    @Test
    public void xgCancelsARepeatedMessageAndAClickRoutesItsLink() {
        for (int id = 1; id <= 2; id++) {
            show(id);
            broadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                    .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_NOTIFACTION_SHOWED)
                    .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"app_msgid\":\"x1\"}")
                    .putExtra(XGPushBaseReceiver.EXTRA_NOTIFACTION_ID, id));
        }
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertNull(shadowOf(notifications).getNotification(2));

        host.start(new Intent(host.app, AKXGPushActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"schemeurl\":\"" + LINK + "\"}"));
        assertRouted();
    }

    private UMessage umessage(String displayType, String afterOpen, String msgId, String link) {
        UMessage msg = new UMessage();
        msg.display_type = displayType;
        msg.after_open = afterOpen;
        msg.title = "标题";
        msg.extra = new HashMap<>();
        msg.extra.put("app_msgid", msgId);
        if (link != null) {
            msg.extra.put("schemeurl", link);
        }
        return msg;
    }

    @Test
    public void umengShowsAMessageOnceAndACustomActionRoutesItsLink() {
        PushAgent agent = PushAgent.getInstance(host.app);
        agent.getMessageHandler().handleMessage(host.app, umessage("notification", "go_custom", "u1", LINK));
        agent.getMessageHandler().handleMessage(host.app, umessage("notification", "go_custom", "u1", LINK));
        assertEquals(1, shadowOf(notifications).size());

        agent.getNotificationClickHandler().handleMessage(host.app, umessage("notification", "go_custom", "u1", LINK));
        host.settle();
        assertRouted();
    }

    @Test
    public void vendorClickRoutesItsLinkAndCloses() {
        String body = new Gson().toJson(umessage("notification", "go_custom", "v1", LINK));
        host.start(new Intent(host.app, AKSystemPushActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("body", body));
        assertRouted();
    }

    @Test
    public void meizuMessageIsShownOnce() {
        String message = new Gson().toJson(umessage("notification", "go_app", "z1", null));
        for (int i = 0; i < 2; i++) {
            broadcast(new Intent(UmengMeizuPushReceiver.ACTION_MESSAGE).putExtra("message", message));
        }
        assertEquals(1, shadowOf(notifications).size());
    }
}
