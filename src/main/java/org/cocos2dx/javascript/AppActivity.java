package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ltgames.android.star.R;
import com.pritatix.sdk.view.PrivacyPolicyIndexDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands itself and its game view to SysUtil and PritaTixSDKTool, and shows a
 * splash image over the game until the scripts hide it.
 */
public class AppActivity extends Cocos2dxActivity {
    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.init_with_application(getApplication());
        SysUtil.init_with_view(this, getGLSurfaceView());
        PritaTixSDKTool.app = this;

        // 启动图
        splashImage = new ImageView(this);
        splashImage.setBackgroundColor(Color.BLACK);
        splashImage.setImageResource(R.mipmap.ic_launcher);
        addContentView(splashImage, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdSDKTool.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdSDKTool.getInstance().onPause();
    }

    /**
     * 移除启动图
     */
    public void hideSplashImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashImage != null) {
                    ((ViewGroup) splashImage.getParent()).removeView(splashImage);
                    splashImage = null;
                }
            }
        });
    }

    /**
     * The channel SDK starts only after the player agrees to the privacy policy.
     */
    public void initPritatixSDK() {
        new PrivacyPolicyIndexDialog(this, "lt").setOnClickBottomListener(new PrivacyPolicyIndexDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                PritaTixSDKTool.init(AppActivity.this);
            }
        }).show();
    }

    /**
     * 201 asks for the storage permissions; any other code opens this app's settings page, as the
     * permission is not named.
     */
    public void requestPermission(int requestCode) {
        if (requestCode == 201) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
        }
    }
}
