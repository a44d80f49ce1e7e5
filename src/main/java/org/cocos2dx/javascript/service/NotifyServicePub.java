package org.cocos2dx.javascript.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.cocos2dx.javascript.NotifyUtil;

/**
 * Started by SysUtil.sendOfflineNotify's alarm: shows the notification in its intent, then stops.
 */
public class NotifyServicePub extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            NotifyUtil.sendNotify(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
