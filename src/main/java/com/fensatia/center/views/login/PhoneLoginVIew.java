/*
 * Builds the phone-number login page. One button requests a verification code for the number, and
 * a countdown then blocks that button for 60 seconds. The login button posts the number together
 * with the code. A successful code request stores the server's PhoneCodeResult, whose signature
 * and timeout are sent with the later login. A successful login follows the same path as the
 * account page, except that no credentials are saved and isRegister is "true".
 */
package com.fensatia.center.views.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensatia.center.logic.ApiConfig;
import com.fensatia.center.content.ViewProvider;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.beans.PhoneCodeResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.ConnectionUtil;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.utils.ToastUtils;
import com.fensatia.center.utils.ValidatorUtils;
import com.fensatia.center.views.other.GambleDialog;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginVIew implements View.OnClickListener, ViewProvider {

    private LoginDialog loginDialog;

    private Activity mActivity;

    private View content;

    private EditText et_phoneNumber;

    private EditText et_code;

    private TextView tv_code;

    private TextView btn_jumpLogin;

    private Button btn_phoneLogin;

    /**
     * Static, so the remaining seconds are shared by every instance of this page. It counts down
     * from 60 and is set back to 60 when it reaches zero.
     */
    private static int coolDown = 60;

    /**
     * Null until a code request succeeds. Until then, login requests leave out code_sign and
     * code_timeout.
     */
    private PhoneCodeResult phoneCodeResult;

    PhoneLoginVIew(LoginDialog loginDialog) {
        mActivity = loginDialog;
        this.loginDialog = loginDialog;
        content = LayoutInflater.from(mActivity).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_view_phone_login"), null);
        et_phoneNumber = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_phone_number"));
        et_code = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_phone_code"));
        tv_code = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_phone_get_code"));
        btn_jumpLogin = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_login_page"));
        btn_phoneLogin = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_phone_game_login"));
        tv_code.setOnClickListener(this);
        btn_jumpLogin.setOnClickListener(this);
        btn_phoneLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_code.getId()) {
            // Nothing is sent if the number fails validation.
            if (ValidatorUtils.validatePhone(mActivity, et_phoneNumber.getText().toString())) {
                Map<String, String> params = new HashMap<>();
                params.put("pos", "1");
                params.put("phone", et_phoneNumber.getText().toString());
                params.put("ct", "send_code");
                params.put("ac", "index");
                ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, PhoneCodeResult.class, new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T responseBeanCenter) {
                        if (responseBeanCenter.getCode() == 0) {
                            /**
                             * 发送验证码成功
                             */
                            ToastUtils.showLongToast(mActivity, "验证码已发送,请注意查收!");
                            // Saved before the countdown starts so that the login request can
                            // carry its signature and timeout.
                            phoneCodeResult = (PhoneCodeResult) responseBeanCenter;
                            // The countdown starts only after the server accepts the request, so a
                            // failed send leaves the button usable at once.
                            coolDownGetCode();
                        } else {
                            ToastUtils.showShortToast(mActivity, "发送验证码失败!");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Logger.errorWithTag("GambleCenter_Common", "发送验证码失败!: " + msg);
                        ToastUtils.showShortToast(mActivity, "发送验证码失败!");
                    }
                });
            }
        } else if (v.getId() == btn_jumpLogin.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_LOGIN);
        } else if (v.getId() == btn_phoneLogin.getId()) {
            // Requires a valid number and a non-empty code. An empty code returns here without
            // showing a message.
            if (!ValidatorUtils.validatePhone(mActivity,et_phoneNumber.getText().toString())
                    || TextUtils.isEmpty(et_code.getText().toString())) {
                return;
            }

            final GambleDialog gambleDialog = new GambleDialog(mActivity).BuildWaiting("正在登陆");
            gambleDialog.show();

            Map<String, String> params = new HashMap<>();
            params.put("mode", "1");
            params.put("account", et_phoneNumber.getText().toString());
            params.put("code", et_code.getText().toString());
            // Without an earlier successful code request, the login goes out with only the number
            // and the code.
            if (phoneCodeResult != null) {
                params.put("code_sign", phoneCodeResult.getCode_sign());
                params.put("code_timeout", String.valueOf(phoneCodeResult.getTimeout()));
            }
            params.put("ct", "user");
            params.put("ac", "login");
            ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, LoginResult.class, new IConnectionListenerCenter() {
                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T responseBeanCenter) {
                    final LoginResult loginResult = (LoginResult) responseBeanCenter;
                    if (loginResult.getCode() == 0) {
                        // Same session copy into GambleLogic as on the account page.
                        GambleLogic.accountName = loginResult.getName();
                        GambleLogic.userId = loginResult.getUser_id();
                        GambleLogic.password = loginResult.getPassword();
                        GambleLogic.phone = loginResult.getPhone();
                        GambleLogic.realNameStatus = loginResult.getReal_name_status();

                        // Built like the account page's map. Unlike that page, this path never
                        // calls recordAccount, so phone logins are not added to the saved-account
                        // list.
                        Map<String, String> info = new HashMap<>();
                        info.put("uid", loginResult.getUser_id());
                        info.put("time", String.valueOf(loginResult.getTimestamp()));
                        info.put("sign", loginResult.getSign());
                        info.put("eliminate", String.valueOf(loginResult.getEliminate()));
                        /**
                         * 手机登陆默认视为已注册
                         */
                        info.put("isRegister", "true");

                        /**
                         * 服务器未开启实名认证 or 账号已实名认证
                         */
                        if (loginResult.getLogin_real_name_cfg() == 0 || loginResult.getReal_name_status() == 1) {
                            /**
                             * 不需要认证，直接回调成功
                             */
                            loginDialog.loginListener.onSuccess(GSONUtil.convertToString(info));
                        } else {
                            /**
                             * 先实名认证
                             */
                            loginDialog.identifyAccount(loginResult, info);
                        }
                        /**
                         * 销毁登录窗口
                         */
                        loginDialog.finish();
                    } else {
                        // A non-zero code sends the server message to the listener and keeps the
                        // page open.
                        loginDialog.loginListener.onFail(responseBeanCenter.getMsg());
                    }
                    gambleDialog.dismiss();
                }

                @Override
                public void onFail(String msg) {
                    /**
                     * 登陆失败
                     */
                    Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                    // A network failure is reported with a prefixed message, and the waiting
                    // dialog is closed.
                    loginDialog.loginListener.onFail("官网SDK发起网络请求失败: " + msg);
                    gambleDialog.dismiss();
                }
            });
        }
    }

    @Override
    public View getContent() {
        return content;
    }


    private void coolDownGetCode() {
        // The clickable flag marks a running countdown. A second successful request during it
        // would otherwise start another timer and decrement the shared coolDown twice per second.
        if (!tv_code.isClickable()) {
            return; // 倒计时已在进行
        }
        // Greys the button out and shows the full count before the first tick.
        tv_code.setTextColor(Color.parseColor("#a9aba9"));
        tv_code.setBackgroundResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_gray_shape"));
        tv_code.setClickable(false);
        tv_code.setText("等待" + coolDown + "s");
        // Each tick runs after 1000 ms on the view's thread and reposts itself while time remains.
        // Trace: the text starts at 60s, the first tick makes it 59s, and the tick that reaches 0
        // restores the button, so it stays disabled for about 60 seconds.
        tv_code.postDelayed(new Runnable() {
            @Override
            public void run() {
                coolDown--;
                if (coolDown <= 0) {
                    coolDown = 60;
                    tv_code.setText("获取验证码");
                    tv_code.setClickable(true);
                    // Restores the enabled text colors and background that were replaced when the
                    // countdown began.
                    tv_code.setTextColor(tv_code.getResources().getColorStateList(ResourceHelper.getInstance().getDrawableIdByName("gamble_text_color_5_selector")));
                    tv_code.setBackgroundResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_org_gray_shape"));
                } else {
                    tv_code.setText("等待" + coolDown + "s");
                    tv_code.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }
}
