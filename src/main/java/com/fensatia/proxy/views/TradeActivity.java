/*
 * Opens a payment page in a WebView for one game order and turns its outcome into a callback.
 * onCreate reads the user, channel and GamePayParams from the launching Intent, getURL builds a
 * signed request URL from them, and initWebViewSetting configures the WebView so that pay-app
 * schemes leave the page for an external app. The page's JS bridge, the close button and the back
 * key all lead into queryOrderResult, which asks the server whether the order was paid, reports
 * through the static iPayListener and closes the screen. The orientation field carries the
 * requested orientation across the trip to the external app and back.
 */
package com.fensatia.proxy.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.OrderPayResult;
import com.fensatia.proxy.beans.ResponseBean;
import com.fensatia.proxy.callbacks.IConnectionListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.proxy.UrlConstants;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.GSONUtil;
import com.fensatia.proxy.utils.LogUtil;
import com.fensatia.proxy.utils.RequestCryptoUtil;
import com.fensatia.proxy.utils.HttpUtil;
import com.fensatia.proxy.utils.CryptoUtil;
import com.fensatia.proxy.utils.DeviceInfo;
import com.fensatia.proxy.utils.ResourceUtil;
import com.fensatia.proxy.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Expects Intent extras "UserID", "ChannelName", "ChannelID", "ChannelVersion" and a serializable
 * "GamePayParams"; the params and their order-create result must be non-null, since getURL and
 * queryOrderResult dereference them directly.
 */
public class TradeActivity extends Activity {
    private WebView webView;
    private ImageView btn_close;

    private Activity mActivity;
    private String userID;
    private GamePayParams gamePayParams;
    private String channelName;
    private String channelVersion;
    private String channelID;

    /**
     * Shared across instances and assigned by the caller; a completed query calls onSuccess or
     * onFail on it without a null check, so it must be set by then.
     */
    public static IPayListener iPayListener;

    /**
     * Guards queryOrderResult so close, back and the JS bridge can't start overlapping checks; it
     * is cleared only when the query request fails, because a returned status finishes the
     * activity.
     */
    private boolean isQuerying = false;

