/*
 * A singleton facade that the game calls for lifecycle events and SDK operations, forwarding each
 * to a ChannelProxy obtained from ChannelProxyLoader. onApplicationAttachBaseContext resolves that
 * proxy, so it must run before anything else. Until then, or if loading fails, the forwarding
 * methods skip the proxy call and only log, getChannelID returns 0, and initChannel reports
 * failure to the listener. Permission and activity results go to PermissionManager before the
 * proxy, because init relies on PermissionManager's callback. init asks for runtime permissions
 * and then runs initChannel, which shows a waiting dialog, starts tracking, waits for
 * SdkInitManager to be ready, and only then calls the channel's own init.
 */
package com.fensatia.proxy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.IPreparationListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.fensatia.proxy.proxy.ChannelProxy;
import com.fensatia.proxy.proxy.ChannelProxyLoader;
import com.fensatia.proxy.proxy.SdkInitManager;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.PermissionManager;
import com.fensatia.center.views.other.GambleDialog;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 最外层代理类，负责所有接口的抽象
 只做功能区分，不抛出具体平台的特殊逻辑
 */
public class GambleSDK {

    /**
     * 单例
     */
    private volatile static GambleSDK _instance = null;

    /**
     * The field is volatile and checked a second time inside the lock, so two threads racing here
     * create only one instance and neither sees a half-built object.
     */
    public static GambleSDK getInstance() {
        if (_instance == null) {
            synchronized (GambleSDK.class) {
                if (_instance == null) {
                    _instance = new GambleSDK();
                }
            }
        }
        return _instance;
    }

    /**
     * Stays null until onApplicationAttachBaseContext runs, and stays null if the loader returns
     * nothing; every method that uses it checks for null first.
     */
    private ChannelProxy channelProxy;
    private GambleSDK() { }

    /**
     * Null until onApplicationAttachBaseContext runs; getApplicationContext returns this value as
     * it stands.
     */
    private Context applicationContext;

    /**
     * 生命周期
     */
    public void onApplicationAttachBaseContext(Application application, Context context) {
        LogUtil.i("Gamble_Life", "onApplicationAttachBaseContext");
        // Stored before the loader call, because the loader is given this context to find the
        // channel proxy.
        this.applicationContext = context;
        // SdkInitManager is told about attachBaseContext before the proxy lookup, so it is
        // informed even when the lookup fails.
        SdkInitManager.getInstance().onApplicationAttachBaseContext(application, context);
        channelProxy = ChannelProxyLoader.getInstance().getChannelProxy(applicationContext);
        // On failure the proxy gets no attach call; initChannel later sends the same message to
        // the game's init listener.
        if (channelProxy == null) {
            Log.e("Gamble_Common","获取渠道代理类失败!请检查配置!");
            return;
        }
        channelProxy.onApplicationAttachBaseContext(application, context);

    }

