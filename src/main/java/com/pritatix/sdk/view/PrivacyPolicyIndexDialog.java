/*
 * Shows a non-cancelable startup consent dialog with an HTML policy summary, links to the full
 * agreement texts, and agree and decline buttons. The constructor builds a SystemBaseDialog whose
 * view-creation callback runs initView and then initEvent, so every view field is bound before any
 * listener is attached to it. Callers register a listener with setOnClickBottomListener and then
 * call show. Agreeing dismisses the dialog and notifies the listener; declining opens a
 * confirmation that can end the whole process.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.io.File;

/**
 * 首页弹出隐私协议弹框
 */
public class PrivacyPolicyIndexDialog {
    private Context mCtx;
    private LWebView mWebView;
    private SystemBaseDialog mDialog;
    private Button btn_positive;
    private Button btn_negative;
    private TextView protocol_text;
    private TextView privacy_text;
    /**
     * Read only when the agree button is clicked, so it may be set at any time before that click;
     * a null value means agreeing just closes the dialog.
     */
    public OnClickBottomListener onClickBottomListener;

    /**
     * Read once at construction; a numeric value selects the alternative bundled HTML file in
     * initView.
     */
    private String game;

    /**
     * The context must be an Activity, because the click handlers cast it to open sub-dialogs and
     * to finish it. The layout is resolved by name, so an id of "abc" loads
     * "abc_privacy_policy_tip_dialog".
     */
    public PrivacyPolicyIndexDialog(Context mCtx, String id) {
        this.mCtx = mCtx;
        this.game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);

        // Not cancelable, so back presses and outside touches cannot close it; only the buttons
        // can.
        mDialog = new SystemBaseDialog.Builder(mCtx)
                .setContentView(id + "_privacy_policy_tip_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int layoutType) {
                        initView(view, layoutType);
                        initEvent();
                    }
                })
                .build();
    }

    private void initView(View view, int layoutType) {
        privacy_text = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_privacy_text));
        protocol_text = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_protocol_text));
        TextView tvJi = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_tv_ji));

        // Only channel type "110001" shows the extra agreement link and its joining text; every
        // other value hides both and uses the longer privacy title.
        String channelType = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        if ("110001".equals(channelType)) {
            protocol_text.setVisibility(View.VISIBLE);
            tvJi.setVisibility(View.VISIBLE);
            privacy_text.setText("《隐私协议》");
        } else {
            protocol_text.setVisibility(View.GONE);
            tvJi.setVisibility(View.GONE);
            privacy_text.setText("《雷霆用户隐私协议》");
        }


        mWebView = view.findViewById(ResUtil.getResId(mCtx, "id", "webview"));
        btn_positive = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_positive));
        btn_negative = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_negative));

        //读取协议内容
        String fileName = "protocolTips.html";
        if (PreCheck.isNum(game)) {
            fileName = "jysProtocolTips.html";
        }

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        String cacheDir = mCtx.getExternalFilesDir("html").getAbsolutePath();
        // The existence check always uses protocolTips.html, so a file with that name in the
        // external "html" directory overrides whichever bundled asset was chosen above.
        File localFile = new File(cacheDir + File.separator + "protocolTips.html");
        String url;
        if (localFile.exists()) {
            url = "file://" + localFile.getAbsolutePath();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "使用本地文件");
        } else {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "使用默认文件");
            url = ResUtil.getAssetFileUri(mCtx, "html", fileName, true);
        }

        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(true); //显示纵向滚动条
        mWebView.setHorizontalScrollBarEnabled(false); //隐藏横向滚动条

        // For layout type 1 the content block gets 200-pixel top and bottom margins; the cast
        // assumes its parent is a FrameLayout.
        if (layoutType == 1) {
            LinearLayout ll_p = view.findViewById(ResUtil.getResId(mCtx, "id", "ll_p"));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_p.getLayoutParams();
            layoutParams.topMargin = 200;
            layoutParams.bottomMargin = 200;
            ll_p.setLayoutParams(layoutParams);
        }

    }


    private void initEvent() {
        // The agreement link passes 2 and the privacy link passes 1 to PrivacyPolicyDialog, which
        // decides what each value shows.
        protocol_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //协议
                new PrivacyPolicyDialog((Activity) mCtx).show(false, 2, null);
            }
        });

        privacy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私政策
                new PrivacyPolicyDialog((Activity) mCtx).show(false, 1, null);
            }
        });

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener may open other
                // UI without this dialog still on screen.
                mDialog.dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });


        // Declining never closes the dialog directly; it only opens a second, non-cancelable
        // confirmation.
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomAlertDialog builder = new CustomAlertDialog((Activity) mCtx);
                builder.setTitle(ResUtil.getString(mCtx, "lt_remind_text"));
                builder.setCancelable(false);
                builder.setMessage(ResUtil.getString(mCtx, "lt_cancel_privacy_policy_msg"));
                builder.setNegativeButton(ResUtil.getString(mCtx, "lt_privacy_policy_negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the decline closes both dialogs, finishes the Activity and
                        // then calls System.exit(0), so no code after this point in the app runs.
                        mDialog.dismiss();
                        builder.dismiss();
                        ((Activity) mCtx).finish();
                        System.exit(0);
                    }
                });
                builder.setPositiveButton(ResUtil.getString(mCtx, "lt_privacy_policy_positive"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Going back closes only the confirmation and leaves the consent
                                // dialog showing for another choice.
                                builder.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

    }

    public void show() {
        // The dialog is built in the constructor, so this guard only matters if that build
        // returned null.
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public interface OnClickBottomListener {
        void onPositiveClick();
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public PrivacyPolicyIndexDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
}
