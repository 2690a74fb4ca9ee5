/*
 * Connects a channel payment and account SDK to the SingleSDK dispatcher interface, turning each
 * dispatcher call into an SDK call and each SDK result into a numeric result code on an
 * IDispatcherCb. initCfg reads the currency exchange rate, and buy later parses it. uploadUserData
 * caches party name, server name, role level and VIP level in fields, and buy reads them back. So
 * a payment carries whatever role data was last uploaded: null or 0 before any upload. Listeners
 * registered in init deliver logout and exit events for the rest of the session; exit only
 * redirects where the exit result goes.
 */
package prj.chameleon.luodun;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Base64;

import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.fensatia.proxy.utils.LogUtil;
import com.ijunhai.sdk.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.JsonMaker;

public class GambleChannelAPI extends SingleSDK {
    private String  TAG             = "luodun gamble - ";
    /**
     * Written by every uploadUserData call and read by buy; they are null or 0 until the first
     * upload.
     */
    private String  partyName;
    private String  serverName;
    private int     roleLevel;
    private String  balance;        //金币
    private int     vipLevel        = 0;
    /**
     * Receives the result from the exit listener registered in init. It is replaced by each exit
     * call, so the most recent caller of init or exit gets the result.
     */
    private IDispatcherCb exitCb;

