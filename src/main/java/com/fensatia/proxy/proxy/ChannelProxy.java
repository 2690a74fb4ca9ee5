/*
 * Bridges a game to a channel's own login and payment SDK and to a middleware server. Most public
 * entry points log, check the shared init and login state, talk to the server through HttpUtil,
 * and then hand off to an abstract proxy* hook that a channel subclass implements. init runs the
 * channel init; connectServer then fetches a notice and an init result in the background and
 * reports to the game on the main thread. login needs hasInit, while submitRoleInfo and pay need
 * hasLogin. submitRoleInfo also starts a repeating AlarmManager broadcast to DetectionReceiver,
 * which logout and the listener from getLogoutListener cancel.
 */
package com.fensatia.proxy.proxy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.fensatia.proxy.beans.DownTimeResult;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.beans.InitResult;
import com.fensatia.proxy.beans.LoginResult;
import com.fensatia.proxy.beans.OrderCreateResult;
import com.fensatia.proxy.beans.ResponseBean;
import com.fensatia.proxy.callbacks.IConnectionListener;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.fensatia.proxy.impl.IChannelInfo;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.GSONUtil;
import com.fensatia.proxy.utils.HttpUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.NetworkUtil;
import com.fensatia.proxy.utils.ThreadUtil;
import com.fensatia.proxy.utils.ToastUtil;
import com.fensatia.proxy.utils.ApkUpdateDownloader;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.proxy.views.TradeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道代理类
 */
public abstract class ChannelProxy implements IChannelInfo {
    /**
     * 上传到服务器的时间间隔，60秒
     */
    private static final int DETECTION_INTERVAL_SECS = 60;
    /**
     * 广播action
     */
    public static final String GAMBLE_DETECTION_ACTION = "gamble_detection";
    /**
     * DownTimeResult实例，SDK维护期间公告数据
     */
    private DownTimeResult mDownTimeData;
    /**
     * InitResult实例，SDK初始化是否成功
     */
    private InitResult mInitResult;
    /**
     * SDK初始化成功标志
     */
    private boolean hasInit;
    /**
     * SDK登录验证成功标志
     */
    private boolean hasLogin;
    /**
     * 用户ID
     */
    private String userID;
    /**
     * SDK实例化后的activity参数
     */
    private Activity mActivity;
    /**
     * 退出的时候监听器
     */
    private IExitListener mExitListener;
    /**
     * 登出的时候监听器
     */
    private ILogoutListener mLogoutListener;
    /**
     * 计时器，用来周期性的进行广播
     */
    private AlarmManager manager;
    /**
     * 检测进行广播的标志
     */
    private boolean detecting = false;

    /**
     * 初始化实例后进行attach
     *
     * @param application
     * @param context
     */
    public void onApplicationAttachBaseContext(Application application, Context context) {
        // The four Application-level callbacks only log and call no proxy hook, so channel code
        // that needs these events has to override the methods themselves.
        LogUtil.i("Gamble_Life", "onApplicationAttachBaseContext");
    }

    /**
     * Application创建时调用
     *
     * @param application
     */
    public void onApplicationCreate(Application application) {
        LogUtil.i("Gamble_Life", "onApplicationCreate");
    }

