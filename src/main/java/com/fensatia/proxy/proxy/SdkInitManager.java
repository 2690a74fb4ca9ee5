/*
 * Starts third-party SDKs in application order. onApplicationAttachBaseContext installs MultiDex,
 * loads the encrypted config and sets the log mode, and onApplicationCreate then runs each SDK
 * initialiser. Each SDK has a flag in sdkStates, and notifyWhenReady calls the listener's
 * onSuccess once all flags are true, either at once or when a later MSA path re-runs the check.
 * The MSA flag is set immediately below Android P or after an error code or exception. Otherwise
 * it is set by the OAID callback on the main thread, or by a 3-second fallback for one code.
 */
package com.fensatia.proxy.proxy;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.fensatia.proxy.callbacks.IPreparationListener;
import com.fensatia.center.utils.ChannelUtils;
import com.fensatia.center.utils.ResourceHelper;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.DeviceInfo;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.OaidHelper;
import com.fensatia.proxy.utils.ResourceUtil;
import com.fensatia.proxy.utils.ThreadUtil;

import java.util.HashMap;

/**
 * 用于在初始化时按顺序初始化第三方 SDK
 */
public class SdkInitManager {

    private IPreparationListener preparationListener;
    private volatile static SdkInitManager instance;
    private Application application;
    private Context context;
    /**
     * Every SDK name used must have an entry here from the start. isSdkReady unboxes the stored
     * Boolean, so an unknown name throws a NullPointerException.
     */
    private HashMap<String, Boolean> sdkStates = new HashMap<String, Boolean>() {{
        put("MSA_SDK", false);
        put("RY_SDK", false);
    }};

    private SdkInitManager() {
    }

    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * SDKs whose flag is already true are skipped, so a repeated call does not re-run their
     * initialiser.
     */
    public void initSdks(Context app) {
        context = app;

        if (!isSdkReady("MSA_SDK")) {
            initMsaSdk();
        }

        if (!isSdkReady("RY_SDK")) {
            initRySdk();
        }
    }

    /**
     * The listener is kept even when not ready, so the MSA callback and the delayed task can call
     * back here to re-check. The result is an AND over all flags: MSA true and RY false gives
     * false, and nothing is called.
     */
    public void notifyWhenReady(IPreparationListener whenReady) {
        preparationListener = whenReady;
        boolean isReady = true;
        for (String key : sdkStates.keySet()) {
            isReady &= sdkStates.get(key);
        }
        if (isReady) {
            whenReady.onSuccess();
        }
    }

    private void markSdkReady(String sdkName) {
        sdkStates.put(sdkName, true);
    }

    public void onApplicationAttachBaseContext(Application app, Context base) {
        Log.i(LogUtil.TAG_LIFE, "onApplicationAttachBaseContext");
        application = app;
        // MultiDex goes first so classes in secondary dex files can load before the steps below
        // use them.
        MultiDex.install(app);

        // 资源ID获取
        ResourceUtil.setContext(application);
        ResourceHelper.setContext(application);
        // 配置文件读取
        // 解析AES加密的配置文件，并存储到内存map，便于后续取值
        ConfigReaderUtil.loadConfig(application);
        // Logging is still on here because LogUtil's flag starts true. The Log.e on the next line
        // goes straight to android.util.Log and ignores the flag.
        LogUtil.e(LogUtil.TAG_DEBUG, "Gamble params: " + ConfigReaderUtil.describeParams());
        Log.e(LogUtil.TAG_DEBUG, "Gamble DebugMode: " + Boolean.parseBoolean(ConfigReaderUtil.getSDKParam("Gamble_DebugMode")));
        // 日志类调试模式初始化
        boolean isDebugParam = Boolean.parseBoolean(ConfigReaderUtil.getSDKParam("Gamble_DebugMode"));
        boolean isWalleDebug = false;

        // 在这里读取walle的渠道
        if (!TextUtils.isEmpty(ChannelUtils.getChannel(application))) {
            if (ChannelUtils.getChannel(application).equals("Debug")) {
                isWalleDebug = true;
                LogUtil.e(LogUtil.TAG_COMMON, "Walle channel: " + ChannelUtils.getChannel(application).equals("Debug"));
            }
        }
        // 配置参数和Walle渠道两部分控制, 只要有一项为true 最终就为打开
        LogUtil.setDebugMode(isDebugParam || isWalleDebug);
    }

    public void onApplicationCreate(Application app) {
        LogUtil.i(LogUtil.TAG_LIFE, "onApplicationCreate");
        // 初始化第三方SDK
        this.initSdks(app);
    }

    private void initMsaSdk() {
        LogUtil.i(LogUtil.TAG_COMMON, "MSA SDK初始化ing...");
        try {
            // 判断Android版本
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Below Android P the OAID lookup is skipped entirely and MSA counts as ready at
                // once.
                markSdkReady("MSA_SDK");
                return;
            }

            JLibrary.InitEntry(context);
            int errCode = OaidHelper.initWithHelper(context, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupported, IdSupplier idSupplier) {
                    // Flag updates and the listener re-check are moved onto the main thread
                    // through ThreadUtil.
                    ThreadUtil.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // MSA is marked ready even when OAID is unsupported;
                            // DeviceInfo.idSupplier is set only for a supported, non-null
                            // supplier.
                            if (isSupported && idSupplier != null) {
                                LogUtil.i(LogUtil.TAG_COMMON, "MSA SDK初始化成功: OAID = " + idSupplier.getOAID());
                                DeviceInfo.idSupplier = idSupplier;
                            }

                            markSdkReady("MSA_SDK");
                            // 监听器已设置时重新检查是否全部就绪
                            if (preparationListener != null) {
                                SdkInitManager.this.notifyWhenReady(preparationListener);
                            }
                        }
                    });
                }
            });

            switch (errCode) {
                case 1008610:
                case 1008611:
                case 1008612:
                case 1008613:
                case 1008615: {
                    // 初始化出错, 在catch中标记完成, 不阻断后续流程
                    throw new Exception("MSA SDK init error! [" + errCode + "]");
                }
                // The no-argument Handler binds to the Looper of the thread running initSdks, so
                // that thread needs a Looper. When reached from onApplicationCreate, it is the
                // main thread.
                case 1008614: {
                    // 延迟3s后标记完成, 回调未先到时重新检查是否全部就绪
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the OAID callback already marked MSA, this check stops the
                            // fallback from marking and notifying again.
                            if (!isSdkReady("MSA_SDK")) {
                                markSdkReady("MSA_SDK");
                                if (preparationListener != null) {
                                    SdkInitManager.this.notifyWhenReady(preparationListener);
                                }
                            }
                        }
                    }, 3 * 1000);
                    break;
                }
                // Any other code leaves the flag false until the OnSupport callback marks it.
                default: {
                    break;
                }
            }

        } catch (Exception ex) {
            LogUtil.exception(ex);
            // 出了异常也标记完成, 保证后续流程继续
            markSdkReady("MSA_SDK");
        }
    }

    private void initRySdk() {
        markSdkReady("RY_SDK");
    }

    private boolean isSdkReady(String sdkName) {
        return sdkStates.get(sdkName);
    }

}
