package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * One progress tip at a time.
 */
public class ProgressUtil {
    private static ProgressDialog sDialog;

    public static void showTipSupportCancelable(Activity activity, String msg, boolean cancelable) {
        if (sDialog != null) {
            sDialog.dismiss();
        }
        sDialog = new ProgressDialog(activity);
        sDialog.setMessage(msg);
        sDialog.setCancelable(cancelable);
        sDialog.show();
    }

    /**
     * May be called from any thread; the tip is closed on the main thread, after what runs there now.
     */
    public static void dismiss() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sDialog != null) {
                    sDialog.dismiss();
                    sDialog = null;
                }
            }
        });
    }
}
