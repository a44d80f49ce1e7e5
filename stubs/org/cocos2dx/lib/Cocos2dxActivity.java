/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, not the engine itself: it puts a plain
 * game view (Cocos2dxGLSurfaceView) in its content view, with no renderer behind it, and keeps the
 * running activity for getContext().
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout frameLayout = new FrameLayout(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        frameLayout.addView(mGLSurfaceView);
        setContentView(frameLayout);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void setKeepScreenOn(boolean value) {
        if (value) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