    /**
     * Request code for the external pay app launch; onActivityResult restores orientation only for
     * results carrying this code.
     */
    public static int JUMP_CODE = 20003;
    /**
     * Orientation requested before the external pay app was launched, kept so onActivityResult can
     * undo the forced portrait mode.
     */
    private int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getInstance().getLayoutIdByName("gamble_activity_trade"));
        mActivity = this;
        webView = findViewById(ResourceUtil.getInstance().getIdByName("gamble_webView"));
        btn_close = findViewById(ResourceUtil.getInstance().getIdByName("gamble_btn_close"));
        userID = getIntent().getStringExtra("UserID");
        channelName = getIntent().getStringExtra("ChannelName");
        channelID = getIntent().getStringExtra("ChannelID");
        channelVersion = getIntent().getStringExtra("ChannelVersion");
        gamePayParams = (GamePayParams) getIntent().getSerializableExtra("GamePayParams");
        // Closing doesn't simply finish; it first checks the order status on the server.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOrderResult();
            }
        });
        // Settings and the JS bridge must be in place before loadUrl, or the first page could load
        // without JavaScript or the "Gamble" object.
        initWebViewSetting();
        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", "Android");
        webView.loadUrl(getURL(userID, gamePayParams), header);
    }

    /**
     * Each override only defers to the default behaviour, so titles, progress and JS dialogs are
     * handled as by a plain WebChromeClient.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    };

    private void initWebViewSetting() {
        //渲染的优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        //support javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Fixing text zoom at 100 percent keeps the system font-size setting from rescaling the
        // page.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLoadWithOverviewMode(true);
        //是否使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //开启application Cache功能
        webView.getSettings().setAppCacheEnabled(true);

        // Application cache lives in the app's private files directory under "static"; the size
        // limit set below is 50 * 1024 * 1024 = 52,428,800 bytes.
        String cacheDirPath = mActivity.getFilesDir().getAbsolutePath() + "/static";
        webView.getSettings().setAppCachePath(cacheDirPath);
        //缓存文件最大值
        webView.getSettings().setAppCacheMaxSize(50 *1024 * 1024);

        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().supportMultipleWindows();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        
        // 设置滚动条不显示
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 聚焦有效
        webView.setFocusable(true);

        // Exposes GambleJSInterface to page scripts as window.Gamble, so the page can call
        // Gamble.backToGame().
        webView.addJavascriptInterface(new GambleJSInterface(mActivity), "Gamble");

        //在现在页面中链接跳转，继续在当前 browser 中响应
        webView.setWebViewClient(new WebViewClient() {
            // Decides per URL whether the WebView keeps navigating: true means the URL was handed
            // to another app or dropped, false lets the page load it normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("Gamble_Common", "准备加载网页: " + url);

                // 如果是要跳到微信支付，就调转到微信，完成支付
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        LogUtil.d("Gamble_Common", "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        // When no app handles the scheme the activity is finished at once; neither
                        // failure path here calls iPayListener.
                        if (e.getMessage().contains("No Activity found")) { // 说明没有安装
                            Toast.makeText(mActivity, "微信未安装或者版本太低", Toast.LENGTH_SHORT).show();
                            TradeActivity.this.finish();
                            return true;
                        }
                        Toast.makeText(mActivity, "支付异常", Toast.LENGTH_SHORT).show();
                        TradeActivity.this.finish();
                        LogUtil.exception(e);
                    }
                    return true;
                }

                // Second check covers alipay-style schemes and, on newer API levels,
                // platformapi/startapp URLs, as decided by parseScheme.
                if (parseScheme(url)) {
                    LogUtil.d("Gamble_Common", "准备调起支付宝..");
                    try {
                        // The current requested orientation is saved and portrait forced before
                        // leaving; launching with JUMP_CODE lets onActivityResult restore it on
                        // return.
                        orientation = mActivity.getRequestedOrientation();
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivityForResult(intent, JUMP_CODE);
                        return true;
                    } catch (Exception e) {
                        // Unlike the weixin branch, failure here keeps the page open; a toast
                        // appears only when no app can handle the link, and other exceptions are
                        // just logged.
                        if (e.getMessage().contains("No Activity found")) { // 说明没有安装
                            Toast.makeText(mActivity, "支付宝未安装或者版本太低", Toast.LENGTH_SHORT).show();
                        }
                        LogUtil.exception(e);
                        return true;
                    }
                }
                // Any other URL, including http and https, loads inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // From API 21 on, an SSL error switches the page to allow mixed content and
                // cancels the failing load; below API 21 the handler is left untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    handler.cancel();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
            }

            // The default implementation of this overload forwards to the String overload above,
            // so the scheme handling also runs on API levels that call this one.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * 初步判定是否为 支付宝的 scheme
     * @param url
     * @return
     */
    public boolean parseScheme(String url) {
        if(url.startsWith("alipays:") || url.startsWith("alipay")){
            return true;
        }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            if (url.contains("platformapi") && url.contains("startapp")){
                return true;
            }
        }
        return false;
    }

    private String getURL(String userID, GamePayParams body) {
        Map<String, String> payMap = new HashMap<>();
        // Shared request fields from HttpUtil go in first, so any key put below with the same name
        // replaces them.
        HttpUtil.addCommonParams(mActivity, payMap);

        payMap.put("uid", userID);
        payMap.put("server_id", String.valueOf(body.getServerId()));
        payMap.put("server_name", body.getServerName());
        payMap.put("role_id", body.getRoleId());
        payMap.put("user_name", body.getRoleName());
        // The total price becomes text by string concatenation, so its form follows
        // getTotalPrice's type, e.g. an int 600 gives "600".
        payMap.put("fee", body.getTotalPrice() + "");
        payMap.put("callback_info", body.getOrderCreateResult().getOrder_id());
        payMap.put("app_package", mActivity.getPackageName());
        payMap.put("app_name", ConfigReaderUtil.getSDKParam("Gamble_GameName"));
        payMap.put("device", DeviceInfo.getInstance(mActivity).device);
        payMap.put("platform", channelVersion);
        payMap.put("system_language", DeviceInfo.getInstance(mActivity).systemLanguage);
        // Milliseconds since the epoch; it is part of the signed string, so each build yields a
        // different sign.
        payMap.put("timestamp", System.currentTimeMillis() + "");
        payMap.put("sdk", "android");
        payMap.put("cpOrderId", body.getGameOrderID());
        payMap.put("game_id", ConfigReaderUtil.getSDKParam("Gamble_AppID"));

        payMap.put("is_majia", "0");
        payMap.put("productId", body.getProductId());
        payMap.put("productName", body.getProductName());
        payMap.put("productDesc", body.getProductDesc());
        payMap.put("notify_url", UrlConstants.middlewareApiUrl + "?ct=notify&channel=partner");

        // The sign is the MD5 of seven values joined with no separator in this fixed order, then
        // the app key; e.g. uid "42", server_id "7", server_name "S1", role_id "r9", callback_info
        // "o1", notify_url N, timestamp "1000" and key K give md5("427S1r9o1" + N + "1000" + K). A
        // null value is appended as the text "null".
        StringBuilder signStrBuilder = new StringBuilder();
        signStrBuilder.append(payMap.get("uid"))
                .append(payMap.get("server_id"))
                .append(payMap.get("server_name"))
                .append(payMap.get("role_id"))
                .append(payMap.get("callback_info"))
                .append(payMap.get("notify_url"))
                .append(payMap.get("timestamp"))
                .append(ConfigReaderUtil.getSDKParam("Gamble_AppKey"));
        payMap.put("sign", CryptoUtil.md5(signStrBuilder.toString()));
        // These four keys are added after signing, so they travel in the payload but are not
        // covered by the sign.
        payMap.put("ct", "wap");
        payMap.put("channel", channelName);
        payMap.put("channel_id", channelID);
        payMap.put("platform_version", channelVersion);

        String bodyString = GSONUtil.convertToString(payMap);
        // RequestCryptoUtil turns the JSON body into "data" and "protocol_id" values; only those
        // two are appended to motPayUrl as query parameters.
        Map<String, String> map = RequestCryptoUtil.buildSignedParams(bodyString);
        StringBuffer params = new StringBuffer();
        params.append(UrlConstants.motPayUrl).append("?");
        params.append("data=" + map.get("data"));
        params.append("&protocol_id=" + map.get("protocol_id"));
        LogUtil.e("Gamble_Common", "Trade Url: " + params.toString());
        return params.toString();
    }

    /**
     * Runs on the main thread, since it touches views; flow is guard, hide close button, show
     * waiting dialog, wait 1500 ms on the main looper, then send the order check from a background
     * thread.
     */
    private void queryOrderResult() {
        if (isQuerying) {
            return;
        }
        isQuerying = true;
        // Hiding the close button while checking removes one trigger for a second query; onFail
        // shows it again.
        btn_close.setVisibility(View.INVISIBLE);
        final GambleDialog checking = new GambleDialog(mActivity);
        checking.BuildWaiting("正在查询订单支付情况...").show();
        // 延迟后在后台查询订单状态
        Handler handler = new Handler( Looper.getMainLooper() );
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The request map is built off the main thread; "ct" and "ac" appear both in the
                // body and in the URL's query string.
                ThreadUtil.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        map.put("channel", channelName);
                        map.put("channel_id", channelID);
                        map.put("platform_version", channelVersion);
                        map.put("order_id", gamePayParams.getOrderCreateResult().getOrder_id());
                        map.put("cp_order_id", gamePayParams.getGameOrderID());
                        map.put("ct", "order");
                        map.put("ac", "check_h5");
                        HttpUtil.postAsync(mActivity, UrlConstants.middlewareApiUrl + "?ct=order&ac=check_h5",
                                map, OrderPayResult.class, new IConnectionListener() {
                                    @Override
                                    public <T extends ResponseBean> void onSuccess(T data) {
                                        OrderPayResult result = (OrderPayResult) data;
                                        LogUtil.d("Gamble_Common", "订单查询结果: " + result.toString());
                                        try {
                                            JSONObject obj = new JSONObject();
                                            obj.put("orderId", gamePayParams.getGameOrderID());
                                            // A true status reports success with the whole
                                            // GamePayParams as JSON, false reports a failure
                                            // message; the JSONObject is only logged on the
                                            // failure branch.
                                            if (result.isStauts()) {
                                                obj.put("ext", "支付成功");
                                                iPayListener.onSuccess(GSONUtil.convertToString(gamePayParams));
                                            }
                                            else {
                                                obj.put("ext", "支付失败");
                                                LogUtil.d("Gamble_Common", "支付失败:" + obj.toString());
                                                iPayListener.onFail("支付失败");
                                            }
                                            // Dismissal and finish happen only once a status came
                                            // back, and isQuerying stays set, so further taps are
                                            // ignored while the activity closes.
                                            checking.dismiss();
                                            TradeActivity.this.finish();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        // A failed request reports nothing to iPayListener; it
                                        // restores the close button and clears isQuerying so the
                                        // user can check again.
                                        checking.dismiss();
                                        btn_close.setVisibility(View.VISIBLE);
                                        isQuerying = false;
                                    }
                                });
                    }
                });
            }
        }, 1500);
    }


    /**
     * Inner class so its methods can call queryOrderResult on this activity; the Activity passed
     * to the constructor is not kept.
     */
    public class GambleJSInterface {
        public GambleJSInterface() {
            // do nothing
        }

        public GambleJSInterface(Activity activity) {
            // do nothing
        }

        @JavascriptInterface
        public void backToGame() {
            LogUtil.i("Gamble_Common", "GambleJSInterface ---> backToGame");
            // JavascriptInterface methods are called on a WebView background thread, so the query
            // is moved to the main thread, where it touches views.
            ThreadUtil.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    queryOrderResult();
                }
            });
        }

        /**
         * Called by the page with no effect beyond a log line.
         */
        @JavascriptInterface
        public void payment() {
            LogUtil.i("Gamble_Common", "GambleJSInterface ---> payment");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code and data are ignored; only the orientation saved before the JUMP_CODE launch
        // is restored, and payment status is still learned through queryOrderResult.
        if (requestCode == JUMP_CODE) {
            mActivity.setRequestedOrientation(orientation);
        }
    }

    // 重写物理返回键
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never leaves directly; it runs the same order
        // check as the close button, and a press while checking does nothing.
        queryOrderResult();
    }
}
