/*
 * Keeps the SDK session in static fields and drives its flow. init loads config and posts an init
 * request to ApiConfig.baseUrl. login opens LoginDialog with a wrapping listener that marks the
 * user logged in and starts the float ball. logout and notifyLogout clear the session. The
 * float-ball methods read isLoggedIn to choose between showing, hiding or tearing down
 * FloatBallController. Because this state is static, every GambleLogic instance shares it.
 */
package com.fensatia.center.logic;

import android.app.Activity;
import android.content.Intent;

import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IExitListenerCenter;
import com.fensatia.center.callbacks.IInitListenerCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.callbacks.ILogoutListenerCenter;
import com.fensatia.center.utils.ConfigReader;
import com.fensatia.center.utils.ConnectionUtil;
import com.fensatia.center.utils.Logger;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.center.utils.ToastUtils;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.center.views.other.GambleDialog;

import java.util.HashMap;
import java.util.Map;

public class GambleLogic {

    /**
     * resetSession clears the account fields but leaves isInitialized, mActivity and
     * logoutListener as they are.
     */
    public static boolean isInitialized = false;
    public static boolean isLoggedIn = false;
    public static Activity mActivity;
    public static String accountName = null;
    public static String userId = null;
    public static String password = null;
    public static String phone = null;
    public static int realNameStatus = 0;
    public static ILogoutListenerCenter logoutListener = null;

    public void init(Activity mActivity, final IInitListenerCenter listener) {
        // The activity is stored and given to ResourceHelper, and config is loaded before the
        // payload is built, since the payload reads ConfigReader's version values.
        GambleLogic.mActivity = mActivity;
        ResourceHelper.setContext(mActivity);
        ConfigReader.load(mActivity);

        Map<String, String> datamap = new HashMap<String, String>();
        datamap.put("versionCode", ConfigReader.SDK_VERSION_INT);
        datamap.put("versionName", ConfigReader.SDK_VERSION);
        datamap.put("ct", "init");
        datamap.put("ac", "index");

        // 初始化请求
        ConnectionUtil.postAsync(mActivity, ApiConfig.baseUrl, datamap, ResponseBeanCenter.class,
                new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T response) {
                        // Only code 0 counts as success; any other code passes the server message
                        // to onFail, and isInitialized stays false.
                        if (response.getCode() == 0) {
                            isInitialized = true;
                            listener.onSuccess(response.getMsg());
                        } else {
                            listener.onFail(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        Logger.errorWithTag("GambleCenter_Common", "官网SDK发起网络请求失败: " + message);
                        listener.onFail("官网SDK发起网络请求失败: " + message);
                    }
                });
    }

    public void login(final Activity activity, final ILoginListenerCenter listener) {
        // The caller's listener is wrapped and placed in a static field on LoginDialog before the
        // dialog activity starts, so a later login call replaces it. On success, isLoggedIn is set
        // before the caller is told, and the float-ball service is started afterwards.
        LoginDialog.loginListener = new ILoginListenerCenter() {
            @Override
            public void onSuccess(String message) {
                isLoggedIn = true;
                ToastUtils.showShortToast(activity, "登陆成功!");
                listener.onSuccess(message);

                FloatBallController.getInstance().init(activity);
            }

            @Override
            public void onFail(String message) {
                ToastUtils.showShortToast(activity, "登陆失败: " + message);
                listener.onFail(message);
            }
        };
        activity.startActivity(new Intent(activity, LoginDialog.class));
    }

    public void addLogoutListener(final Activity activity, ILogoutListenerCenter listener) {
        // Only one logout listener is kept; a second call replaces the first.
        GambleLogic.logoutListener = listener;
    }

    public void logout(Activity activity) {
        // hideFloatBall runs while isLoggedIn is still true, so here the ball only disappears and
        // the controller keeps its bound service.
        hideFloatBall();

        isLoggedIn = false;
        resetSession();
    }

    /**
     * Unlike logout, this destroys the float-ball controller first, then clears the session and
     * passes needRestart to the registered listener. addLogoutListener must have been called
     * beforehand, because the listener is invoked without a check.
     */
    public static void notifyLogout(Boolean needRestart) {
        FloatBallController.getInstance().destroy();

        isLoggedIn = false;
        resetSession();
        logoutListener.onLogout(needRestart);
    }

    public void exit(Activity mActivity, final IExitListenerCenter listener) {
        Logger.infoWithTag("GambleCenter_Common", "exit");
        // Only the confirm button reaches the caller's onExit; cancel only logs.
        new GambleDialog(mActivity).BuildConfirm("退出游戏", "不再多玩一会吗亲?", "退出", "取消", true, new GambleDialog.GambleDialogListener() {
            @Override
            public void ensure() {
                Logger.infoWithTag("GambleCenter_Life", "退出游戏");
                listener.onExit();
            }

            @Override
            public void cancel() {
                Logger.infoWithTag("GambleCenter_Life", "取消退出");
            }
        }).show();
    }


    public void showFloatBall(Activity mActivity) {
        // Before login, nothing is shown.
        if (isLoggedIn) {
            Logger.infoWithTag("GambleCenter_Life", "显示悬浮窗");
            FloatBallController.getInstance().displayFull(mActivity);
        }
    }

    public void hideFloatBall() {
        Logger.infoWithTag("GambleCenter_Life", "隐藏悬浮窗");
        // When logged in, the ball only disappears. Otherwise the controller is destroyed, which
        // unbinds and stops the service if init had started it.
        if (isLoggedIn) {
            FloatBallController.getInstance().disappear();
        } else {
            FloatBallController.getInstance().destroy();
        }
    }

    /**
     * Clears the account fields only; the login flag is set by the callers.
     */
    public static void resetSession() {
        accountName = null;
        userId = null;
        password = null;
        phone = null;
        realNameStatus = 0;
    }

    /**
     * Returns the activity from the last init call, or null before init.
     */
    public static Activity getCurrentActivity() {
        return mActivity;
    }

}
