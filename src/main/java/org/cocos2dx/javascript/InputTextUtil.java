/*
 * Builds an input overlay once per activity: a rounded panel holding a multi-line text box and two
 * buttons, above a full-screen transparent mask. Callers can then show, hide, restyle and submit
 * it. inputTextInit must run first, because showInputView and hideInputView return early while the
 * shared static views are null. Confirming sends the typed text to the platform callback with
 * action 190100 and hides the overlay; cancelling only hides it; tapping the mask only dismisses
 * the keyboard. All views live in static fields, so the process shares one overlay, and it is
 * rebuilt when the current activity changes.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ltgames.android.star.R;

import org.json.JSONObject;

public class InputTextUtil {

	/**
	 * Edit box height in pixels, used when the "ui" object has no positive "textH"; LayoutParams
	 * sizes are pixels.
	 */
	private final static int DEFAULT_TEXT_HEIGHT = 400;
    /**
     * Held so refreshUIInfos can change the button label and text size after the overlay is built;
     * null until inputTextInit builds it.
     */
    private static Button btnSure = null;
    private static Button btnCancle = null;

    /**
     * 编辑框view
     */
	private static EditText editText = null;
	/**
     * 输入框弹出背景
     */
    private static LinearLayout pLayout = null;

	/**
	 * 输入框view初始化
	 * @param params
	 */
	public static void inputTextInit(JSONObject params) {
	    // Any failure is only printed. For example, params without a "ui" object make
	    // getJSONObject throw, so nothing is built.
	    try {
    		final Activity ac = SysUtil.getActivity();
    		if (ac == null) {
                SDKTools.sdkLog("inputTextInit activity is null");
                return;
            }
            JSONObject ui = params.getJSONObject("ui");

        	String btnSureText = ui.optString("btnSureText");
            String btnCancelText = ui.optString("btnCancelText");
            // Zero, negative or missing values fall back to defaults: textH 0 gives a 400-pixel
            // edit box, and a missing fontSize gives 13.
            int textHeight = ui.optInt("textH") > 0 ? ui.optInt("textH") : DEFAULT_TEXT_HEIGHT;
            int fontSize = ui.optInt("fontSize") > 0 ? ui.optInt("fontSize") : 13;



            // init view
            if (pLayout == null || editText == null || pLayout.getContext() != ac) {

                // Reached only when no overlay exists yet or the held one belongs to another
                // activity. Otherwise the old views and their text are reused, and the ui values
                // above are ignored unless forceRefresh is 1.
                LinearLayout linearLayout = new LinearLayout(ac);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBackgroundResource(R.drawable.corners_bg1);     // 背景

                // 输入框
                editText = new EditText(ac);
                // Text starts at the top-left, which suits a fixed-height multi-line box.
                editText.setGravity(Gravity.LEFT|Gravity.TOP);
                editText.setBackgroundResource(R.drawable.corners_bg2);
                LinearLayout.LayoutParams edParms = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, textHeight);
                edParms.setMargins(10, 6, 10, 0);
                editText.setPadding(20, 0, 20, 0);
                editText.setLayoutParams(edParms);
                linearLayout.addView(editText);

                // 按钮
                LinearLayout llButton = new LinearLayout(ac);
                llButton.setOrientation(LinearLayout.HORIZONTAL);
                llButton.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.addView(llButton);
                // 提交按钮
                Button btSure = new Button(ac);
                // The one-argument setTextSize uses scaled sp units, so 13 follows the user's font
                // scale.
                btSure.setTextSize(fontSize);
                btSure.setText(btnSureText);
                btSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reads the static field at click time, so it gets the edit box of the
                            // most recent build.
                            String content = InputTextUtil.editText.getText().toString();
                            if (content == null) {
                                content = "";
                            }

                            // The game side receives, for example,
                            // {"action":190100,"content":"hello"}. The overlay is then hidden,
                            // which also closes the keyboard.
                            JSONObject ret = new JSONObject();
                            ret.put("action", 190100);
                            ret.put("content", content);
                            ChannelSDK.callCommonPlatformCallback(ret.toString());

                            InputTextUtil.hideInputView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                btSure.setBackgroundResource(R.drawable.corners_bg2);
                // Width 0 with weight 1 on both buttons splits the row into equal halves, whatever
                // the label lengths.
                LayoutParams sureParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                sureParams.weight = 1;
                sureParams.setMargins(10, 5, 10, 10);
                btSure.setLayoutParams(sureParams);
                llButton.addView(btSure);
                // Stored statically so refreshUIInfos can reach this button later.
                btnSure = btSure;

                // 取消按钮
                Button btCancle = new Button(ac);
                btCancle.setText(btnCancelText);
                btCancle.setTextSize(fontSize);
                btCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel drops nothing: the typed text stays in the box until the next
                        // showInputView replaces it.
                        InputTextUtil.hideInputView();
                    }
                });
                btCancle.setBackgroundResource(R.drawable.corners_bg2);
                LayoutParams quitParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                quitParams.weight = 1;
                quitParams.setMargins(10, 5, 10, 10);
                btCancle.setLayoutParams(quitParams);
                llButton.addView(btCancle);
                btnCancle = btCancle;

                // 背景
                pLayout = new LinearLayout(ac);
                LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pLayout.setLayoutParams(parentLayoutParams);
                pLayout.setOrientation(LinearLayout.VERTICAL);
                pLayout.setBackgroundColor(Color.TRANSPARENT);
                pLayout.addView(linearLayout);

                final Button btnMask = new Button(ac);
                btnMask.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                btnMask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping outside the panel only closes the keyboard; the overlay stays
                        // visible.
                        InputTextUtil.closeInputSoftView();
                    }
                });
                btnMask.setBackgroundColor(Color.TRANSPARENT);
                pLayout.addView(btnMask);
                // Added on top of the activity's existing content, then hidden until showInputView
                // makes it visible.
                ac.addContentView(pLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                pLayout.setVisibility(View.INVISIBLE);
            }

            // With forceRefresh 1, the ui values also reach views that were reused, not rebuilt.
            if (params.optInt("forceRefresh") == 1) {
                refreshUIInfos(params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
	}


    /**
     * 显示输入框控件
     */
	public static void showInputView(JSONObject params) {
	    try {
            Activity ac = SysUtil.getActivity();

            // Returns silently if inputTextInit has not yet built the overlay.
            if (pLayout == null || editText == null || ac == null) {
                return;
            }

            if (params.optInt("forceRefresh") == 1) {
                refreshUIInfos(params);
            }

            // optString gives "" for a missing key, so omitting "content" clears any previous
            // text.
            String content = params.optString("content");
            if (content != null) {
                editText.setText(content);
            }
            // Puts the caret after the last character so typing appends.
            editText.setSelection(editText.getText().toString().length());
            pLayout.setVisibility(View.VISIBLE);
            // Raises the overlay above views added to the same parent after it.
            pLayout.bringToFront();
            editText.requestFocus();

            // 弹出输入法软键盘
            InputMethodManager imm = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asks for the keyboard for the edit box that just took focus; flag 0 means no extra
            // options.
            imm.showSoftInput(editText, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * 隐藏控件
     */
	public static void hideInputView() {
	    try {
            Activity ac = SysUtil.getActivity();

            if (pLayout == null || editText == null || ac == null) {
                return;
            }
            // INVISIBLE keeps the typed text in the edit box.
            pLayout.setVisibility(View.INVISIBLE);
            // 关闭软键盘
            closeInputSoftView();
        } catch (Exception e) {
	        e.printStackTrace();
        }
	}

    /**
     * 关闭软键盘
     */
	public static void closeInputSoftView() {
	    try {
            Activity ac = SysUtil.getActivity();
            if (editText == null || ac == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed through the edit box's window token, so it works only while
            // that view is attached.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            SysUtil.hideTitleBarAndNavigationUi();
        } catch (Exception e) {
	        e.printStackTrace();
        }
	}

    /**
     * 刷新ui
     */
	public static void refreshUIInfos(JSONObject params) {
	    try {
            JSONObject ui = params.getJSONObject("ui");
            String btnSureText = ui.optString("btnSureText");
            String btnCancelText = ui.optString("btnCancelText");
            // Unlike inputTextInit there are no defaults here. A zero or missing size or height
            // leaves the current value, and an empty label (by SDKTools.isEmpty) keeps the old
            // text.
            int textHeight = ui.optInt("textH");
            int fontSize = ui.optInt("fontSize");

            if (btnSure != null) {
                if (!SDKTools.isEmpty(btnSureText)) {
                    btnSure.setText(btnSureText);
                }
                if (fontSize > 0) {
                    btnSure.setTextSize(fontSize);
                }
            }

            if (btnCancle != null) {
                if (!SDKTools.isEmpty(btnCancelText)) {
                    btnCancle.setText(btnCancelText);
                }
                if (fontSize > 0) {
                    btnCancle.setTextSize(fontSize);
                }
            }

            // Replaces the edit box's layout params with 5-pixel side margins instead of the 10
            // pixels used at build time.
            if (editText != null && textHeight > 0) {
                LinearLayout.LayoutParams rparam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,  textHeight);
                rparam.setMargins(5, 6, 5, 0);
                editText.setLayoutParams(rparam);
            }
        } catch (Exception e) {
	        e.printStackTrace();
        }
    }
}
