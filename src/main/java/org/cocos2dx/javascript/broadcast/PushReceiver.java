/*
 * Turns an alarm broadcast into a notification. The noticeStr extra is parsed as JSON, and its
 * content, title and ticker are copied into a new intent for NotifyUtil.sendNotify.
 * cancleAllNotify clears every notification of the app.
 */
package org.cocos2dx.javascript.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.javascript.NotifyUtil;
import org.json.JSONObject;

/**
 * Reached by SysUtil.sendOfflineNotifyByBroadcast's alarm: shows the notification that the
 * noticeStr JSON describes, each notice under its own tag.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing or malformed noticeStr makes this line throw; the catch prints the error
            // and no notification is shown.
            JSONObject notice = new JSONObject(intent.getStringExtra("noticeStr"));
            Intent notifyIntent = new Intent();
            notifyIntent.putExtra("content", notice.optString("content"));
            notifyIntent.putExtra("title", notice.optString("title"));
            notifyIntent.putExtra("ticker", notice.optString("ticker"));
            // Example: noticeId 7 gives the tag "push_7", and a missing noticeId gives "push_0".
            notifyIntent.putExtra("from", "push_" + intent.getIntExtra("noticeId", 0));
            NotifyUtil.sendNotify(context, notifyIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancleAllNotify(Context c) {
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
}
