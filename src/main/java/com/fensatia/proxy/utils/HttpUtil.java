/*
 * Sends HTTP GET and POST requests built from parameter maps and hands the parsed reply to an
 * IConnectionListener. Every public request method funnels into execute, which builds the URL or
 * form body, opens an HttpURLConnection, and returns the text of a 200 reply or null on any
 * failure. The POST variants first merge device and game fields through addCommonParams, serialise
 * the map to JSON and wrap it with RequestCryptoUtil.buildSignedParams. decodeResponse then
 * decrypts the data field of POST replies. The async variants run the network call through
 * ThreadUtil in the background and call the listener from a task posted to the main thread.
 */
package com.fensatia.proxy.utils;

import android.content.Context;

import com.fensatia.proxy.beans.RequestBean;
import com.fensatia.proxy.beans.ResponseBean;
import com.fensatia.proxy.callbacks.IConnectionListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
    public static final String GET_METHOD = "GET";
    public static final String POST_METHOD = "POST";

    public static final int SUCCESS_CODE = 0;

    /**
     * Runs the request on the calling thread and blocks until it completes or times out. The
     * listener then gets either the model parsed from the body or the fixed failure message.
     */
    public static <T extends ResponseBean> void get(Context context, String url, Map<String, String> params, final Class<T> responseClass, final IConnectionListener connectionListener) {
        String response = execute(new RequestBean(GET_METHOD, url, params));
        if(response != null) {
            connectionListener.onSuccess(GSONUtil.convertToModel(response, responseClass));
        }else {
            connectionListener.onFail("Connection exception!");
        }
    }
    public static <T extends ResponseBean> void getAsync(Context context, final String url, final Map<String, String> params,
                                                         final Class<T> responseClass, final IConnectionListener connectionListener) {
        // The response is held in a final local so the main-thread Runnable can read it. The
        // listener is called from that posted Runnable, not from the worker.
        ThreadUtil.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                final String response = execute(new RequestBean(GET_METHOD, url, params));
                ThreadUtil.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(response != null) {
                            connectionListener.onSuccess(GSONUtil.convertToModel(response, responseClass));
                        }else {
                            connectionListener.onFail("Connection exception!");
                        }
                    }
                });
            }
        });
    }
    /**
     * post 请求
     */
    public static <T extends ResponseBean> void post(Context context, String url, Map<String, String> params, Class<T> responseClass, IConnectionListener connectionListener) {
        // addCommonParams writes into the caller's map, so params must be non-null and mutable,
        // and it still holds the added keys after this call.
        params = addCommonParams(context, params);
        String sourceParams = GSONUtil.convertToString(params);
        LogUtil.i("Gamble_Net", "连接 " + url + " 的未加密参数: " + sourceParams);
        // The whole map is sent as one JSON string to buildSignedParams, and the map it returns
        // becomes the form fields actually posted. The plain JSON is only logged.
        String response = execute(new RequestBean(POST_METHOD, url, RequestCryptoUtil.buildSignedParams(sourceParams)));
        if(response != null) {
            connectionListener.onSuccess(GSONUtil.convertToModel(response, responseClass));
        }else {
            connectionListener.onFail("Connection exception!");
        }
    }
    public static <T extends ResponseBean> void postAsync(Context context, final String url, Map<String, String> params,
                                                          final Class<T> responseClass, final IConnectionListener connectionListener) {
        // Common fields are added and the map is serialised on the calling thread before the task
        // starts. Changes made to the map afterwards do not reach the request.
        params = addCommonParams(context, params);
        final String sourceParams = GSONUtil.convertToString(params);
        LogUtil.i("Gamble_Net", "连接 " + url + " 的未加密参数: " + sourceParams);
        ThreadUtil.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                final String response = execute(new RequestBean(POST_METHOD, url, RequestCryptoUtil.buildSignedParams(sourceParams)));
                ThreadUtil.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(response != null) {
                            connectionListener.onSuccess(GSONUtil.convertToModel(response, responseClass));
                        }else {
                            connectionListener.onFail("Connection exception!");
                        }
                    }
                });
            }
        });
    }

    /**
     * 网络请求
     * @param request 发送的参数bean
     * @return json信息串, 失败时为 null
     */
    private static String execute(RequestBean request) {
        // Returns the decoded body only for HTTP 200. Any other status, or any exception, is
        // stored in result, logged after cleanup, and turned into a null return, which callers
        // report as onFail.
        URL url;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String result = "";
        try {
            //URL拼接参数
            StringBuilder urlParams = new StringBuilder(request.getUrl());
            if(request.getRequestMethod().equals(GET_METHOD) && request.getParams() != null) {
                // '?' is added only when the URL has none, so an existing query string is extended
                // rather than restarted.
                if(urlParams.indexOf("?") == -1) {
                    urlParams.append("?");
                }
                for (String key : request.getParams().keySet()) {
                    urlParams.append("&"+ key + "=" + request.getParams().get(key));
                }
            }
            url = new URL(urlParams.toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setRequestProperty("Accept-Charset", request.getAcceptCharset());  //设置字符集
            connection.setRequestProperty("contentType", request.getContentType()); //设置内容类型
            connection.setConnectTimeout(request.getConnectTimeout());  //连接超时时间
            connection.setReadTimeout(request.getReadTimeout());    //读取的超时时间

            // The method decides whether an output stream is opened; only POST writes a request
            // body.
            if(request.getRequestMethod().equals(GET_METHOD)) {
                connection.setDoOutput(false);
                connection.setRequestMethod(GET_METHOD);
            }else if(request.getRequestMethod().equals(POST_METHOD)){
                connection.setDoOutput(true);
                connection.setRequestMethod(POST_METHOD);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//上传文本
                //设置参数信息
                if(request.getParams() != null) {
                    // Builds key=value& for each signed parameter; the final '&' left by the loop
                    // is removed below.
                    StringBuilder sb = new StringBuilder();
                    for (String key : request.getParams().keySet()) {
                        sb.append(key + "=" + request.getParams().get(key) + "&");
                    }
                    if(sb.lastIndexOf("&") == sb.length()-1) {
                        sb.deleteCharAt(sb.length()-1);  // 去掉最后一个 '&'
                    }
                    LogUtil.i("Gamble_Net", "Connection to " + request.getUrl() +" post params: " + sb);
                    outputStream = connection.getOutputStream();
                    outputStream.write(sb.toString().getBytes());
                    outputStream.flush();
                }
            }else if(!request.getRequestMethod().equals(GET_METHOD)) {
                throw new Exception("Illegal connect method...");
            }

            //获取HTTP响应码，200 OK，表示连接成功
            int responseCode = connection.getResponseCode();
            LogUtil.i("Gamble_Net", "Connection response code is: " + responseCode);
            // Only 200 counts as success. Other 2xx codes such as 201 or 204 take the failure
            // branch and return null.
            if(responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                //StringBuffer用来暂存HttpURLConnection连接取回的数据
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len = 0;
                // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
                // across two 1024-byte reads is decoded correctly.
                while((len = inputStream.read(bytes)) > 0) {
                    buffer.write(bytes, 0, len);  //拼接字节, 读完再按UTF-8解码
                }
                LogUtil.i("Gamble_Net", "Connection to " + request.getUrl() + " response is: " + buffer.toString("UTF-8"));
                return decodeResponse(buffer.toString("UTF-8"), request.getRequestMethod());
            }else {
                result = String.valueOf(connection.getResponseCode());
            }
        }catch (Exception e) {
            result = e.toString();
        }finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                }catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
            if(inputStream != null) {
                try {
                    inputStream.close();
                }catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
            if(connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after a non-200 status or a caught exception.
        LogUtil.e("Gamble_Net", "Do connect fail! This is the reason: " + result);
        return null;
    }
    /**
     *
     * @param context 上下文
     * @param params 请求的参数
     * @return 返回添加公共参数后的参数
     */
    public static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
        params.put("game_id", ConfigReaderUtil.getSDKParam("Gamble_GameID"));
        params.put("game_name", ConfigReaderUtil.getSDKParam("Gamble_GameName"));
        params.put("from_id", ConfigReaderUtil.getSDKParam("Gamble_PackageID"));
        params.put("version", ConfigReaderUtil.sdkVersion);
        params.put("version_int", ConfigReaderUtil.sdkVersionInt);
        params.put("game_version", AppUtil.getGameVersion(context));
        params.put("imei", DeviceInfo.getInstance(context).imei);
        params.put("mac", DeviceInfo.getInstance(context).mac);
        params.put("deviceId", DeviceInfo.getInstance(context).deviceId);
        params.put("utma", DeviceInfo.getInstance(context).utma);
        params.put("screen", DeviceInfo.getInstance(context).screen);
        params.put("model", DeviceInfo.model);
        params.put("brand", DeviceInfo.brand);
        params.put("os", "1");
        params.put("os_api", String.valueOf(DeviceInfo.getInstance(context).osApi));
        params.put("os_version", DeviceInfo.getInstance(context).osVersion);
        params.put("simulator", DeviceInfo.getInstance(context).simulator);
        params.put("isroot", DeviceInfo.getInstance(context).isRoot);
        params.put("serial", DeviceInfo.getInstance(context).serial);
        params.put("serial_number", DeviceInfo.getInstance(context).serialNumber);
        params.put("imsi", DeviceInfo.getInstance(context).imsi);
        params.put("android_id", DeviceInfo.getInstance(context).androidId);
        params.put("net", DeviceInfo.getInstance(context).getNetworkType());
        params.put("operators", DeviceInfo.getInstance(context).operators);
        params.put("location", DeviceInfo.getInstance(context).getLocation());
        params.put("local_uuid", DeviceInfo.getInstance(context).localUuid);
        // When the config has no Gamble_TFID entry, tf_id is sent as "0" so the field is always
        // present.
        if(ConfigReaderUtil.getSDKParam("Gamble_TFID") != null) {
            params.put("tf_id", ConfigReaderUtil.getSDKParam("Gamble_TFID"));
        }else {
            params.put("tf_id", "0");
        }
        return params;
    }

    /**
     * For POST, the body is parsed as a ResponseBean, and its data is decrypted with the bean's
     * protocol_id, trimmed and returned alone. POST listeners therefore receive the inner payload
     * parsed into their class. For GET, or when data is null, the raw body is returned.
     */
    private static String decodeResponse(String response, String requestMethod) {
        if(requestMethod.equals(POST_METHOD)) {
            ResponseBean bean = GSONUtil.convertToModel(response, ResponseBean.class);
            if(bean.getData() != null) {
                LogUtil.e("Gamble_Net", RequestCryptoUtil.decryptResponse(bean.getData(), bean.getProtocol_id()).trim());
                bean.setData(RequestCryptoUtil.decryptResponse(bean.getData(), bean.getProtocol_id()).trim());
                return bean.getData();
            }
        }
        return response;
    }
}
