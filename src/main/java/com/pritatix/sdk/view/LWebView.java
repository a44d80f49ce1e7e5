package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's WebView, as layouts hold it.
 */
public class LWebView extends WebView {
    public LWebView(Context context) {
        super(context);
    }

    public LWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