    public void onApplicationCreate(Application application) {
        LogUtil.i("Gamble_Life", "onApplicationCreate");

        // SdkInitManager gets this callback even when no channel proxy was loaded.
        SdkInitManager.getInstance().onApplicationCreate(application);
        if (channelProxy != null) {
            channelProxy.onApplicationCreate(application);
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration configuration) {
        LogUtil.i("Gamble_Life", "onApplicationConfigurationChanged");
        if (channelProxy != null) {
            channelProxy.onApplicationConfigurationChanged(application, configuration);
        }
    }

    public void onApplicationTerminate(Application application) {
        LogUtil.i("Gamble_Life", "onApplicationTerminate");
        if (channelProxy != null) {
            channelProxy.onApplicationTerminate(application);
        }
    }

    public void onStart(){
        LogUtil.i("Gamble_Life", "onStart");
        if (channelProxy != null) {
            channelProxy.onStart();
        }
    }

    public void onResume() {
        LogUtil.i("Gamble_Life", "onResume");
        if (channelProxy != null) {
            channelProxy.onResume();
        }
    }

    public void onPause(){
        LogUtil.i("Gamble_Life", "onPause");
        if (channelProxy != null) {
            channelProxy.onPause();
        }
    }
    public void onStop(){
        LogUtil.i("Gamble_Life", "onStop");
        if (channelProxy != null) {
            channelProxy.onStop();
        }
    }

    public void onRestart() {
        LogUtil.i("Gamble_Life", "onRestart");
        if (channelProxy != null) {
            channelProxy.onRestart();
        }
    }

    public void onDestroy() {
        LogUtil.i("Gamble_Life", "onDestroy");
        if (channelProxy != null) {
            channelProxy.onDestroy();
        }
    }

    public void onBackPressed() {
        LogUtil.i("Gamble_Life", "onBackPressed");
        if (channelProxy != null) {
            channelProxy.onBackPressed();
        }
    }

    /**
     * 在 Activity 的 onRequestPermissionsResult 中调用，转发请求结果
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("Gamble_Life", "onRequestPermissionsResult");
        // PermissionManager handles the result first, so the callback that init registered can
        // fire and continue initialization before the channel proxy sees the result.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (channelProxy != null) {
            channelProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i("Gamble_Life", "onActivityResult");
        // PermissionManager gets only the request code; resultCode and data go to the channel
        // proxy alone.
        PermissionManager.getInstance().onSettingsResult(activity, requestCode);
        if (channelProxy != null) {
            channelProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        LogUtil.i("Gamble_Life", "onNewIntent");
        if (channelProxy != null) {
            channelProxy.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("Gamble_Life", "onConfigurationChanged");
        if (channelProxy != null) {
            channelProxy.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("Gamble_Life", "onWindowFocusChanged");
        if (channelProxy != null) {
            channelProxy.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * 接口
     */
    public void init(final Activity activity, final IInitListener iInitListener) {

        LogUtil.i("Gamble_Life", "init");
        // 申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissionsArray = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };

            ArrayList<String> permissions = new ArrayList<>();
            Collections.addAll(permissions, permissionsArray);

            // Both outcomes continue to initChannel, so a refused permission never blocks
            // initialization. The callback is registered before the check starts, so it is in
            // place when the result arrives.
            PermissionManager.getInstance().setCallback(new PermissionManager.PermissionCallback() {
                @Override
                public void onAllGranted() {
                    initChannel(activity, iInitListener);
                }

                @Override
                public void onDenied() {
                    initChannel(activity, iInitListener);
                }
            });
            PermissionManager.getInstance().addPermissions(permissions);
            PermissionManager.getInstance().checkPermissions(activity, false);
        } else {
            initChannel(activity, iInitListener);
        }
    }
    /**
     * Shows a waiting dialog, starts tracking with the package ID from the SDK config, then defers
     * the channel's init until SdkInitManager reports ready. The game's listener gets the
     * channel's result, and the dialog closes on success and on failure alike. If readiness or the
     * channel callback never arrives, the dialog stays open.
     */
    private void initChannel(final Activity activity, final IInitListener iInitListener) {
        if (channelProxy != null) {
            final GambleDialog dialog = new GambleDialog(activity).BuildWaiting("初始化中");
            dialog.show();
            // The configured Gamble_PackageID is passed as the tracking channel id; getPackageID
            // reads the same key.
            Tracking.initWithKeyAndChannelId(activity.getApplication(), "YOUR_TRACKING_APP_KEY", ConfigReaderUtil.getSDKParam("Gamble_PackageID"));
            LogUtil.i("Gamble_Life", "Channel Name:" + channelProxy.getChannelName());
            // Channel init waits for this readiness signal, so the channel never starts before
            // SdkInitManager has finished its own setup.
            SdkInitManager.getInstance().notifyWhenReady(new IPreparationListener() {
                @Override
                public void onSuccess() {
                    // 初始化结束，开始执行其他操作
                    channelProxy.init(activity, new IInitListener() {
                        @Override
                        public void onSuccess(String message) {
                            // The game listener runs before the dialog is dismissed, so it is
                            // called while the dialog is still showing.
                            iInitListener.onSuccess(message);
                            dialog.dismiss();
                        }

                        @Override
                        public void onFail(String error) {
                            iInitListener.onFail(error);
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
        else {
            // No dialog was created on this path, so there is nothing to dismiss.
            iInitListener.onFail("获取渠道代理类失败!请检查配置!");
        }
    }

    /**
     * With no channel proxy loaded the listener is never called, so a login issued then gets no
     * answer.
     */
    public void login(final Activity activity, final ILoginListener listener) {
        LogUtil.i("Gamble_Life", "login");
        if (channelProxy != null) {
            channelProxy.login(activity, listener);
        }
    }

    public void addLogoutListener(final ILogoutListener listener) {
        LogUtil.i("Gamble_Life", "logout");
        if (channelProxy != null) {
            channelProxy.addLogoutListener(listener);
        }
    }

    public void logout(final Activity activity) {
        LogUtil.i("Gamble_Life", "logout");
        if (channelProxy != null) {
            channelProxy.logout(activity);
        }
    }

    /**
     * 上传角色信息
     * @param activity
     * @param gameRoleInfo
     * @param iSubmitRoleInfoListener
     */
    public void submitRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo, final ISubmitRoleInfoListener iSubmitRoleInfoListener) {
        LogUtil.i("Gamble_Life", "submitRoleInfo");
        if (channelProxy != null) {
            channelProxy.submitRoleInfo(activity, gameRoleInfo, iSubmitRoleInfoListener);
        }
    }

    public void pay(final Activity activity, final GamePayParams gamePayParams, final IPayListener iPayListener) {
        LogUtil.i("Gamble_Life", "pay");
        if (channelProxy != null) {
            channelProxy.pay(activity, gamePayParams, iPayListener);
        }
    }

    public void addExitListener(IExitListener iExitListener) {
        LogUtil.i("Gamble_Life", "addExitListener");
        if (channelProxy != null) {
            channelProxy.addExitListener(iExitListener);
        }
    }

    public void exit(final Activity activity) {
        LogUtil.i("Gamble_Life", "exit");
        if (channelProxy != null) {
            channelProxy.exit(activity);
        }
    }

    /**
     * Returns 0 when no channel proxy is loaded; otherwise the value comes from the channel.
     */
    public int getChannelID() {
        LogUtil.i("Gamble_Life", "getChannelID");
        if (channelProxy != null) {
            return channelProxy.getChannelID();
        }
        return 0;
    }

    /**
     * Read straight from the SDK config, so it works even when no channel proxy was loaded.
     */
    public String getPackageID() {
        LogUtil.i("Gamble_Life", "getPackageID");
        return ConfigReaderUtil.getSDKParam("Gamble_PackageID");
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
