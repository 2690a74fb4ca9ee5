/*
 * Builds the password-change page shown inside AccountCenter, with two tabs: change by old
 * password, or change by an SMS code sent to the bound phone. The constructor inflates the layout
 * and three ViewStubs and prefills fields from the static GambleLogic values; onClick then routes
 * every tab and button tap. Both submit paths check input, raise the amending flag, post
 * asynchronously to ApiConfig.baseUrl and clear the flag in either callback. On success the new
 * password goes into GambleLogic, is recorded through LoginDialog and the host activity finishes.
 * The code path needs an earlier send_code success, which fills code_sign and code_timeout.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensatia.center.logic.ApiConfig;
import com.fensatia.center.content.ViewProvider;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.beans.PhoneCodeBeanCenter;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.ConnectionUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.utils.ToastUtils;
import com.fensatia.center.utils.ValidatorUtils;
import com.fensatia.center.views.login.LoginDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for its own tabs and buttons and as the ViewProvider whose
 * getContent hands the inflated root to the host.
 */
public class PasswordPage implements View.OnClickListener, ViewProvider {
    private View content;
    private Activity mActivity;
    /**
     * Holds the same object as mActivity; it is used only to finish the host after a successful
     * change.
     */
    private AccountCenter accountCenter;

    private TextView tv_password, tv_phone;
    private LinearLayout view_password, view_phone, view_noPhone;

    private EditText et_userName, et_oldPassword, et_newPassword;
    private Button btn_password_ensure;

    private TextView tv_phoneNumber;
    private EditText et_phone_newPassword, et_code;
    private Button btn_getCode, btn_phone_ensure;

    /**
     * Highlight color for the selected tab, read once from the gamble_nav resource; the unselected
     * tab label is set to black.
     */
    private int color = 0;
    /**
     * True while a password request is in flight; both submit buttons check it, so only one change
     * request runs at a time, and each callback resets it.
     */
    private boolean amending = false;

    /**
     * Filled at submit time; code_sign and code_timeout stay empty until a send_code request
     * succeeds, and a later successful send overwrites them.
     */
    private String old_password = "", new_password = "", code = "", code_sign = "", code_timeout = "";

    /**
     * Seconds left in the resend countdown; being static, one value is shared by all PasswordPage
     * instances, and it is reset to 60 when it reaches zero.
     */
    public static int coolDown = 60;

    /**
     * The host AccountCenter passes itself as both Activity and owner. Order matters: initView
     * finds the three panels, so it must run before showPasswordView, which would otherwise touch
     * null fields.
     */
    PasswordPage(AccountCenter activity) {
        this.mActivity = activity;
        this.accountCenter = activity;
        // Inflated with a null parent, so whoever calls getContent attaches the root.
        content = LayoutInflater.from(mActivity).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_password_amend"), null);
        tv_password = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_check_userpwd"));
        tv_phone = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_check_phone"));
        color = mActivity.getResources().getColor(ResourceHelper.getInstance().getColorIdByName("gamble_nav"));
        tv_password.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_password.setTextColor(color);
        initView();
        showPasswordView();
    }

    /**
     * Inflates the three ViewStubs first because the panels and inputs looked up afterwards live
     * inside them; an inflated ViewStub leaves the hierarchy, so a second call would find no stub.
     */
    private void initView() {
        ((ViewStub) content.findViewById(ResourceHelper.getInstance().getIdByName("viewstub_pwd_data"))).inflate();
        ((ViewStub) content.findViewById(ResourceHelper.getInstance().getIdByName("viewstub_phone_nodata"))).inflate();
        ((ViewStub) content.findViewById(ResourceHelper.getInstance().getIdByName("viewstub_phone_data"))).inflate();

        view_password = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_ll_userpwd"));
        view_phone = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_ll_phone"));
        view_noPhone = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_ll_phone_nodata"));
        et_userName = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_et_username"));
        et_oldPassword = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_et_oldPassword"));
        et_newPassword = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_et_newPassword"));
        btn_password_ensure = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_user_update_pwd"));
        tv_phoneNumber = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_tv_mobile"));
        et_code = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_et_code"));
        et_phone_newPassword = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_et_newpwd"));
        btn_getCode = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_get_code"));
        btn_phone_ensure = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_phone_update_pwd"));

        // Prefills username and old password from GambleLogic, so the old-password field starts
        // with the stored password and can still be edited.
        et_userName.setText(GambleLogic.accountName);
        et_oldPassword.setText(GambleLogic.password);
        btn_password_ensure.setOnClickListener(this);

        tv_phoneNumber.setText(GambleLogic.phone);
        btn_getCode.setOnClickListener(this);
        btn_phone_ensure.setOnClickListener(this);
    }

