/*
 * Stand-in for the Cocos2d-x engine's game view: there is no GL thread here, so queueEvent runs
 * the event on the main thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        mHandler.post(r);
    }
}
