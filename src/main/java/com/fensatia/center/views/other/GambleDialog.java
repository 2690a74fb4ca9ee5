/*
 * A dialog whose content is picked by a Build method. BuildConfirm and BuildTips go through
 * initView: it inflates the confirm layout and wires both buttons to call the listener and then
 * dismiss. BuildWaiting inflates a separate waiting layout and keeps its animation drawable, and
 * show and dismiss start and stop that animation. Every style, layout and view id is resolved by
 * name through ResourceHelper. A Build method has to run before show, because the views and the
 * listener exist only after one of them.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.utils.ResourceHelper;

/**
 * 通用对话框
 */
public class GambleDialog extends Dialog {

    private Activity mActivity;

    private TextView txt_Title;
    private TextView txt_Content;
    private View view_Middle_Line;
    private Button btn_Ensure;
    private Button btn_Cancel;

    private GambleDialogListener gambleDialogListener;

    /**
     * Set only by BuildWaiting. For confirm and tips dialogs it stays null, so show and dismiss
     * skip the animation handling.
     */
    private AnimationDrawable animationDrawable;

    public GambleDialog(Activity activity) {
        // The dialog theme is looked up by name at construction, so it applies to every layout a
        // later Build call sets.
        super(activity, ResourceHelper.getInstance().getStyleIdByName("GambleDialog"));
        this.mActivity = activity;
    }

    /**
     * 初始化dialog上的组件
     */
    private void initView() {

        // Each call inflates a fresh content view and replaces the fields below, so calling a
        // Build method again discards the earlier views.
        setContentView(ResourceHelper.getInstance().getLayoutIdByName("gamble_dialog"));

        txt_Title = findViewById(ResourceHelper.getInstance().getIdByName("gamble_dialog_title"));
        txt_Content = findViewById(ResourceHelper.getInstance().getIdByName("gamble_dialog_content"));
        view_Middle_Line = findViewById(ResourceHelper.getInstance().getIdByName("gamble_dialog_middle_line"));
        btn_Ensure = findViewById(ResourceHelper.getInstance().getIdByName("gamble_dialog_ensure"));
        btn_Cancel = findViewById(ResourceHelper.getInstance().getIdByName("gamble_dialog_cancel"));

        // The listener runs before dismiss, and a null listener still lets the button close the
        // dialog.
        btn_Ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gambleDialogListener != null) {
                    gambleDialogListener.ensure();
                }
                GambleDialog.this.dismiss();
            }
        });

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gambleDialogListener != null) {
                    gambleDialogListener.cancel();
                }
                GambleDialog.this.dismiss();
            }
        });

    }

    /**
     * 提醒 + 确认 + 取消三个按钮
     * @param title - 提醒标题
     * @param content - 提醒内容
     * @param ensureBtnContent - 确定按钮内容
     * @param cancelBtnContent - 取消按钮内容
     * @return 当前对话框
     */
    public GambleDialog BuildConfirm(String title, String content, String ensureBtnContent, String cancelBtnContent, boolean canceledOnTouchOutside, GambleDialogListener listener) {

        initView();

        txt_Title.setText(title);
        txt_Content.setText(content);
        btn_Ensure.setText(ensureBtnContent);
        btn_Cancel.setText(cancelBtnContent);
        // The flag is passed to setCancelable, which decides whether the back key can cancel the
        // dialog. Cancelling that way dismisses without calling either listener method.
        setCancelable(canceledOnTouchOutside);

        // Replaces any listener stored by an earlier Build call.
        this.gambleDialogListener = listener;

        return this;
    }

    /**
     * 提示框 + 确定按钮
     * @param title - 提醒标题
     * @param content - 提醒内容
     * @param ensureBtnContent - 确定按钮内容
     * @param canceledOnTouchOutside - 对话框是否可以取消
     * @param gambleDialogListener - 确定和取消的监听事件
     * @return 当前对话框
     */
    public GambleDialog BuildTips(String title, String content, String ensureBtnContent, boolean canceledOnTouchOutside, GambleDialogListener gambleDialogListener) {

        initView();

        txt_Title.setText(title);
        txt_Content.setText(content);
        btn_Ensure.setText(ensureBtnContent);
        setCancelable(canceledOnTouchOutside);

        this.gambleDialogListener = gambleDialogListener;

        // 隐藏取消按钮
        btn_Cancel.setVisibility(View.GONE);
        // With the cancel button and its divider gone, the ensure button is the only control left.
        view_Middle_Line.setVisibility(View.GONE);

        return this;

    }

    /**
     * 等待菊花
     * @param word - 提醒的文字
     * @return 当前对话框
     */
    public GambleDialog BuildWaiting(String word) {
        // This layout does not go through initView, so no button listeners are attached. With
        // setCancelable(false), only a dismiss() call from code closes it.
        setContentView(ResourceHelper.getInstance().getLayoutIdByName("gamble_waiting"));
        setCancelable(false);
        ((TextView) findViewById(ResourceHelper.getInstance().getIdByName("gamble_waiting_tips"))).setText(word);
        ImageView img = findViewById(ResourceHelper.getInstance().getIdByName("gamble_loading_img"));
        // The cast requires the image's drawable to be an AnimationDrawable, otherwise it throws
        // ClassCastException.
        animationDrawable =  (AnimationDrawable) img.getDrawable();

        return this;
    }

    /**
     * 进度条
     * @return 当前对话框
     */
    public GambleDialog BuildProgress() {

        return this;
    }

    @Override
    public void show() {
        super.show();
        // The animation starts after the window is shown, and the isRunning check keeps a repeated
        // show from restarting it.
        if (animationDrawable!=null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both button handlers dismiss through this override, so the animation is also stopped
        // whenever a button closes the dialog.
        if (animationDrawable!=null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * 确定和取消点击事件的监听方法
     */
    public interface GambleDialogListener{
        /**
         * Called only from the button click handlers, ensure for the ensure button and cancel for
         * the cancel button.
         */
        public void ensure();
        public void cancel();
    }
}
