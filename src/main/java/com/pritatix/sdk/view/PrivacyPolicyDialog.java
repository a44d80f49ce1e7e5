/*
 * Shows a full-screen, non-cancelable agreement dialog whose layout name is chosen from the
 * configured game key. The dialog's create-view listener hands the inflated layout to
 * initViewAction, which wires the agree, decline and back controls and starts a worker thread that
 * fetches the agreement HTML for this game, channel and type. The HTML is then rendered into a
 * TextView on the UI thread. show() stores the button mode, type and callback before it shows the
 * dialog, and initViewAction reads them. The callback receives "positive" when the user agrees and
 * "cancel" when the user confirms declining.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.TextViewShowHtmlUtil;
import com.pritatix.sdk.util.UrlChangeHtmlContentUtil;

public class PrivacyPolicyDialog {
    private Activity mActivity;
    private SystemBaseDialog mDialog;          // 弹框管理对象
    private TextView mTvHtmlView;             // 文本类型的控件
    private ImageView backBtn;
    private LinearLayout buttonPanel;

    private String channelNo;       //SDK渠道号
    private String game;       //SDK游戏key
    private Callable mCallback;     // 回到调用者的回调对象
    /**
     * When true, the agree/decline panel is shown and the back arrow is hidden. When false, only
     * the back arrow is shown, and it closes the dialog without calling the callback.
     */
    private boolean mshowBtn = false;
    /**
     * Set to true when the first fetch thread finishes, whether or not it succeeded. After that,
     * show() no longer raises the loading tip.
     */
    private boolean mIsLoaded;
    /**
     * Also passed to the content fetcher, so it selects which agreement text is loaded as well as
     * the decline message.
     */
    private int mType = 1;          //协议类型，默认为1；为3时取消提示使用用户协议文案

    public PrivacyPolicyDialog(Activity activity){
        mActivity = activity;
        //初始化渠道标识
        channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        // A numeric game key selects the "jys" prefix and any other key selects "lt", so the
        // layout name becomes, for example, "lt_privacy_policy".
        String classPrefix = PreCheck.isNum(game)?"jys":"lt";
        mDialog = new SystemBaseDialog.Builder(activity)
                .setContentView(classPrefix + "_privacy_policy",false)
                .setCanceled(false)          // 禁用返回键和触摸弹框外部功能
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int layoutType) {
                        initViewAction(view, layoutType);
                    }
                }).build();
    }

    /**
     * 显示
     */
    public void show(boolean showBtn, int type,Callable callback){
        // These are assigned before mDialog.show() because initViewAction and the click handlers
        // read mType, mshowBtn and mCallback.
        this.mCallback = callback;
        this.mshowBtn = showBtn;
        this.mType = type;

        mDialog.show();
        // The window is sized after show() so that the dialog fills the whole screen.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if(!mIsLoaded){                // 显示加载框
            // The tip is user-cancelable. It is otherwise closed by the fetch thread's finally
            // block.
            ProgressUtil.showTipSupportCancelable(mActivity,
                    ResUtil.getString(mActivity,"lt_wait_page_load_msg"), true);
        }
    }

    /**
     * 关闭
     */
    public void dismiss(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }

    /**
     * Looks up every view through ResUtil by resource name rather than by compiled IDs. It
     * attaches the click handlers, applies the button mode and then loads the content off the UI
     * thread.
     */
    private void initViewAction(View view, final int layoutType){
        final Activity activity = mActivity;
        int backBtnID =ResUtil.getResId(activity,"id","back_image");
        int buttonPanelID =ResUtil.getResId(activity,"id","button_panel");
        backBtn = view.findViewById(backBtnID);
        buttonPanel = view.findViewById(buttonPanelID);

        Button negativeBtn = view.findViewById(
                ResUtil.getResId(activity, "id", "btn_negative"));
        // Declining does not close the agreement dialog. It opens a non-cancelable confirmation,
        // and only that confirmation's negative button reports "cancel". Its positive button just
        // returns the user to the agreement.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tip = ResUtil.getString(activity,"lt_remind_text");
                String text = ResUtil.getString(activity,"lt_cancel_privacy_policy_msg");
                String btnNegative = ResUtil.getString(activity,"lt_privacy_policy_negative");
                String btnPositive = ResUtil.getString(activity,"lt_privacy_policy_positive");
                // Type 3 swaps the confirmation message for the user-license wording. The title
                // and button labels stay the same.
                if(mType == 3) {
                    tip = ResUtil.getString(activity, "lt_remind_text");
                    text = ResUtil.getString(activity, "lt_cancel_user_license_msg");
                    btnNegative = ResUtil.getString(activity, "lt_privacy_policy_negative");
                    btnPositive = ResUtil.getString(activity, "lt_privacy_policy_positive");
                }
                final CustomAlertDialog builder =  new CustomAlertDialog(activity);
                builder.setTitle(tip);
                builder.setCancelable(false);
                builder.setMessage(text);
                builder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirmation is dismissed here. The agreement dialog stays
                        // open, and the caller decides what happens next from the "cancel" result.
                        builder.dismiss();
                        if (mCallback != null) {
                            mCallback.call("cancel");
                        }
                    }
                });
                builder.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        Button positiveBtn = view.findViewById(
                ResUtil.getResId(activity, "id", "btn_positive"));
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the callback runs, so the caller sees it dismissed
                // when it receives "positive".
                dismiss();
                if (mCallback != null) {
                    mCallback.call("positive");
                }
            }
        });

        if(mshowBtn){
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        }else{
            backBtn.setVisibility(View.VISIBLE);
            // This back arrow only dismisses the dialog. No callback result is produced, so the
            // caller is never told it was closed.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }

        mTvHtmlView = view.findViewById(ResUtil.getResId(activity, "id", "tv_html"));
        mTvHtmlView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 设置TextView可点击
        mTvHtmlView.setMovementMethod(LinkMovementMethod.getInstance());

        // 后台获取协议内容
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The HTML is produced on this worker thread. Only the view update is posted
                    // back, because views may be touched only on the UI thread.
                    UrlChangeHtmlContentUtil changeUtil=new UrlChangeHtmlContentUtil(mActivity,game,channelNo,mType);
                    final String htmlContent=changeUtil.getHtml();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextViewShowHtmlUtil textViewUtil=new TextViewShowHtmlUtil(mActivity,mTvHtmlView);
                            // 显示服务协议内容
                            textViewUtil.showProtocolTip(htmlContent);
                        }
                    });
                }catch (Exception e){
                    // On failure the TextView keeps its previous contents, but the finally block
                    // still closes the loading tip.
                    e.printStackTrace();
                }finally {
                    // The finally block runs on both success and failure, so the loading tip never
                    // stays up and later show() calls skip it.
                    ProgressUtil.dismiss();
                    mIsLoaded = true;
                }
            }
        }).start();
    }
}