    private void showPasswordView() {
        view_phone.setVisibility(View.GONE);
        view_noPhone.setVisibility(View.GONE);
        view_password.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the panel from GambleLogic.phone: null or empty shows view_noPhone, so the code flow
     * is reachable only when a phone is bound.
     */
    private void showPhoneView() {
        view_password.setVisibility(View.GONE);
        if(TextUtils.isEmpty(GambleLogic.phone)) {
            view_phone.setVisibility(View.GONE);
            view_noPhone.setVisibility(View.VISIBLE);
        } else {
            view_noPhone.setVisibility(View.GONE);
            view_phone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the in-memory password first, so later same-password checks compare against the new
     * value, then records the account name and new password and closes the host. new_password was
     * set by the submit branch, and the amending flag blocks other submits until this runs.
     */
    private void amendSuccess() {
        GambleLogic.password = new_password;
        LoginDialog.recordAccount(mActivity, GambleLogic.accountName, new_password);
        ToastUtils.showShortToast(mActivity, "密码修改成功!");
        accountCenter.finish();
    }

    private void amendFail(String msg) {
        ToastUtils.showShortToast(mActivity, "密码修改失败:" + msg);
    }

    /**
     * Starts a once-per-second countdown on the resend button; the isClickable check makes a
     * second call a no-op while one runs, so two Runnables never decrement coolDown together.
     * Example: starting at 60 the text shows 等待60s, after 1 s coolDown is 59, and on the 60th tick
     * it hits 0, resets to 60 and the button is restored.
     */
    private void coolDownGetCode() {
        if (!btn_getCode.isClickable()) {
            return; // 倒计时已在进行
        }
        btn_getCode.setTextColor(Color.parseColor("#a9aba9"));
        btn_getCode.setBackgroundResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_gray_shape"));
        btn_getCode.setClickable(false);
        btn_getCode.setText("等待" + coolDown + "s");
        // The Runnable reposts itself every second on the button's handler, so each tick runs on
        // the UI thread and may touch the view directly.
        btn_getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                coolDown--;
                // Returning without reposting ends the loop; the button styles are then switched
                // back to the enabled look.
                if (coolDown <= 0) {
                    coolDown = 60;
                    btn_getCode.setText("获取验证码");
                    btn_getCode.setClickable(true);
                    btn_getCode.setTextColor(btn_getCode.getResources().getColorStateList(
                            ResourceHelper.getInstance().getDrawableIdByName("gamble_text_color_5_selector")));
                    btn_getCode.setBackgroundResource(ResourceHelper.getInstance()
                            .getDrawableIdByName("gamble_org_gray_shape"));
                    return;
                }
                btn_getCode.setText("等待" + coolDown + "s");
                btn_getCode.postDelayed(this, 1000);
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by comparing view ids across the two tab labels and three buttons.
        if(view.getId() == tv_password.getId()) {
            tv_password.setTextColor(color);
            tv_phone.setTextColor(Color.BLACK);
            showPasswordView();
        } else if(view.getId() == tv_phone.getId()) {
            tv_password.setTextColor(Color.BLACK);
            tv_phone.setTextColor(color);
            showPhoneView();
        } else if(view.getId() == btn_password_ensure.getId()) {
            // Rejects a new submit while a request from either submit button is pending.
            if(amending) {
                ToastUtils.showShortToast(mActivity, "请求已发送,请等候!");
                return;
            }

            old_password = et_oldPassword.getText().toString();
            new_password = et_newPassword.getText().toString();
            // Empty-field and same-password checks return with a toast before the flag is raised,
            // so they never lock the page.
            if(TextUtils.isEmpty(old_password)) {
                ToastUtils.showShortToast(mActivity, "旧密码不能为空");
                return;
            }
            if(TextUtils.isEmpty(new_password)) {
                ToastUtils.showShortToast(mActivity, "新密码不能为空");
                return;
            }
            // The new value is compared with GambleLogic.password, not with the typed old-password
            // field.
            if(new_password.equals(GambleLogic.password)) {
                ToastUtils.showShortToast(mActivity, "新密码与旧密码不能一致");
                return;
            }
            // Raised before validation; if validatePassword rejects the input the else branch
            // clears it again, so a failed validation never leaves the page locked.
            amending = true;
            if(ValidatorUtils.validatePassword(mActivity, new_password)) {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", GambleLogic.userId);
                // This request sends mode "0" with old_password; the code path sends mode "1" with
                // code, code_sign and code_timeout instead.
                params.put("mode", "0");
                params.put("new_password", new_password);
                params.put("old_password", old_password);
                params.put("ct", "user");
                params.put("ac", "password");
                ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, ResponseBeanCenter.class,
                        new IConnectionListenerCenter() {
                            @Override
                            public <T extends ResponseBeanCenter> void onSuccess(T t) {
                                // Cleared before branching so the user can retry after a
                                // rejection; code 0 counts as success, any other code shows the
                                // server message through amendFail.
                                amending = false;
                                if (t.getCode() == 0) {
                                    amendSuccess();
                                } else {
                                    amendFail(t.getMsg());
                                }
                            }

                            @Override
                            public void onFail(String responseMessage) {
                                // A transport failure also clears the flag; the error is logged
                                // and shown, and GambleLogic is left unchanged.
                                amending = false;
                                Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: "
                                        + responseMessage);
                                ToastUtils.showShortToast(mActivity, "发起网络请求失败: " + responseMessage);
                            }
                        });
            } else {
                amending = false;
            }
        } else if(view.getId() == btn_getCode.getId()) {
            // Requests a code for the stored GambleLogic.phone with pos "5"; the countdown, and
            // with it the unclickable button, starts only once the server accepts the request.
            Map<String, String> params = new HashMap<>();
            params.put("phone", GambleLogic.phone);
            params.put("pos", "5");
            params.put("ct", "send_code");
            params.put("ac", "index");
            ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, PhoneCodeBeanCenter.class,
                    new IConnectionListenerCenter() {
                        @Override
                        public <T extends ResponseBeanCenter> void onSuccess(T t) {
                            // The cast holds because PhoneCodeBeanCenter.class was passed as the
                            // response type.
                            PhoneCodeBeanCenter codeResult = (PhoneCodeBeanCenter) t;
                            if (codeResult.getCode() == 0) {
                                ToastUtils.showShortToast(mActivity, "验证码发送成功,请查收!");
                                // Starts the countdown, then stores code_sign and the timeout as
                                // text; both are sent back with the code-based submit.
                                coolDownGetCode();
                                code_sign = codeResult.getCode_sign();
                                code_timeout = String.valueOf(codeResult.getTimeout());
                            } else {
                                ToastUtils.showShortToast(mActivity, "验证码发送失败:" + t.getMsg());
                            }
                        }

                        @Override
                        public void onFail(String responseMessage) {
                            Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: "
                                    + responseMessage);
                            ToastUtils.showShortToast(mActivity, "发起网络请求失败: " + responseMessage);
                        }
                    });
        } else if(view.getId() == btn_phone_ensure.getId()) {
            if(amending) {
                ToastUtils.showShortToast(mActivity, "请求已发送,请等候!");
                return;
            }

            // Checks run in order: pending request, empty code, empty new password, same as stored
            // password, then no code requested yet; each failure shows its toast and returns
            // before the flag is raised.
            code = et_code.getText().toString();
            if(TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast(mActivity, "验证码不能为空");
                return;
            }
            new_password = et_phone_newPassword.getText().toString();
            if(TextUtils.isEmpty(new_password)) {
                ToastUtils.showShortToast(mActivity, "新密码不能为空");
                return;
            }
            if(new_password.equals(GambleLogic.password)) {
                ToastUtils.showShortToast(mActivity, "新密码与旧密码不能一致");
                return;
            }
            // Blocks submitting a typed code before any send_code success on this page instance,
            // since both values start empty.
            if(TextUtils.isEmpty(code_sign) || TextUtils.isEmpty(code_timeout)) {
                ToastUtils.showShortToast(mActivity, "请获取验证码");
                return;
            }

            // Same pattern as the old-password path: raised before validation and cleared by the
            // else branch or by either callback.
            amending = true;
            if(ValidatorUtils.validatePassword(mActivity, new_password)) {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", GambleLogic.userId);
                params.put("mode", "1");
                params.put("new_password", new_password);
                params.put("code", code);
                params.put("code_sign", code_sign);
                params.put("code_timeout", code_timeout);
                params.put("ct", "user");
                params.put("ac", "password");
                ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, ResponseBeanCenter.class,
                        new IConnectionListenerCenter() {
                            @Override
                            public <T extends ResponseBeanCenter> void onSuccess(T t) {
                                amending = false;
                                if (t.getCode() == 0) {
                                    amendSuccess();
                                } else {
                                    amendFail(t.getMsg());
                                }
                            }

                            @Override
                            public void onFail(String responseMessage) {
                                amending = false;
                                Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: "
                                        + responseMessage);
                                ToastUtils.showShortToast(mActivity, "发起网络请求失败: " + responseMessage);
                            }
                        });
            } else {
                amending = false;
            }
        }
    }

    /**
     * Returns the root inflated in the constructor on every call.
     */
    @Override
    public View getContent() {
        return content;
    }
}