    @Override
    public void initCfg() {
        super.initCfg();
        JSONObject configJson = this.getConfigJson();
        try {
            //获取商品兑换比率 RATE
            config.rate = configJson.getString("RATE");
            Log.d("商品兑换比率rate : " + config.rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(final Activity activity, boolean isDebug, final IDispatcherCb cb) {
        Log.d("luodun gamble初始化");
        // Until exit is called, an exit the SDK asks for itself (the back key, a declined update)
        // is reported through the init callback.
        exitCb = cb;
        // Registered before the SDK init call, so these handlers are in place from the start. An
        // SDK logout goes straight to the account listener, with no dispatcher callback.
        GambleSDK.getInstance().addLogoutListener(new ILogoutListener() {
            @Override
            public void onLogout(Boolean isReLogin) {
                Log.d(TAG + "SDK注销成功！");

                accountActionListener.onAccountLogout();
            }
        });


        GambleSDK.getInstance().addExitListener(new IExitListener() {
            @Override
            public void onExit() {
                Log.d(TAG + "SDK退出成功！");
                try {
                    // The exit result is a small JSON object with msg, content and extra. It is
                    // passed to whichever callback exitCb holds when the SDK fires, with code 25.
                    JSONObject cbJson = new JSONObject();
                    cbJson.put("msg", "退出游戏");
                    cbJson.put("content", 32);
                    cbJson.put("extra", "");
                    exitCb.onFinished(25, cbJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // init answers 0 through cb on success and 4 on failure. The SDK's message string is
        // logged nowhere and is not forwarded.
        GambleSDK.getInstance().init(activity, new IInitListener() {

            @Override
            public void onSuccess(String s) {
                //初始化成功
                Log.d(TAG + "初始化成功！");
                cb.onFinished(0, null);
            }

            @Override
            public void onFail(String s) {
                //初始化失败
                Log.d(TAG + "初始化失败！");
                cb.onFinished(4, null);
            }
        });
    }

    @Override
    public void login(final Activity activity, final IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.d("luodun gamble login");
        super.login(activity, cb, accountActionListener);
        GambleSDK.getInstance().login(activity, new ILoginListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    // All four keys are required. getString throws on any missing key, and the
                    // catch below then logs it and answers 4, as a failed login does.
                    JSONObject jsonObject = new JSONObject(result);
                    String user_id = jsonObject.getString("user_id");
                    String time = jsonObject.getString("timestamp");
                    String gid = jsonObject.getString("gid");
                    String sign = jsonObject.getString("sign");


                    Log.d(TAG + "SDK登录成功：" + user_id);

                    UserInfo userInfo = new UserInfo();
                    userInfo.uid = user_id;
                    // The name is a fixed literal, because the SDK result carries no user name.
                    userInfo.name = "uname";
                    // Joins sign, timestamp and gid with '#' in that order, then encodes the bytes
                    // as URL-safe Base64 without line breaks. For example, sign "abc", timestamp
                    // "100" and gid "7" become the string "abc#100#7" before encoding.
                    userInfo.sessionID = Base64.encodeToString((sign + "#" + time + "#" + gid).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

                    JSONObject loginResponse = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID,
                            mChannelId, false, "");
                    cb.onFinished(0, loginResponse);
                } catch (Exception e) {
                    LogUtil.exception(e);
                    cb.onFinished(4, null);
                }
            }

            @Override
            public void onFail(String result) {
                //登录失败
                cb.onFinished(4, null);
            }
        });
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        Log.d("luodun gamble logout");
        //传入Activity
        GambleSDK.getInstance().logout(activity);
    }

    @Override
    public void buy(Activity activity, PayParam jhPayParam, final IDispatcherCb cb) {
        super.buy(activity, jhPayParam, cb);
        Log.d("luodun gamble开始支付" + config.rate);
        // This amount is used as both the unit price and the total price. The buy count is fixed
        // at 1, so the two always match.
        int payRmb = jhPayParam.getRealPayMoney();//应支付的真实金额
        String productDesc = jhPayParam.getPayInfo();//商品描述

        String appOrderId = jhPayParam.getOrderId();
        String serverid = jhPayParam.getServerId();
        String roleid = jhPayParam.getRoleId();
        String rolename = jhPayParam.getRoleName();
        String notifyUrl = jhPayParam.getNotifyUrl();
        String productId = jhPayParam.getProductID();
        String productName = jhPayParam.getProductName();

        //支付时一定要用我们的定单号，
        GamePayParams gamePayParams = new GamePayParams();
        // The balance is sent as 0 regardless of the balance cached by uploadUserData.
        gamePayParams.setBalance(0);
        gamePayParams.setBuyNum(1);//固定为1
        gamePayParams.setCallBackUrl(notifyUrl);
        // The dispatcher's order id is sent as both the extension and the game order id.
        gamePayParams.setExtension(appOrderId);
        gamePayParams.setGameOrderID(appOrderId);
        // Party name, role level, server name and VIP level come from the last uploadUserData
        // call, not from jhPayParam.
        gamePayParams.setPartyName(partyName);
        gamePayParams.setPer_price(payRmb);
        gamePayParams.setProductDesc(productDesc);
        gamePayParams.setProductId(productId);
        gamePayParams.setProductName(productName);
        // Integer.parseInt throws NumberFormatException on a rate or server id that is not an
        // integer. That happens before pay is called, so cb then receives no result.
        gamePayParams.setRatio(Integer.parseInt(config.rate));
        gamePayParams.setRoleId(roleid);
        gamePayParams.setRoleLevel(roleLevel);
        gamePayParams.setRoleName(rolename);
        gamePayParams.setServerId(Integer.parseInt(serverid));
        gamePayParams.setServerName(serverName);
        // The timestamp is in milliseconds since the epoch, taken when buy runs.
        gamePayParams.setTimeStamp(System.currentTimeMillis());
        gamePayParams.setTotalPrice(payRmb);
        gamePayParams.setVip(vipLevel + "");
        // Payment answers 0 through cb on success and 11 on failure. The SDK's message string is
        // only logged.
        GambleSDK.getInstance().pay(activity, gamePayParams, new IPayListener() {
            @Override
            public void onSuccess(String s) {
                //支付成功，请在游戏内发货
                Log.d(TAG + "SDK支付成功，请在游戏内发货！ " + s);

                cb.onFinished(0, null);
            }

            @Override
            public void onFail(String s) {
                //支付失败
                Log.d(TAG + "SDK支付失败！ " + s);
                cb.onFinished(11, null);
            }
        });
    }

    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);
        Log.d("luodun gamble uploadUserData");
        // Every upload overwrites the cached role fields, even for action types the switch below
        // ignores.
        int action = jhUserParam.getActionType();
        String serverId = jhUserParam.getServerId();
        serverName = jhUserParam.getServerName();
        String roleId = jhUserParam.getRoleId();
        String roleName = jhUserParam.getRoleName();
        roleLevel = jhUserParam.getRoleLevel();
        partyName = jhUserParam.getPartyName();
        balance = jhUserParam.getBalance() + "";
        vipLevel = jhUserParam.getVipLevel();
        long roleCtime = jhUserParam.getRoleCreateTime();
        long uplevelTime = jhUserParam.getRoleUpdateTime();

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        // Balance and party id are always sent as 0. Only the party name comes from the upload.
        gameRoleInfo.setBalance(0);
        gameRoleInfo.setPartyId(0);
        gameRoleInfo.setPartyName(partyName);
        gameRoleInfo.setRoleCreateTime((int) roleCtime);
        gameRoleInfo.setRoleId(roleId);
        gameRoleInfo.setRoleName(roleName);
        gameRoleInfo.setRoleLevel(roleLevel);
        gameRoleInfo.setRoleLevelUpTime((int) uplevelTime);
        // The server id must parse as an integer, or NumberFormatException stops the upload before
        // anything is submitted.
        gameRoleInfo.setServerId(Integer.parseInt(serverId));
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setVip(vipLevel);

        // 按上报动作映射渠道的提交类型
        switch (action) {
            case 1:
                gameRoleInfo.setSubmitType(GameRoleInfo.TYPE_SELECT_SERVER);
                submitRoleInfo(activity, gameRoleInfo);

                gameRoleInfo.setSubmitType(GameRoleInfo.TYPE_ENTER_GAME);
                submitRoleInfo(activity, gameRoleInfo);

                break;
            case 2:
                gameRoleInfo.setSubmitType(GameRoleInfo.TYPE_CREATE_ROLE);
                submitRoleInfo(activity, gameRoleInfo);
                break;
            case 3:
                gameRoleInfo.setSubmitType(GameRoleInfo.TYPE_LEVEL_UP);
                submitRoleInfo(activity, gameRoleInfo);
                break;
            case 6:
                gameRoleInfo.setSubmitType(GameRoleInfo.TYPE_EXIT_GAME);
                submitRoleInfo(activity, gameRoleInfo);
                break;
        }
    }

    private void submitRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // Both callbacks are empty, so submission results are dropped and the dispatcher hears
        // nothing about them.
        GambleSDK.getInstance().submitRoleInfo(activity, gameRoleInfo, new ISubmitRoleInfoListener() {
            @Override
            public void onSuccess() {
                //数据提交成功

            }

            @Override
            public void onFail(String s) {
                //数据提交失败
            }
        });
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        Log.d("luodun gamble exit");
        // Swapping the callback before the SDK exit call routes the exit listener's result to this
        // caller instead of the init callback.
        exitCb = cb;
        GambleSDK.getInstance().exit(activity);
    }

    /**
     * Each lifecycle hook below runs the base class handler and then passes the event to the
     * channel SDK. The exception is onResume, which logs before calling the base class.
     */
    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.d("luodun gamble onStart");
        GambleSDK.getInstance().onStart();
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("luodun gamble onResume");
        super.onResume(activity);
        GambleSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("luodun gamble onPause");
        super.onPause(activity);
        GambleSDK.getInstance().onPause();
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("luodun gamble onDestroy");
        super.onDestroy(activity);
        GambleSDK.getInstance().onDestroy();
    }

    @Override
    public void onStop(Activity activity) {
        Log.d("luodun gamble onStop");
        super.onStop(activity);
        GambleSDK.getInstance().onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d("luodun gamble onRestart");
        super.onRestart(activity);
        GambleSDK.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(activity, requestCode, resultCode, intent);
        // Activity results reach the SDK only after the base class has handled them.
        GambleSDK.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        GambleSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // Permission results are passed unchanged, arrays included, after the base class sees
        // them.
        GambleSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        // Only the new configuration is passed to the SDK; the activity is not.
        GambleSDK.getInstance().onConfigurationChanged(newConfig);
    }
}
