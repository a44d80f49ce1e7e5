/*
 * Checks that SysUtil schedules offline notifications as alarms and that what the alarms deliver
 * posts the notification. Alarms scheduled for "pub" and "roam" start NotifyServicePub and
 * NotifyServiceRoam, which post under the from value as tag, while the broadcast variant stores
 * the notice in preferences and reaches PushReceiver. Each test delivers the alarm's saved intent
 * by hand, then reads the posted notification back through the Robolectric shadows and checks its
 * title, text and ticker.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.javascript.broadcast.PushReceiver;
import org.cocos2dx.javascript.service.NotifyServicePub;
import org.cocos2dx.javascript.service.NotifyServiceRoam;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotifyTest extends JobTest {
    /**
     * Template for sendOfflineNotify, with %s filled by the from value; a delay of 60 seconds is
     * why the trigger must lie more than 55,000 ms ahead, leaving 5 s of slack.
     */
    private static final String NOTICE = "{delaySecond:60,content:'c',title:'t',ticker:'tk',notifyId:'1',from:'%s'}";

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The notice's title 't', text 'c' and ticker 'tk' joined by spaces must read "t c tk".
     */
    private static void assertShown(Notification notification) {
        assertEquals("t c tk", notification.extras.getString(Notification.EXTRA_TITLE) + " "
                + notification.extras.getString(Notification.EXTRA_TEXT) + " " + notification.tickerText);
    }

    @Test
    public void serviceNotify() throws Exception {
        // Paired with froms by index: "pub" expects NotifyServicePub and "roam" expects
        // NotifyServiceRoam.
        List<Class<? extends NotifyServicePub>> services = Arrays.asList(NotifyServicePub.class, NotifyServiceRoam.class);
        String[] froms = {"pub", "roam"};
        for (int i = 0; i < froms.length; i++) {
            run("['SysUtil','sendOfflineNotify',\"" + String.format(NOTICE, froms[i]) + "\"]");
            // getNextScheduledAlarm removes the alarm it returns, so after the loop no alarm is
            // left scheduled.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 55000);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(services.get(i).getName(), intent.getComponent().getClassName());
            // Starts the service the way the alarm would, with the saved intent; the notification
            // is then found under the from value as tag.
            Robolectric.buildService(services.get(i), intent).create().startCommand(0, 1);
            assertShown(shadowOf(notifications()).getNotification(froms[i], NotifyUtil.NOTIFY_ID));
        }
        // Replacing "60" by "0" sets delaySecond to 0; neither this notice nor one from "other"
        // may schedule an alarm.
        run("['SysUtil','sendOfflineNotify',\"" + String.format(NOTICE, "pub").replace("60", "0") + "\"]");
        run("['SysUtil','sendOfflineNotify',\"" + String.format(NOTICE, "other") + "\"]");
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void broadcastNotifyAndCancel() throws Exception {
        // The broadcast notice is stored and tagged under the value noticeCount has before the
        // send.
        int id = SysUtil.noticeCount;
        String notice = String.format(NOTICE, "");
        run("['SysUtil','sendOfflineNotifyByBroadcast',\"" + notice + "\"]");
        assertEquals(notice, activity.getSharedPreferences("stararc_notify", 0).getString("noticeStr_" + id, ""));
        // Peeking leaves the alarm scheduled, so it still counts among the two alarms below.
        PendingIntent operation = alarms().peekNextScheduledAlarm().operation;
        // Hands the saved intent straight to a new receiver, as the alarm's broadcast would; it
        // posts under tag "push_" plus the id.
        new PushReceiver().onReceive(activity, shadowOf(operation).getSavedIntent());
        assertShown(shadowOf(notifications()).getNotification("push_" + id, NotifyUtil.NOTIFY_ID));

        run("['SysUtil','sendOfflineNotify',\"" + String.format(NOTICE, "pub") + "\"]");
        assertEquals(2, alarms().getScheduledAlarms().size());
        // An empty id cancels both alarms and clears every posted notification.
        run("['SysUtil','cancleNotifyById','']");
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications()).size());
    }
}
