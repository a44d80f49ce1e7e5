/*
 * Renders an HTML string into one TextView as styled text; the activity passed to the constructor
 * is not stored.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows HTML in a TextView.
 */
public class TextViewShowHtmlUtil {
    private TextView mTextView;

    public TextViewShowHtmlUtil(Activity activity, TextView textView) {
        mTextView = textView;
    }

    public void showProtocolTip(String html) {
        mTextView.setText(Html.fromHtml(html));
    }
}
