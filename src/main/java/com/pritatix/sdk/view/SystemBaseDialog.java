/*
 * A Dialog built through its Builder, which fixes the layout name, the full-screen flag, the
 * cancelable flag and the listener at build time. onCreate inflates the layout by name and, if
 * asked, stretches the window to fill the screen. It then passes the view to the listener so the
 * caller can wire up its widgets. The listener's second argument is the raw
 * Configuration.orientation value.
 */
package com.pritatix.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pritatix.sdk.util.ResUtil;

/**
 * A dialog showing a layout named at build time; when it is created it hands the inflated view
 * and the screen's orientation (1 portrait, 2 landscape) to its IOnCreateViewListener.
 */
public class SystemBaseDialog extends Dialog {
    private final String mLayoutName;
    private final boolean mFullScreen;
    private final IOnCreateViewListener mListener;

    private SystemBaseDialog(Builder builder) {
        super(builder.context);
        mLayoutName = builder.layoutName;
        mFullScreen = builder.fullScreen;
        mListener = builder.listener;
        // 禁用返回键和触摸弹框外部功能
        setCancelable(builder.canceled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws; this call
        // removes the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An unknown layout name resolves to id 0, which makes inflate throw
        // Resources.NotFoundException.
        View view = LayoutInflater.from(getContext()).inflate(ResUtil.getResId(getContext(), "layout", mLayoutName), null);
        setContentView(view);
        if (mFullScreen) {
            // Without this call the window keeps the dialog theme's default size.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        if (mListener != null) {
            mListener.setViewAction(view, getContext().getResources().getConfiguration().orientation);
        }
    }

    public interface IOnCreateViewListener {
        void setViewAction(View view, int layoutType);
    }

    public static class Builder {
        private Context context;
        private String layoutName;
        private boolean fullScreen;
        /**
         * Defaults to true, so a dialog stays cancelable unless setCanceled(false) is called
         * before build.
         */
        private boolean canceled = true;
        private IOnCreateViewListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The layout name must be set before the dialog is shown, because onCreate resolves it
         * only then.
         */
        public Builder setContentView(String layoutName, boolean fullScreen) {
            this.layoutName = layoutName;
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder setCanceled(boolean canceled) {
            this.canceled = canceled;
            return this;
        }

        public Builder setOnCreateViewListener(IOnCreateViewListener listener) {
            this.listener = listener;
            return this;
        }

        public SystemBaseDialog build() {
            return new SystemBaseDialog(this);
        }
    }
}
