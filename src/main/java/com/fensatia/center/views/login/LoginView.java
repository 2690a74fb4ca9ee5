/*
 * Builds the account-and-password login page. It inflates its layout by resource name, prefills
 * the last saved credentials and offers saved accounts in a drop-down popup. On login it posts the
 * credentials. A successful response is copied into static fields on GambleLogic and the account
 * is saved through LoginDialog.recordAccount. Then either success is reported or real-name
 * verification starts, and the dialog finishes. The other buttons switch pages through renewView
 * or toggle password visibility.
 */
package com.fensatia.center.views.login;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fensatia.center.logic.ApiConfig;
import com.fensatia.center.content.ViewProvider;
import com.fensatia.center.adapter.AccountSelectItemAdapter;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.beans.AccountBean;
import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.ConnectionUtil;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.utils.SerializeUtils;
import com.fensatia.center.utils.PreferenceUtils;
import com.fensatia.center.utils.ValidatorUtils;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.center.views.other.GambleEditLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginView implements View.OnClickListener, ViewProvider {

    private LoginDialog loginDialog;

    private Activity mActivity;

    private View content;

    private EditText et_userName;

    private GambleEditLinearLayout userNameLayout;

    private TextView btn_phoneLogin;

    private Button btn_login;

    private Button btn_jumpRegister;

    private EditText et_password;

    private ImageView btn_popup;

    private ImageView passwordEye;

    private PopupWindow popupWindow;

    /**
     * Layout holding the saved-account list. It is inflated separately from content because it is
     * shown inside a PopupWindow.
     */
    private View selectView;

    private ListView accountListView;

    /**
     * True while the password is shown as plain text; flipped by the eye button.
     */
    private boolean canSee = false;

    public LoginView(LoginDialog loginDialog) {
        mActivity = loginDialog;
        this.loginDialog = loginDialog;
        // Layout and view ids are looked up by name at run time through ResourceHelper rather than
        // through generated R fields.
        content = LayoutInflater.from(loginDialog).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_view_login"), null);
        et_userName = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_username"));
        et_password = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_password"));
        btn_popup = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_select"));
        passwordEye = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_pass_eye"));
        selectView = LayoutInflater.from(content.getContext()).inflate(ResourceHelper.getInstance().getLayoutIdByName("gamble_login_select"), null);
        accountListView = selectView.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_select_list_view"));
        userNameLayout = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_username_layout"));
        btn_phoneLogin = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_phone_login_page"));
        btn_login = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_login"));
        btn_jumpRegister = content.findViewById(ResourceHelper.getInstance().getIdByName("gamble_login_account_fast_register"));

        btn_popup.setOnClickListener(this);
        passwordEye.setOnClickListener(this);
        btn_phoneLogin.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_jumpRegister.setOnClickListener(this);

        // All reading of stored accounts sits in one try block. If any read or deserialization
        // step throws, the error is logged, later steps are skipped and popupWindow is never
        // created, which is why onClick checks it for null.
        try {
            String account = PreferenceUtils.getString(loginDialog, PreferenceUtils.KEY_ACCOUNT);
            String lastName = SerializeUtils.deserialize(PreferenceUtils.getString(loginDialog, PreferenceUtils.KEY_LAST_LOGIN_NAME)).toString();
            String lastPassword = SerializeUtils.deserialize(PreferenceUtils.getString(loginDialog, PreferenceUtils.KEY_LAST_LOGIN_PASSWORD)).toString();

            if (!TextUtils.isEmpty(lastName)) {
                et_userName.setText(lastName);
            }

            if (!TextUtils.isEmpty(lastPassword)) {
                et_password.setText(lastPassword);
            }

            // Final so the item click listener can index into it. List positions follow the stored
            // map's order, with the most recent login first.
            final ArrayList<AccountBean> accountList = new ArrayList<AccountBean>();
            if (!TextUtils.isEmpty(account)) {
                LinkedHashMap<String, String> accountMap = (LinkedHashMap<String, String>) SerializeUtils.deserialize(PreferenceUtils.getString(loginDialog, PreferenceUtils.KEY_ACCOUNT));
                for (String name : accountMap.keySet()) {
                    AccountBean accountBean = new AccountBean();
                    accountBean.setAccountName(name);
                    accountBean.setPassword(accountMap.get(name));
                    accountList.add(accountBean);
                }
            }

            accountListView.setAdapter(new AccountSelectItemAdapter(loginDialog, accountList));
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an entry fills both fields from the stored pair and closes the
                    // popup.
                    et_userName.setText(accountList.get(position).getAccountName());
                    et_password.setText(accountList.get(position).getPassword());
                    popupWindow.dismiss();
                }
            });
            // The true argument makes the popup focusable. Together with the background drawable
            // set next, this lets a touch outside close it.
            popupWindow = new PopupWindow(selectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popupWindow.setBackgroundDrawable(ResourceHelper.getInstance().getDrawableById(ResourceHelper.getInstance().getDrawableIdByName("gamble_login_select_bg")));
            // The arrow icon is reset on every dismissal, whether by an item pick or an outside
            // touch, so it matches the popup state.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    btn_popup.setImageResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_login_register_arrow_down"));
                }
            });
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button on the page uses this listener; the clicked one is found by comparing view
        // ids.
        if (v.getId() == btn_popup.getId()) {
            Logger.errorWithTag("GambleCenter_Common", "btn_popup");
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    btn_popup.setImageResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_login_register_arrow_down"));
                } else {
                    btn_popup.setImageResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_login_register_arrow_up"));
                    // The list opens below the username field's layout while the arrow points up.
                    popupWindow.showAsDropDown(userNameLayout);
                }
            }
        } else if (v.getId() == btn_phoneLogin.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_PHONE_LOGIN);
        } else if (v.getId() == btn_login.getId()) {

            // A failed validation stops here, before the waiting dialog appears or any request is
            // sent.
            if (!ValidatorUtils.validateUsername(mActivity, et_userName.getText().toString())) {
                return;
            }
            if (!ValidatorUtils.validatePassword(mActivity, et_password.getText().toString())) {
                return;
            }

            // The waiting dialog stays up until one of the two callbacks below dismisses it.
            final GambleDialog gambleDialog = new GambleDialog(mActivity).BuildWaiting("正在登陆");
            gambleDialog.show();

            Map<String, String> params = new HashMap<>();
            // mode "0" marks an account-and-password login. The phone page sends mode "1" with a
            // code in the same ct=user, ac=login request.
            params.put("mode", "0");
            params.put("account", et_userName.getText().toString());
            params.put("password", et_password.getText().toString());
            params.put("ct", "user");
            params.put("ac", "login");
            // The response is parsed as LoginResult, which is why the cast in onSuccess holds.
            ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, params, LoginResult.class, new IConnectionListenerCenter() {
                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T responseBeanCenter) {
                    final LoginResult loginResult = (LoginResult) responseBeanCenter;
                    if (loginResult.getCode() == 0) {
                        // Copied into static fields on GambleLogic so the session data outlives
                        // this dialog.
                        GambleLogic.accountName = loginResult.getName();
                        GambleLogic.userId = loginResult.getUser_id();
                        GambleLogic.password = loginResult.getPassword();
                        GambleLogic.phone = loginResult.getPhone();
                        GambleLogic.realNameStatus = loginResult.getReal_name_status();

                        // This map is what the listener receives, converted to JSON by GSONUtil.
                        // isRegister is "false" for an account login and "true" on the phone page.
                        Map<String, String> info = new HashMap<>();
                        info.put("uid", loginResult.getUser_id());
                        info.put("time", String.valueOf(loginResult.getTimestamp()));
                        info.put("sign", loginResult.getSign());
                        info.put("eliminate", String.valueOf(loginResult.getEliminate()));
                        info.put("isRegister", "false");

                        // Saves the credentials typed in the fields, not those in the response,
                        // and puts this account first in the stored list.
                        loginDialog.recordAccount(mActivity, et_userName.getText().toString(), et_password.getText().toString());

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
                        // A non-zero code passes the server message to the listener and leaves the
                        // login page open for another try.
                        loginDialog.loginListener.onFail(responseBeanCenter.getMsg());
                    }
                    // Runs in both branches, after the result has been handled.
                    gambleDialog.dismiss();
                }

                @Override
                public void onFail(String msg) {
                    /**
                     * 登陆失败
                     */
                    Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                    // A network failure is also reported to the listener with a prefixed message,
                    // and the page stays open.
                    loginDialog.loginListener.onFail("官网SDK发起网络请求失败: " + msg);
                    gambleDialog.dismiss();
                }
            });

        } else if (v.getId() == btn_jumpRegister.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_REGISTER);
        } else if (v.getId() == passwordEye.getId()) {
            Logger.errorWithTag("GambleCenter_Common", "passwordEye");
            // Switching between PasswordTransformationMethod and HideReturnsTransformationMethod
            // masks or reveals the text, and the icon changes with canSee.
            if (canSee) {
                canSee = false;
                passwordEye.setImageResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_eye_close"));
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                canSee = true;
                passwordEye.setImageResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_eye_open"));
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public View getContent() {
        // Returns the same inflated view each time; LoginDialog attaches it to its container.
        return content;
    }
}
