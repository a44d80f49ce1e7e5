/*
 * Lists the running app processes through ActivityManager; the returned list may be null when
 * there are none, so callers must check it.
 */
package org.cocos2dx.javascript.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AndroidProcesses {
    /**
     * The running app processes, from ActivityManager.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningAppProcesses();
    }
}
