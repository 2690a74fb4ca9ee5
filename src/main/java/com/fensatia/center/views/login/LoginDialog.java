/*
 * Runs a login activity that shows one of three page objects at a time inside a single FrameLayout
 * and reports the outcome through the static loginListener. Each page receives this activity and
 * calls renewView to switch pages. After a successful server login, a page calls the static
 * recordAccount and identifyAccount helpers. loginListener must be set before the activity starts,
 * because the pages and the back key report through it.
 */
package com.fensatia.center.views.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.fensatia.center.content.ViewProvider;
import com.fensatia.center.logic.GambleLogic;
import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.MetaDataUtils;
import com.fensatia.center.utils.SerializeUtils;
import com.fensatia.center.utils.PreferenceUtils;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.center.views.other.IdentificationDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginDialog extends Activity {

    private Activity mActivity;
    /**
     * Static, so the caller can set it before launching the activity by Intent. Every page, and
     * onBackPressed, reports success or failure through it.
     */
    public static ILoginListenerCenter loginListener = null;
    private FrameLayout container;
    /**
     * The page now attached to the container. It is assigned only inside renewView.
     */
    private ViewProvider currentView;

    private LoginView loginView;
    private PhoneLoginVIew phoneLoginVIew;
    private RegisterView registerView;

    /**
     * Codes accepted by renewView. Any other code leaves currentView unchanged, so the same page
     * is removed and re-added.
     */
    public static final int VIEW_LOGIN = 0;
    public static final int VIEW_PHONE_LOGIN = 1;
    public static final int VIEW_REGISTER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        container = new FrameLayout(mActivity);
        // All three pages are built once and kept, so switching back and forth reuses the same
        // views and keeps whatever the user typed.
        loginView = new LoginView(this);
        phoneLoginVIew = new PhoneLoginVIew(this);
        registerView = new RegisterView(this);
        renewView(VIEW_LOGIN);
    }

    public void renewView(int viewCode) {
        // Clearing first keeps only one page attached. Without it, the old page would stay stacked
        // under the new one in the FrameLayout.
        container.removeAllViews();
        switch (viewCode) {
            case VIEW_LOGIN:
                currentView = loginView;
                break;
            case VIEW_PHONE_LOGIN:
                currentView = phoneLoginVIew;
                break;
            case VIEW_REGISTER:
                currentView = registerView;
                break;
        }
        container.addView(currentView.getContent());
        setContentView(container);
        container.requestFocus();
    }

    /**
     * 记录当前账号密码到Preference，当前账号排在最前
     */
    public static void recordAccount(Context context, String username, String password) {

        // The stored value is a serialized LinkedHashMap from username to password. Its insertion
        // order is the order LoginView lists saved accounts in.
        String old = PreferenceUtils.getString(context, PreferenceUtils.KEY_ACCOUNT);
        LinkedHashMap<String, String> accountMap = new LinkedHashMap<String, String>();

        if (TextUtils.isEmpty(old)) {
            accountMap.put(username, password);
        } else {
            // Rebuilding into a fresh map moves the current account to the front and keeps the
            // others in their relative order. For example, stored {b, a, c} with a login as a
            // gives {a, b, c}; a login as a new user d gives {d, b, a, c}.
            LinkedHashMap<String, String> deserialize = (LinkedHashMap<String, String>) SerializeUtils.deserialize(old);
            if (deserialize.containsKey(username)) {
                deserialize.remove(username);
            }
            accountMap.put(username, password);
            for (String key : deserialize.keySet()) {
                accountMap.put(key, deserialize.get(key));
            }
        }
        PreferenceUtils.putString(context, PreferenceUtils.KEY_ACCOUNT, SerializeUtils.serialize(accountMap));
        // The last name and password are also stored on their own, each serialized, so LoginView
        // can prefill its fields from them.
        PreferenceUtils.putString(context, PreferenceUtils.KEY_LAST_LOGIN_NAME, SerializeUtils.serialize(username));
        PreferenceUtils.putString(context, PreferenceUtils.KEY_LAST_LOGIN_PASSWORD, SerializeUtils.serialize(password));
    }

    /**
     * 弹出实名认证提醒，确认后跳转实名认证页面
     */
    public static void identifyAccount(final LoginResult loginResult, final Map<String, String> info) {
        // Built on GambleLogic's current activity rather than on the login activity, because the
        // pages call finish on the login activity right after calling this.
        new GambleDialog(GambleLogic.getCurrentActivity())
                .BuildConfirm(
                        "实名认证提醒",
                        "根据国家规定，所有网络游戏用户均须使用有效身份信息，否则不可进行游戏！",
                        "开始认证", "退出账号",
                        false,
                        new GambleDialog.GambleDialogListener() {
                            @Override
                            public void ensure() {
                                // Results are handed over through static fields instead of Intent
                                // extras, so they must be set before startActivity.
                                IdentificationDialog.loginResult = loginResult;
                                IdentificationDialog.info = info;
                                GambleLogic.getCurrentActivity().startActivity(new Intent(GambleLogic.getCurrentActivity(), IdentificationDialog.class));
                            }

                            @Override
                            public void cancel() {
                                // Declining verification logs the user out through GambleLogic
                                // instead of reporting a failed login.
                                GambleLogic.notifyLogout(false);
                            }
                        }).show();
    }

    @Override
    public void onBackPressed() {
        Logger.infoWithTag("GambleCenter_Common", "GAMBLE_LOGIN_DISMISS: " + MetaDataUtils.getMetaBoolean(mActivity, "GAMBLE_LOGIN_DISMISS", true));
        // The GAMBLE_LOGIN_DISMISS flag read through MetaDataUtils defaults to true. When it is
        // false, the back key is ignored and the login screen stays open.
        if (!MetaDataUtils.getMetaBoolean(mActivity, "GAMBLE_LOGIN_DISMISS", true)) {
            return;
        }
        // Leaving with the back key counts as a failed login for the listener before the activity
        // closes.
        loginListener.onFail("取消登陆");
        finish();
    }
}
