/*
 * Builds the page that binds a phone number to the account, or unbinds the one already stored in
 * GambleLogic.phone. The constructor sets the labels and field state from the current phone: when
 * one is bound the number field is locked and prefilled, otherwise the user types a number.
 * onClick requests an SMS code, keeps the returned code_sign and timeout, and on submit posts
 * bind_phone or unbind_phone with them, guarded by the binding flag. A successful call updates
 * GambleLogic.phone and finishes the AccountCenter host.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.HashMap;
import java.util.Map;

public class PhonePage implements View.OnClickListener, ViewProvider {
    private Activity mActivity;
    private View content;
    private AccountCenter accountCenter;

    private EditText et_phone, et_code;
    private Button btn_getCode, btn_ensure;

    /**
     * True while a bind or unbind request is pending; raised only after the input checks pass and
     * cleared in each callback or when phone validation fails.
     */
    private boolean binding = false;

    /**
     * code_sign and code_timeout stay empty until a send_code success; submit refuses to post
     * while either is empty, and a later successful send replaces both.
     */
    private String code = "", code_sign = "", code_timeout = "";

    /**
     * Static countdown separate from PasswordPage.coolDown, shared by all PhonePage instances and
     * reset to 60 once it runs out.
     */
    public static int coolDown = 60;

    /**
     * Labels and field lock are set once here, while onClick reads GambleLogic.phone again on each
     * tap to choose pos and endpoint.
     */
    PhonePage(AccountCenter activity) {
        this.mActivity = activity;
        this.accountCenter = activity;
        content = LayoutInflater.from(mActivity).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_bound_phone"), null);
        et_phone = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_phone_number"));
        et_code = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_et_code"));
        btn_getCode = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_get_code"));
        btn_ensure = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_btn_bind"));

        if(!TextUtils.isEmpty(GambleLogic.phone)) {
            // TYPE_NULL plus no focus keeps the bound number from being edited, and this text is
            // what the unbind request sends.
            et_phone.setInputType(InputType.TYPE_NULL);
            et_phone.setFocusable(false);
            et_phone.setText(GambleLogic.phone);
            btn_ensure.setText("解除绑定");
        } else {
            btn_ensure.setText("绑定手机");
        }

        btn_getCode.setOnClickListener(this);
        btn_ensure.setOnClickListener(this);
    }

    /**
     * Same countdown as the password page: ignored while one is running, otherwise it ticks from
     * coolDown down to 0 once a second and then restores the button; starting at 60 the text goes
     * 等待60s, 等待59s and resets after 60 ticks.
     */
    private void coolDownGetCode() {
        if (!btn_getCode.isClickable()) {
            return; // 倒计时已在进行
        }
        btn_getCode.setTextColor(Color.parseColor("#a9aba9"));
        btn_getCode.setBackgroundResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_gray_shape"));
        btn_getCode.setClickable(false);
        btn_getCode.setText("等待" + coolDown + "s");
        btn_getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                coolDown--;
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
        // Picks phone and pos from the bind state at tap time: the stored phone with pos "4" when
        // one is bound, otherwise the typed text with pos "3". validatePhone runs only on submit,
        // not before this request.
        if(view.getId() == btn_getCode.getId()) {
            Map<String, String> params = new HashMap<>();
            if(!TextUtils.isEmpty(GambleLogic.phone)) {
                params.put("phone", GambleLogic.phone);
                params.put("pos", "4");
            } else {
                params.put("phone", et_phone.getText().toString());
                params.put("pos", "3");
            }
            params.put("ct", "send_code");
            params.put("ac", "index");
            ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, PhoneCodeBeanCenter.class,
                    new IConnectionListenerCenter() {
                        @Override
                        public <T extends ResponseBeanCenter> void onSuccess(T t) {
                            PhoneCodeBeanCenter codeResult = (PhoneCodeBeanCenter) t;
                            if (codeResult.getCode() == 0) {
                                ToastUtils.showShortToast(mActivity, "验证码发送成功,请查收!");
                                // The countdown begins only on a server success, after which the
                                // values needed for submit are stored.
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
        } else if(view.getId() == btn_ensure.getId()) {
            if(binding) {
                ToastUtils.showShortToast(mActivity, "请求已发送,请等候!");
                return;
            }

            // Checks a pending request, then an empty code, then a missing code_sign or timeout;
            // each returns with a toast before binding is raised.
            code = et_code.getText().toString();
            if(TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast(mActivity, "验证码不能为空");
                return;
            }

            if(TextUtils.isEmpty(code_sign) || TextUtils.isEmpty(code_timeout)) {
                ToastUtils.showShortToast(mActivity, "请获取验证码");
                return;
            }

            // Raised before validatePhone, so the else branch must clear it; otherwise a rejected
            // number would leave the button blocked.
            binding = true;
            if(ValidatorUtils.validatePhone(mActivity, et_phone.getText().toString())) {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", GambleLogic.userId);
                // Sends the field text in both modes; when a phone is bound that text is the
                // locked number set in the constructor.
                params.put("phone", et_phone.getText().toString());
                params.put("code", code);
                params.put("code_sign", code_sign);
                params.put("code_timeout", code_timeout);
                // An empty stored phone selects bind_phone, otherwise unbind_phone; every other
                // parameter is the same.
                if(TextUtils.isEmpty(GambleLogic.phone)) {
                    params.put("ct", "user");
                    params.put("ac", "bind_phone");
                    ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, ResponseBeanCenter.class,
                            new IConnectionListenerCenter() {
                                @Override
                                public <T extends ResponseBeanCenter> void onSuccess(T t) {
                                    binding = false;
                                    if (t.getCode() == 0) {
                                        // Stores the number locally only after the server returns
                                        // code 0, then closes the host.
                                        GambleLogic.phone = et_phone.getText().toString();
                                        ToastUtils.showShortToast(mActivity, "手机绑定成功!");
                                        accountCenter.finish();
                                    } else {
                                        ToastUtils.showShortToast(mActivity, "手机绑定失败:" + t.getMsg());
                                    }
                                }

                                @Override
                                public void onFail(String responseMessage) {
                                    binding = false;
                                    Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: "
                                            + responseMessage);
                                    ToastUtils.showShortToast(mActivity, "发起网络请求失败: " + responseMessage);
                                }
                            });
                } else {
                    params.put("ct", "user");
                    params.put("ac", "unbind_phone");
                    ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, ResponseBeanCenter.class,
                            new IConnectionListenerCenter() {
                                @Override
                                public <T extends ResponseBeanCenter> void onSuccess(T t) {
                                    binding = false;
                                    if (t.getCode() == 0) {
                                        // Set to null rather than an empty string;
                                        // TextUtils.isEmpty treats both as no phone, so both pages
                                        // show the unbound state when next built.
                                        GambleLogic.phone = null;
                                        ToastUtils.showShortToast(mActivity, "手机解绑成功!");
                                        accountCenter.finish();
                                    } else {
                                        ToastUtils.showShortToast(mActivity, "手机解绑失败:" + t.getMsg());
                                    }
                                }

                                @Override
                                public void onFail(String responseMessage) {
                                    binding = false;
                                    Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: "
                                            + responseMessage);
                                    ToastUtils.showShortToast(mActivity, "发起网络请求失败: " + responseMessage);
                                }
                            });
                }
            } else {
                binding = false;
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
