/*
 * Detects screenshots by watching the external images table. startListen records the start time in
 * seconds and registers a ContentObserver that runs on the main thread. On each change it queries
 * the newest row, and a match goes to the listener. mLastPath stops one file from being reported
 * twice when several change events arrive for it. stopListen unregisters the observer.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store's images while it listens, and reports each new screenshot once.
 */
public class ScreenShotListenManager {
    private static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};

    private Context mContext;
    private OnScreenShotListener mListener;
    private ContentObserver mObserver;
    /** 开始监听的时间（秒），之前加入的图片不算 */
    private long mStartTime;
    private String mLastPath;

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // Drops any earlier observer first, so calling startListen twice does not register two
        // observers.
        stopListen();
        // Kept in seconds to match DATE_ADDED, which the media store also keeps in seconds.
        mStartTime = System.currentTimeMillis() / 1000;
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                handleMediaChange();
            }
        };
        // Passing true also delivers changes to URIs under the images URI, such as the URI of a
        // single new image.
        mContext.getContentResolver().registerContentObserver(IMAGES_URI, true, mObserver);
    }

    public void stopListen() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    /**
     * Reports the last image added when its path names a screenshot and it was added after
     * startListen.
     */
    private void handleMediaChange() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(IMAGES_URI, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns._ID + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long dateAdded = cursor.getLong(1);
            // Example: a row added before startListen, or one whose path lacks "screenshot" in any
            // letter case, is ignored.
            if (path != null && dateAdded >= mStartTime && !path.equals(mLastPath)
                    && path.toLowerCase().contains("screenshot")) {
                mLastPath = path;
                if (mListener != null) {
                    mListener.onShot(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }
}