    /**
     * Application配置改变时调用
     *
     * @param application
     * @param newConfig
     */
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        LogUtil.i("Gamble_Life", "onApplicationConfigurationChanged");
    }

    /**
     * 应用被关闭时调用
     *
     * @param application
     */
    public void onApplicationTerminate(Application application) {
        LogUtil.i("Gamble_Life", "onApplicationTerminate");
    }

    /**
     * activity的开始和恢复相关
     */
    public void onStart() {
        LogUtil.i("Gamble_Life", "onStart");
        // Unlike onResume, an exception thrown by this hook propagates to the caller.
        proxyOnStart();
    }

    /**
     * activity的开始和恢复相关
     */
    public void onResume() {
        // Exceptions from proxyOnResume are caught and printed, so a failing channel hook does not
        // break the game's onResume.
        try {
            LogUtil.i("Gamble_Life", "onResume");
            proxyOnResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * activity的暂停和停止相关
     */
    public void onPause() {
        LogUtil.i("Gamble_Life", "onPause");
        proxyOnPause();
    }

    /**
     * activity的暂停和停止相关
     */
    public void onStop() {
        LogUtil.i("Gamble_Life", "onStop");
        proxyOnStop();
    }

    /**
     * activity的重新启动
     */
    public void onRestart() {
        LogUtil.i("Gamble_Life", "onRestart");
        proxyOnRestart();
    }

    /**
     * activity的销毁相关
     */
    public void onDestroy() {
        LogUtil.i("Gamble_Life", "onDestroy");
        proxyOnDestroy();
    }

    /**
     * 返回键
     */
    public void onBackPressed() {
        LogUtil.i("Gamble_Life", "onBackPressed");
        // proxyOnBackPressed returns true when the channel consumed the key; on false the SDK's
        // own exit flow runs against the Activity saved by init, so init must have run first.
        if (!proxyOnBackPressed()) {
            this.exit(mActivity);
        }
    }

    /**
     * 权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        LogUtil.i("Gamble_Life", "onRequestPermissionsResult");
        proxyOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * activity返回时的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("Gamble_Life", "onActivityResult");
        proxyOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * 收到新Intent时的回调
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        LogUtil.i("Gamble_Life", "onNewIntent");
        proxyOnNewIntent(intent);
    }

    /**
     * 配置改变的回调
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("Gamble_Life", "onConfigurationChanged");
        proxyOnConfigurationChanged(newConfig);
    }

    /**
     * 界面焦点改变
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("Gamble_Life", "onWindowFocusChanged");
        proxyOnWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化
     *
     * @param mActivity
     * @param iInitListener
     */
    public void init(final Activity mActivity, final IInitListener iInitListener) {
        LogUtil.i("Gamble_Life", "init");
        // Stored for later use by connectServer, the login dialogs, onBackPressed and the logout
        // listener; each init call replaces it.
        this.mActivity = mActivity;
        // The channel's own init result is only logged later, never passed on. On success the
        // game's listener waits until the middleware server has also answered, while a channel
        // failure is forwarded unchanged.
        this.proxyInit(mActivity, new IInitListener() {
            @Override
            public void onSuccess(String strPlatformInitResult) {
                ChannelProxy.this.connectServer(iInitListener, strPlatformInitResult);
            }

            @Override
            public void onFail(String strPlatformInitResult) {
                iInitListener.onFail(strPlatformInitResult);
            }
        });
    }

    /**
     * Runs the server handshake after a successful channel init: a network check on the calling
     * thread, then up to five tries for the notice and up to five tries for the init call in the
     * background, then one main-thread step that reports to the game. Each retry loop tests the
     * shared field right after the request call, so a loop ends early only if the success callback
     * has already stored a response by the time HttpUtil returns.
     */
    private void connectServer(final IInitListener iInitListener, final String strPlatformInitResult) {
        //判断是否有网络
        if (!NetworkUtil.isConnected(mActivity)) {
            // With no connection the user sees a toast and the game gets the same text through
            // onFail; no request is made.
            ToastUtil.showLongToast(mActivity, "无法连接到网络!请打开任意网络连接方式后重启游戏!");
            iInitListener.onFail("无法连接到网络!请打开任意网络连接方式后重启游戏!");
            return;
        }

        // Both retry loops block this background thread; toasts and listener calls are posted back
        // to the main thread further down.
        ThreadUtil.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                //检测是否有中台服务器公告
                for (int i = 0; i < 5; i++) {
                    // Only whether a notice response arrives matters for the flow: any parsed
                    // DownTimeResult makes the field non-null and ends the loop, and its content
                    // is only logged.
                    HttpUtil.get(mActivity, UrlConstants.middlewareApiUrl + "sdk/notice.json",
                            null, DownTimeResult.class, new IConnectionListener() {
                                @Override
                                public <T extends ResponseBean> void onSuccess(T responseBean) {
                                    LogUtil.e("Gamble_Net", responseBean.toString());
                                    mDownTimeData = (DownTimeResult) responseBean;
                                }

                                @Override
                                public void onFail(String e) {
                                    LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + e);
                                }
                            });

                    // Example: if tries 1 and 2 fail and try 3 succeeds, two failure lines are
                    // logged and the loop stops with i at 2.
                    if (mDownTimeData != null) {
                        break;
                    }
                    LogUtil.e("Gamble_Common", "第 " + (i + 1) + " 次连接服务器失败!");
                }

                // After five failed tries the game is told the server is under maintenance, and
                // the init request below is never made.
                if (mDownTimeData == null) {
                    ThreadUtil.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLongToast(mActivity, "服务器维护中!请稍后再重启游戏!");
                            iInitListener.onFail("服务器维护中!请稍后再重启游戏!");
                        }
                    });
                    return;
                }

                //初始化渠道信息，判断是否初始化成功
                for (int i = 0; i < 5; i++) {
                    // A fresh map is built for each try, because addChannelInfo writes the channel
                    // fields into the map it is given.
                    Map<String, String> param = new HashMap<>();
                    param.put("ct", "init");
                    param.put("ac", "index");
                    HttpUtil.post(mActivity, UrlConstants.middlewareApiUrl, addChannelInfo(param),
                            InitResult.class, new IConnectionListener() {
                                @Override
                                public <T extends ResponseBean> void onSuccess(T responseBean) {
                                    mInitResult = (InitResult) responseBean;
                                }

                                @Override
                                public void onFail(String e) {
                                    LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + e);
                                }
                            });

                    // A response with a non-zero code counts as a failed try, just like a network
                    // failure; the last response received stays in mInitResult.
                    if (mInitResult != null && mInitResult.getCode() == 0) {
                        break;
                    }
                    LogUtil.e("Gamble_Common", "第 " + (i + 1) + " 次初始化融合SDK失败!");
                }

                //根据初始化融合SDK结果执行后续操作
                ThreadUtil.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is the same test as in the loop: code 0 means success, while null
                        // or any other code after five tries gives the maintenance failure.
                        if (mInitResult != null && mInitResult.getCode() == 0) {
                            //检测是否需要做版本更新
                            if (!TextUtils.isEmpty(mInitResult.getInit_game_update())) {
                                //做版本更新
                                LogUtil.e("Gamble_Common", "download: " + mInitResult);
                                // A non-empty update URL starts the APK download instead of
                                // finishing init, so hasInit stays false and iInitListener gets
                                // neither callback on this path. The file name is the configured
                                // package ID, a dash, the update version and .apk, so ID game with
                                // version 2 gives game-2.apk. mExitListener is passed as it stands
                                // when this runs.
                                new ApkUpdateDownloader(mActivity)
                                        .download(mInitResult.getInit_game_update(),
                                                ConfigReaderUtil.getSDKParam("Gamble_PackageID") + "-" + mInitResult.getInit_game_update_version() + ".apk",
                                                mInitResult.getInit_game_update_content(), mExitListener);
                            } else {
                                //初始化完成
                                hasInit = true;
                                LogUtil.e("Gamble_Common", "渠道初始化成功返回的信息: " + strPlatformInitResult);
                                // The game gets a JSON object built here rather than the channel's
                                // result: {"gamble_H5_URL": url} when an H5 URL is present,
                                // otherwise the empty object {}.
                                JSONObject resJSON = new JSONObject();
                                try {
                                    if (!TextUtils.isEmpty(mInitResult.getH5_url())) {
                                        resJSON.put("gamble_H5_URL", mInitResult.getH5_url());
                                    }
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                }
                                iInitListener.onSuccess(resJSON.toString());
                            }
                        } else {
                            ToastUtil.showLongToast(mActivity, "服务器维护中!请稍后再重启游戏!");
                            iInitListener.onFail("服务器维护中!请稍后再重启游戏!");
                        }
                    }
                });
            }
        });
    }

    /**
     * 登录验证
     *
     * @param activity
     * @param iLoginListener
     */
    public void login(final Activity activity, final ILoginListener iLoginListener) {
        LogUtil.i("Gamble_Life", "login");
        //判断是否已登录成功
        if (hasLogin) {
            // A login after an earlier success only shows a toast, and neither listener callback
            // fires.
            ToastUtil.showShortToast(activity, "账号已登录成功,请勿重复登录!");
            return;
        }

        // Login needs a finished init (hasInit, which is set only when no update was required) and
        // a stored init response; otherwise the game gets onFail straight away.
        if (hasInit && mInitResult != null) {
            this.proxyLogin(activity, new ILoginListener() {
                @Override
                public void onSuccess(final String strPlatformLoginResult) {
                    LogUtil.e("Gamble_Common", "渠道登录验证成功: " + strPlatformLoginResult);

                    // The channel's login result string goes to the server untouched under data,
                    // together with the user/login route and the channel fields.
                    Map<String, String> param = new HashMap<>();
                    param.put("data", strPlatformLoginResult);
                    param.put("ct", "user");
                    param.put("ac", "login");
                    HttpUtil.postAsync(activity, UrlConstants.middlewareApiUrl, addChannelInfo(param),
                            LoginResult.class, new IConnectionListener() {
                                @Override
                                public <T extends ResponseBean> void onSuccess(T responseBean) {
                                    LoginResult loginResult = (LoginResult) responseBean;
                                    // Only code 0 sets hasLogin and userID, which pay,
                                    // submitRoleInfo and logout then rely on; the game receives
                                    // the whole LoginResult serialized by GSONUtil.
                                    if (loginResult.getCode() == 0) {
                                        //登录成功
                                        hasLogin = true;
                                        //获取用户ID
                                        userID = loginResult.getUser_id();
                                        //检测是否返回登录公告
                                        if (loginResult.getInit_notice() != null) {
                                            // A login notice from the server is shown in a dialog
                                            // that uses the Activity from init, not the one passed
                                            // to login.
                                            new GambleDialog(mActivity).BuildTips(loginResult.getInit_notice().getTitle(),
                                                    loginResult.getInit_notice().getContent(), "确认", true, null).show();
                                        }
                                        //返回登录信息给CP方
                                        iLoginListener.onSuccess(GSONUtil.convertToString(loginResult));
                                    } else {
                                        // The game is told of the failure first. For code 10011 a
                                        // dialog also appears, and confirming it calls the
                                        // channel's proxyLogout directly rather than logout, so no
                                        // state in this class changes.
                                        iLoginListener.onFail("SDK登录验证失败: " + loginResult.getMsg());
                                        if (loginResult.getCode() == 10011) {
                                            new GambleDialog(mActivity).BuildTips("登录失败", loginResult.getMsg(), "确定",
                                                    false, new GambleDialog.GambleDialogListener() {
                                                        @Override
                                                        public void ensure() {
                                                            proxyLogout(mActivity);
                                                        }

                                                        @Override
                                                        public void cancel() {

                                                        }
                                                    }).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(String e) {
                                    LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + e);
                                    // Network failures reach the game with the error text
                                    // prefixed.
                                    iLoginListener.onFail("SDK发起网络请求失败: " + e);
                                }
                            });
                }

                @Override
                public void onFail(String strPlatformLoginResult) {
                    LogUtil.e("Gamble_Common", "渠道登录验证失败: " + strPlatformLoginResult);
                    iLoginListener.onFail(strPlatformLoginResult);
                }
            });
        } else {
            ToastUtil.showShortToast(activity, "初始化失败!请检查网络状况,稍后再重启游戏!");
            iLoginListener.onFail("初始化失败!请检查网络状况,稍后再重启游戏!");
        }
    }

    /**
     * 添加第三方平台登出监听器
     *
     * @param logoutListener
     */
    public void addLogoutListener(final ILogoutListener logoutListener) {
        // Only one logout listener is kept, and a later call replaces it. The listener from
        // getLogoutListener forwards to it without a null check, so it must be set before the
        // channel reports a logout.
        this.mLogoutListener = logoutListener;
    }

    /**
     * 登出
     *
     * @param activity
     */
    public void logout(Activity activity) {
        LogUtil.i("Gamble_Life", "logout");
        //判断是否已登录成功
        if (!hasLogin) {
            // Without a successful login, logout only logs, and the channel is not asked to log
            // out.
            LogUtil.e("Gamble_Common", "请先完成登录再进行其它操作!");
            return;
        }
        // The flag is cleared before the channel logout, so any call made during it already sees
        // the user as logged out.
        hasLogin = false;

        //调用第三方平台的注销
        this.proxyLogout(activity);
        // detecting is set only in submitRoleInfo, after manager has been obtained, so manager is
        // non-null here.
        if (detecting) {
            //关闭定时器，停止定时上传
            detecting = false;
            // The cancel matches the alarm set in submitRoleInfo because PendingIntent equality
            // uses request code 1, the action and the component but ignores extras, so no role
            // data is needed here.
            Intent detectionIntent = new Intent(activity, DetectionReceiver.class);
            detectionIntent.setAction(ChannelProxy.GAMBLE_DETECTION_ACTION);
            PendingIntent sender = PendingIntent.getBroadcast(activity, 1, detectionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.cancel(sender);
        }
    }

    /**
     * 上报角色信息
     *
     * @param activity
     * @param roleInfo
     */
    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo, final ISubmitRoleInfoListener iSubmitRoleInfoListener) {
        LogUtil.i("Gamble_Life", "submitRoleInfo");
        // Before login the call is dropped entirely: no alarm, no server request and no channel
        // hook.
        if (!hasLogin) {
            LogUtil.e("Gamble_Common", "请先完成登录再进行其它操作!");
            return;
        }
        // The AlarmManager is fetched once and reused for both setting and cancelling.
        if (manager == null) {
            manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        }
        LogUtil.e("Gamble_Common", "detecting");
        // DetectionReceiver gets these extras on each alarm. Numeric values are sent as strings,
        // and time_stamp records when this call ran, not when each broadcast fires.
        Intent detectionIntent = new Intent(activity, DetectionReceiver.class);
        detectionIntent.putExtra("role_id", roleInfo.getRoleId());
        detectionIntent.putExtra("role_name", roleInfo.getRoleName());
        detectionIntent.putExtra("role_level", String.valueOf(roleInfo.getRoleLevel()));
        detectionIntent.putExtra("server_id", String.valueOf(roleInfo.getServerId()));
        detectionIntent.putExtra("server_name", roleInfo.getServerName());
        detectionIntent.putExtra("vip_level", String.valueOf(roleInfo.getVip()));
        detectionIntent.putExtra("balance", String.valueOf(roleInfo.getBalance()));
        detectionIntent.putExtra("guild_name", roleInfo.getPartyName());
        detectionIntent.putExtra("guild_id", String.valueOf(roleInfo.getPartyId()));
        detectionIntent.putExtra("fighting", "0");
        detectionIntent.putExtra("time_stamp", String.valueOf(System.currentTimeMillis()));
        detectionIntent.putExtra("userId", userID);
        detectionIntent.putExtra("channelName", this.getChannelName());
        detectionIntent.putExtra("channelId", String.valueOf(this.getChannelID()));
        detectionIntent.putExtra("channelVersion", this.getChannelVersion());
        detectionIntent.setAction(GAMBLE_DETECTION_ACTION);
        // FLAG_UPDATE_CURRENT 使已在定时的广播带上最新的角色信息
        PendingIntent sender = PendingIntent.getBroadcast(activity, 1, detectionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Only the first call after login, or after a cancel, schedules the alarm; later calls
        // just refresh the extras through the same PendingIntent. The first broadcast is due at
        // once and then about every 60 × 1000L = 60000 ms, though Android treats repeating alarms
        // as inexact on newer versions, so the spacing can drift.
        if (!detecting) {
            detecting = true;
            //每隔60秒进行一次广播
            manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), DETECTION_INTERVAL_SECS * 1000L, sender);
        }

        //上报角色信息到SDK中台服务器
        switch (roleInfo.getSubmitType()) {
            // Only these three submit types are sent to the server, mapping to the role route with
            // add, login or level; any other type skips the request but still reaches the channel
            // below.
            case GameRoleInfo.TYPE_CREATE_ROLE:
            case GameRoleInfo.TYPE_ENTER_GAME:
            case GameRoleInfo.TYPE_LEVEL_UP:
                Map<String, String> param = new HashMap<>();
                if (roleInfo.getSubmitType() == GameRoleInfo.TYPE_CREATE_ROLE) {
                    param.put("ct", "role");
                    param.put("ac", "add");
                } else if (roleInfo.getSubmitType() == GameRoleInfo.TYPE_ENTER_GAME) {
                    param.put("ct", "role");
                    param.put("ac", "login");
                } else if (roleInfo.getSubmitType() == GameRoleInfo.TYPE_LEVEL_UP) {
                    param.put("ct", "role");
                    param.put("ac", "level");
                }
                // userID is the one stored by the last successful login.
                param.put("user_id", userID);
                param.put("role_id", roleInfo.getRoleId());
                param.put("role_name", roleInfo.getRoleName());
                param.put("role_level", String.valueOf(roleInfo.getRoleLevel()));
                param.put("server_id", String.valueOf(roleInfo.getServerId()));
                param.put("server_name", roleInfo.getServerName());
                param.put("vip_level", String.valueOf(roleInfo.getVip()));
                param.put("balance", String.valueOf(roleInfo.getBalance()));
                param.put("guild_name", roleInfo.getPartyName());
                param.put("guild_id", String.valueOf(roleInfo.getPartyId()));
                param.put("fighting", "无");
                // The request is asynchronous, so the listener may be called after
                // proxySubmitRoleInfo below has already run; for submit types outside these three
                // the listener is never called.
                HttpUtil.postAsync(activity, UrlConstants.middlewareApiUrl,
                        addChannelInfo(param), ResponseBean.class, new IConnectionListener() {
                            @Override
                            public <T extends ResponseBean> void onSuccess(T responseBean) {
                                if (responseBean.getCode() == 0) {
                                    //回调提交成功
                                    iSubmitRoleInfoListener.onSuccess();
                                } else {
                                    //回调提交失败
                                    iSubmitRoleInfoListener.onFail("提交角色信息失败: " + responseBean.getMsg());
                                }
                            }

                            @Override
                            public void onFail(String e) {
                                LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + e);
                                iSubmitRoleInfoListener.onFail("SDK发起网络请求失败: " + e);
                            }
                        });
                break;
            default:
                break;
        }

        //提交角色信息给渠道
        LogUtil.i("Gamble_Life", "Submit role info to proxy");
        // The channel is told about the role for every submit type that gets past the login check,
        // whatever the server result.
        this.proxySubmitRoleInfo(activity, roleInfo);
    }

    /**
     * 支付
     *
     * @param activity
     * @param gamePayParams
     * @param iPayListener
     */
    public void pay(final Activity activity, final GamePayParams gamePayParams, final IPayListener iPayListener) {
        LogUtil.i("Gamble_Life", "pay");
        //判断是否已登录成功
        if (!hasLogin) {
            // Before login, pay returns without calling iPayListener.
            LogUtil.e("Gamble_Common", "请先完成登录再进行其它操作!");
            return;
        }
        //向SDK中台服务器发送请求，生成订单
        Map<String, String> param = new HashMap<>();
        //拼入各渠道独有的参数
        param.put("ext", GSONUtil.convertToString(getChannelOrderSpecialParam(gamePayParams)));
        //拼入通用参数
        param.put("user_id", userID);
        // The channel-specific map from getChannelOrderSpecialParam is sent as a single JSON
        // string under ext. The fields from here on are common to all channels, and the product ID
        // goes out both as productId and as cp_product_id.
        param.put("server_id", String.valueOf(gamePayParams.getServerId()));
        param.put("server_name", gamePayParams.getServerName());
        param.put("role_id", gamePayParams.getRoleId());
        param.put("role_name", gamePayParams.getRoleName());
        param.put("role_level", String.valueOf(gamePayParams.getRoleLevel()));
        param.put("amount", String.valueOf(gamePayParams.getTotalPrice()));
        param.put("notify_url", gamePayParams.getCallBackUrl());
        param.put("callback_info", gamePayParams.getExtension());
        param.put("productId", gamePayParams.getProductId());
        param.put("productName", gamePayParams.getProductName());
        param.put("productDesc", gamePayParams.getProductDesc());
        param.put("cp_product_id", gamePayParams.getProductId());
        param.put("age", "0");
        param.put("ct", "pay");
        param.put("ac", "make_order");
        // Order creation runs asynchronously; on code 0 the order result is attached to
        // gamePayParams before either payment path sees it.
        HttpUtil.postAsync(activity, UrlConstants.middlewareApiUrl, addChannelInfo(param),
                OrderCreateResult.class, new IConnectionListener() {
                    @Override
                    public <T extends ResponseBean> void onSuccess(T responseBean) {
                        OrderCreateResult orderCreateResult = (OrderCreateResult) responseBean;
                        if (orderCreateResult.getCode() == 0) {
                            //生成订单成功
                            gamePayParams.setOrderCreateResult(orderCreateResult);
                            // cut_pay chooses an H5 checkout in TradeActivity over the channel's
                            // own payment.
                            if (orderCreateResult.isCut_pay()) {
                                LogUtil.e("Gamble_Common", "订单方式: H5");
                                // The listener reaches TradeActivity through a static field set
                                // before the Activity starts, so a second payment started before
                                // the first ends replaces it. On success the game is notified
                                // first, then payResult is parsed back into GamePayParams and
                                // passed to orderResultSuccess.
                                TradeActivity.iPayListener = new IPayListener() {
                                    @Override
                                    public void onSuccess(String payResult) {
                                        iPayListener.onSuccess(payResult);
                                        LogUtil.e("Gamble_Common", payResult);
                                        orderResultSuccess(GSONUtil.convertToModel(payResult, GamePayParams.class));
                                    }

                                    @Override
                                    public void onFail(String payResult) {
                                        iPayListener.onFail(payResult);
                                    }
                                };
                                // TradeActivity receives the user and channel identity plus the
                                // whole GamePayParams, which therefore has to be Serializable or
                                // Parcelable to go into the Intent.
                                Intent tradeIntent = new Intent(activity, TradeActivity.class);
                                tradeIntent.putExtra("UserID", userID);
                                tradeIntent.putExtra("ChannelName", getChannelName());
                                tradeIntent.putExtra("ChannelID", String.valueOf(getChannelID()));
                                tradeIntent.putExtra("ChannelVersion", getChannelVersion());
                                tradeIntent.putExtra("GamePayParams", gamePayParams);
                                activity.startActivity(tradeIntent);
                            } else {
                                LogUtil.e("Gamble_Common", "订单方式: 渠道");
                                // The channel payment gets the game's listener directly, so the
                                // channel reports the result itself.
                                proxyPay(activity, gamePayParams, iPayListener);
                            }
                        } else {
                            // A non-zero code ends the payment here with the server message, and
                            // no payment UI opens.
                            LogUtil.e("Gamble_Common", "生成订单信息失败: " + responseBean.getMsg());
                            iPayListener.onFail("SDK生成订单信息失败:" + responseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        LogUtil.e("Gamble_Net", "SDK发起网络请求失败: " + e);
                        iPayListener.onFail("SDK发起网络请求失败: " + e);
                    }
                });
    }

    /**
     * 为SDK添加退出游戏接口
     *
     * @param iExitListener
     */
    public void addExitListener(final IExitListener iExitListener) {
        // The stored listener is used by exit's dialog, by proxyExit and by the update download
        // started in connectServer.
        this.mExitListener = iExitListener;
    }

    /**
     * 退出游戏SDK
     *
     * @param activity
     */
    public void exit(final Activity activity) {
        LogUtil.i("Gamble_Life", "exit");
        // The SDK's own confirm dialog appears when init has not finished, or when proxyExit
        // returns false to say it showed no exit UI of its own. Because of short-circuiting,
        // proxyExit is not called at all before init.
        if (!hasInit || !this.proxyExit(activity, mExitListener)) {
            GambleDialog.GambleDialogListener gambleDialogListener = new GambleDialog.GambleDialogListener() {
                @Override
                public void ensure() {
                    LogUtil.i("Gamble_Life", "退出游戏");
                    // Confirming calls the game's exit listener, which must have been set through
                    // addExitListener; cancelling only logs.
                    mExitListener.onExit();
                }

                @Override
                public void cancel() {
                    LogUtil.i("Gamble_Life", "取消退出");
                }
            };
            new GambleDialog(activity).BuildConfirm("退出游戏", "不再多玩一会吗亲?", "退出", "取消",
                    true, gambleDialogListener).show();
        }
    }

    /**
     * 添加渠道信息参数
     *
     * @param param
     * @return
     */
    private Map<String, String> addChannelInfo(Map<String, String> param) {
        // A null map is replaced by a new one; otherwise the given map is changed in place and
        // returned, so each caller passes a fresh map.
        if (param == null) {
            param = new HashMap<>();
        }
        // Example: a channel named n with ID 7 and version 1.0 adds channel=n, channel_id=7 and
        // platform_version=1.0, overwriting any keys of those names.
        param.put("channel", this.getChannelName());
        param.put("channel_id", String.valueOf(this.getChannelID()));
        param.put("platform_version", this.getChannelVersion());
        return param;
    }

    /**
     * 各渠道独有的订单参数
     *
     * @return
     */
    protected abstract Map<String, String> getChannelOrderSpecialParam(GamePayParams gamePayParams);

    /**
     * 登出接口
     *
     * @return
     */
    public ILogoutListener getLogoutListener() {
        // A new listener is made on each call. It holds no state of its own and works on this
        // proxy's flags, so any of the returned instances behaves the same.
        return new ILogoutListener() {
            @Override
            public void onLogout(Boolean isLogout) {
                // Unlike logout, this path does not call proxyLogout, and it clears login state
                // whatever the value of isLogout.
                hasLogin = false;
                if (detecting) {
                    //关闭定时器，停止定时上传
                    detecting = false;
                    // This uses the Activity saved by init; as in logout, the match with the alarm
                    // relies on request code 1, the action and the component.
                    Intent detectionIntent = new Intent(mActivity, DetectionReceiver.class);
                    detectionIntent.setAction(ChannelProxy.GAMBLE_DETECTION_ACTION);
                    manager.cancel(PendingIntent.getBroadcast(mActivity, 1, detectionIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                // The game's listener from addLogoutListener gets the same isLogout value.
                mLogoutListener.onLogout(isLogout);
            }
        };
    }

    /**
     * 订单支付成功回调
     *
     * @param gamePayParams
     */
    protected abstract void orderResultSuccess(GamePayParams gamePayParams);

    /**
     * 各渠道代理调用方法
     */
    protected abstract void proxyInit(Activity activity, IInitListener iInitListener);

    /**
     * Called only after init has finished; the result string it reports through the listener is
     * sent to the server unchanged.
     */
    protected abstract void proxyLogin(Activity activity, ILoginListener iLoginListener);

    /**
     * Called by logout after hasLogin is cleared, and by the dialog shown for login code 10011.
     */
    protected abstract void proxyLogout(Activity activity);

    /**
     * Called only when the order was created with cut_pay false; gamePayParams already carries the
     * OrderCreateResult.
     */
    protected abstract void proxyPay(Activity activity, GamePayParams gamePayParams, IPayListener iPayListener);

    /**
     * Called on every submitRoleInfo after login, after the server request for that call has been
     * started.
     */
    protected abstract void proxySubmitRoleInfo(Activity activity, GameRoleInfo roleInfo);

    /**
     * Return true when the channel handles exiting itself; false makes exit show the SDK confirm
     * dialog.
     */
    protected abstract boolean proxyExit(Activity activity, IExitListener iExitListener);

    /**
     * Return true to consume the back key; false runs exit.
     */
    protected abstract boolean proxyOnBackPressed();

    protected abstract void proxyOnConfigurationChanged(Configuration newConfig);

    protected abstract void proxyOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    protected abstract void proxyOnActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void proxyOnNewIntent(Intent intent);

    protected abstract void proxyOnRestart();

    protected abstract void proxyOnStart();

    /**
     * Called from onResume inside a try block, so exceptions thrown here are printed and
     * swallowed.
     */
    protected abstract void proxyOnResume();

    protected abstract void proxyOnPause();

    protected abstract void proxyOnStop();

    protected abstract void proxyOnDestroy();

    protected abstract void proxyOnWindowFocusChanged(boolean hasFocus);
}
