/*
 * An adapter that plugs GambleCenter into ChannelProxy. Init registers a logout forwarder and
 * passes init results through. Login reshapes the center's JSON into a uid, time, sign, channel
 * and game_id map for the game. The uploadRY flag is cleared on every login and logout and set
 * when the login result has eliminate equal to "0". It gates the Tracking registration, login,
 * payment and exit events. Resume and pause show and hide the float ball on the activity stored at
 * init. Role submission and payment do nothing here.
 */
package com.fensatia.channel.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.fensatia.center.GambleCenter;
import com.fensatia.center.callbacks.IExitListenerCenter;
import com.fensatia.center.callbacks.IInitListenerCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.callbacks.ILogoutListenerCenter;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.proxy.ChannelProxy;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.GSONUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道与官网对接的转接层
 *
 * 渠道商在这里初始化SDK\监听相关信息
 *
 */
public class Center extends ChannelProxy {

    private ILoginListener listener;

    /**
     * Set in proxyInit and read by proxyOnResume and getLandscape, so init has to run before
     * those.
     */
    private Activity mActivity;

    private String userId;

    @Override
    public int getChannelID() {
        return 0;
    }

    @Override
    public String getChannelName() {
        // This name is written into the channel field of every login result.
        return "mot";
    }

    @Override
    public String getChannelVersion() {
        return "1.0";
    }



    @Override
    protected void proxyInit(Activity activity, final IInitListener initListener) {
        mActivity = activity;
        GambleCenter.getInstance().setDebugMode(LogUtil.getDebugMode());

        // The logout listener is looked up when the event fires, and the null check covers the
        // case where none has been set on the proxy.
        GambleCenter.getInstance().addLogoutListener(activity, new ILogoutListenerCenter() {
            @Override
            public void onLogout(Boolean isReLogin) {
                if (getLogoutListener() != null) {
                    getLogoutListener().onLogout(isReLogin);
                }
            }
        });

        GambleCenter.getInstance().init(activity, new IInitListenerCenter() {

            @Override
            public void onSuccess(String info) {
                initListener.onSuccess(info);
            }

            @Override
            public void onFail(String info) {
                initListener.onFail(info);
            }
        });
    }

    @Override
    protected void proxyLogin(Activity activity, final ILoginListener listener) {

        // Cleared first so a flag from the previous session cannot carry over into this login.
        uploadRY = false;

        GambleCenter.getInstance().login(activity, new ILoginListenerCenter() {
            @Override
            public void onSuccess(String info) {
                LogUtil.e("Gamble_Common", "官网账号登陆成功");
                // The center's login info is expected to be a JSON object of string values, for
                // example uid, time, sign, eliminate and isRegister.
                Map<String, String> loginInfo = GSONUtil.convertToMap(info);
                Map<String, String> result = new HashMap<String, String>();
                result.put("uid", loginInfo.get("uid"));
                result.put("time", loginInfo.get("time"));
                result.put("sign", loginInfo.get("sign"));
                result.put("channel", getChannelName());
                result.put("game_id", ConfigReaderUtil.getSDKParam("Gamble_GameID"));
                // Only the exact string "0" turns tracking on for this session.
                if(loginInfo.get("eliminate").equals("0")) {
                    LogUtil.e("Gamble_Common", "需要上报热云");
                    uploadRY = true;
                }
                if(uploadRY) {
                    // Boolean.valueOf is true only for "true" in any letter case. A value of "1"
                    // or a missing key gives false, so no registration event is sent.
                    if(Boolean.valueOf(loginInfo.get("isRegister"))) {
                        LogUtil.e("Gamble_Common", "上报热云-注册: " + loginInfo.get("uid"));
                        Tracking.setRegisterWithAccountID(loginInfo.get("uid"));
                    }
                    LogUtil.e("Gamble_Common", "上报热云-登录: " + loginInfo.get("uid"));
                    Tracking.setLoginSuccessBusiness(loginInfo.get("uid"));
                }
                // Only the five fields built above reach the game. eliminate and isRegister are
                // dropped.
                listener.onSuccess(GSONUtil.convertToString(result));
            }

            @Override
            public void onFail(String info) {
                listener.onFail(info);
            }
        });
    }

    @Override
    protected void proxySubmitRoleInfo(Activity activity, final GameRoleInfo roleInfo) {

    }

    @Override
    protected void proxyPay(Activity activity, final GamePayParams payParams, final IPayListener listener) {

    }

    @Override
    protected void proxyLogout(Activity activity) {
        // The flag is cleared before logging out, and afterwards the game's listener is told with
        // isReLogin false.
        uploadRY = false;
        GambleCenter.getInstance().logout(activity);
        if (getLogoutListener() != null) {
            getLogoutListener().onLogout(false);
        }
    }

    @Override
    protected boolean proxyExit(Activity activity, final IExitListener exitListener) {
        // The game's exit listener is called only when GambleCenter calls onExit.
        GambleCenter.getInstance().exit(activity, new IExitListenerCenter() {
            @Override
            public void onExit() {
                if (uploadRY) {
                    LogUtil.e("Gamble_Common", "上报热云-退出游戏");
                    // Clearing the flag before exitSdk means a second onExit does not report the
                    // exit again.
                    uploadRY = false;
                    Tracking.exitSdk();
                }
                exitListener.onExit();
            }
        });
        return true;
    }

    /**
     * Starts false, so no Tracking event is sent before a login sets it.
     */
    private boolean uploadRY = false;

    @Override
    protected Map<String, String> getChannelOrderSpecialParam(GamePayParams payParams) {
        // Returning null adds no channel-specific fields to the order.
        return null;
    }

    @Override
    protected void orderResultSuccess(GamePayParams payParams) {
        if(uploadRY) {
            LogUtil.e("Gamble_Common", "上报热云-支付: " + payParams);
            // The total price is divided by 100 before reporting in CNY, so 600 becomes 6.
            Tracking.setPayment(payParams.getGameOrderID(), "gamble", "CNY", payParams.getTotalPrice() / 100);
        }
    }

    @Override
    protected void proxyOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void proxyOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void proxyOnNewIntent(Intent intent) {

    }

    @Override
    protected void proxyOnWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    protected void proxyOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void proxyOnResume() {
        // Shows the ball on the activity passed to proxyInit, not on whichever activity is
        // currently resumed.
        GambleCenter.getInstance().showFloatBall(mActivity);
    }

    @Override
    protected void proxyOnRestart() {

    }

    @Override
    protected void proxyOnPause() {
        GambleCenter.getInstance().hideFloatBall();
    }

    @Override
    protected void proxyOnStop() {

    }

    @Override
    protected void proxyOnDestroy() {

    }

    @Override
    protected void proxyOnStart() {

    }

    @Override
    protected boolean proxyOnBackPressed() {
        return false;
    }

    private static Point getPoint(WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * A null context returns false. Otherwise the orientation is read from mActivity's
     * configuration, not from the given context.
     */
    protected boolean getLandscape(Context context) {
        if (null == context) return false;
        boolean landscape = false;
        Configuration config = this.mActivity.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }

        return landscape;
    }
    /**
     * Fetches the window service from the given context and casts it to WindowManager.
     */
    public static WindowManager getWindowManager(Context context) {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }
}
