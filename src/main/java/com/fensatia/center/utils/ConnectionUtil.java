/*
 * Sends HTTP requests and hands each parsed reply to an IConnectionListenerCenter. The GET
 * variants pass the caller's map as query parameters. The POST variants first add device and game
 * fields to the map, serialize it to JSON, encrypt it with ParamCipher, and send the resulting
 * data and protocol_id as a form body. doRequest does the network work and returns the body, or
 * null on any failure, which callers turn into onFail; for POST it also decrypts the reply's data
 * field before Gson maps it onto the requested class.
 */
package com.fensatia.center.utils;

import android.content.Context;

import com.fensatia.center.beans.RequestBeanCenter;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

public class ConnectionUtil {
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final int DEFAULT_FLAG = 0;

	/**
	 * 同步
	 *
	 * @param url
	 *            地址
	 * @param params
	 *            get 参数
	 * @param cls
	 *            返回的java bean
	 */
	public static <T extends ResponseBeanCenter> void getSync(final Context context, final String url,
			final Map<String, String> params, Class<T> cls, IConnectionListenerCenter listener) {
		// The request runs on the calling thread, so the listener is also called on that thread,
		// after the whole exchange finishes.
		String result = doRequest(new RequestBeanCenter(METHOD_GET, url, params));

		if (result != null) {
			// A non-null body can still map to null when Gson fails, so onSuccess may receive
			// null.
			listener.onSuccess(GSONUtil.convertToModel(result, cls));
		} else {
			listener.onFail("Connection exception!");
		}
	}

	/**
	 * 异步
	 */
	public static <T extends ResponseBeanCenter> void getAsync(final Context context, final String url,
			final Map<String, String> params, final Class<T> cls, final IConnectionListenerCenter listener) {
		// The request runs on a background thread and the listener is called back on the UI
		// thread, so listener code may touch views.
		ThreadManager.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				final String result = doRequest(new RequestBeanCenter(METHOD_GET, url, params));
				ThreadManager.getInstance().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (result != null) {
							listener.onSuccess(GSONUtil.convertToModel(result, cls));
						} else {
							listener.onFail("Connection exception!");
						}
					}
				});
			}
		});
	}

	/**
	 * POST 同步
	 */
	public static <T extends ResponseBeanCenter> void postSync(final Context context, final String url,
			Map<String, String> params, Class<T> cls, IConnectionListenerCenter listener) {
		// addCommonParams writes into the caller's map. params must therefore be non-null and
		// mutable, and the caller sees the added keys afterwards; any caller keys with the same
		// names are overwritten.
		params = addCommonParams(context, params);
		final String json = GSONUtil.convertToString(params);

		Logger.infoWithTag("GambleCenter_Net", "连接 " + url + " 的未加密参数: " + json);
		// The body sent is only the encrypted data and protocol_id pair, not the original keys.
		Map<String, String> post = ParamCipher.encryptParams(json);
		String result = doRequest(new RequestBeanCenter(METHOD_POST, url, post));
		if (result != null) {
			listener.onSuccess(GSONUtil.convertToModel(result, cls));
		} else {
			listener.onFail("Connection exception!");
		}
	}

	/**
	 * POST 异步
	 */
	public static <T extends ResponseBeanCenter> void postAsync(final Context context, final String url,
			Map<String, String> params, final Class<T> cls, final IConnectionListenerCenter listener) {
		// The common fields and the JSON are built on the calling thread, so context is read
		// there. Only encryption and the request move to the background.
		params = addCommonParams(context, params);
		final String json = GSONUtil.convertToString(params);

		Logger.infoWithTag("GambleCenter_Net", "连接 " + url + " 的未加密参数: " + json);
		ThreadManager.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				// Encrypting inside the task means the protocol_id timestamp comes from when the
				// task runs, not from when postAsync was called.
				Map<String, String> post = ParamCipher.encryptParams(json);
				final String result = doRequest(new RequestBeanCenter(METHOD_POST, url, post));
				ThreadManager.getInstance().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (result != null) {
							listener.onSuccess(GSONUtil.convertToModel(result, cls));
						} else {
							listener.onFail("Connection exception!");
						}
					}
				});
			}
		});
	}

	/**
	 * 做连接
	 *
	 * @param requestBean 参数
	 * @return 响应内容，失败时为 null
	 */
	private static String doRequest(RequestBeanCenter requestBean) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		String result = null;
		// A non-null failReason marks a failed call. It is only logged at the end, and result
		// stays null.
		String failReason = null;
		try {
			// 构建连接url字符串
			StringBuilder urlStringBuilder = new StringBuilder();
			urlStringBuilder.append(requestBean.getUrl());
			// 如果是GET请求，则需要构建参数，拼接到连接url字符串后
			if (requestBean.getRequestMethod().equals(METHOD_GET) && requestBean.getParams() != null) {
				// 检查连接字符串中是否已经有分隔符?,若没有分隔符需要加入拼接参数中
				if (urlStringBuilder.indexOf("?") == -1)
					urlStringBuilder.append("?");
				for (String key : requestBean.getParams().keySet()) {
					urlStringBuilder.append("&" + key + "=" + requestBean.getParams().get(key));
				}
			}
			String connectionUrl = urlStringBuilder.toString();
			URL url = new URL(connectionUrl);
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);

			connection.setRequestProperty("Accept-Charset", requestBean.getAcceptCharset());
			connection.setRequestProperty("contentType", requestBean.getContentType());

			connection.setConnectTimeout(requestBean.getConnectTimeout());
			connection.setReadTimeout(requestBean.getReadTimeout());

			// 根据请求方式分别做GET/POST请求相应处理
			if (requestBean.getRequestMethod().equals(METHOD_GET)) {
				connection.setDoOutput(false);
				connection.setRequestMethod(ConnectionUtil.METHOD_GET);
			} else if (requestBean.getRequestMethod().equals(METHOD_POST)) {
				connection.setDoOutput(true);
				connection.setRequestMethod(ConnectionUtil.METHOD_POST);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				if (requestBean.getParams() != null) {
					StringBuilder tempParams = new StringBuilder();
					for (String key : requestBean.getParams().keySet()) {
						// The body is key=value pairs joined by '&' with no encoding. This works
						// for the hex data and protocol_id strings that ParamCipher produces,
						// because hex needs no escaping.
						tempParams.append(key + "=" + requestBean.getParams().get(key) + "&");
					}

					// Drops the trailing '&', so {data=ab, protocol_id=cd} is sent as
					// "data=ab&protocol_id=cd", or with the pairs swapped, depending on map order.
					if (tempParams.lastIndexOf("&") == tempParams.length() - 1)
						tempParams.deleteCharAt(tempParams.length() - 1);
					Logger.infoWithTag("GambleCenter_Net",
							"Connection to " + requestBean.getUrl() + " post params: " + tempParams);
					out = connection.getOutputStream();
					out.write(tempParams.toString().getBytes());
					out.flush();
				}
			} else {
				// Any other method string ends here, before a connection attempt sends anything.
				throw new Exception("Illegal connect method...");
			}

			// getResponseCode sends the request and waits for the status. Only 200 is read as a
			// body; any other status becomes failReason, and result stays null.
			int responseCode = connection.getResponseCode();
			Logger.infoWithTag("GambleCenter_Net", "Connection response code is: " + responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				in = connection.getInputStream();
				byte[] bytes = new byte[1024];
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				int length;
				// Reads in 1024-byte chunks until read returns -1. The bytes are decoded as UTF-8
				// only after all of them have arrived, so a multibyte character split across two
				// chunks stays intact.
				while ((length = in.read(bytes)) > 0) {
					buffer.write(bytes, 0, length);
				}
				// parseResponse runs inside the try, so a reply that cannot be parsed or decrypted
				// falls into the catch and the call fails.
				String response = buffer.toString("UTF-8");
				Logger.infoWithTag("GambleCenter_Net",
						"Connection to " + requestBean.getUrl() + " response is: " + response);

				// 解析响应参数
				result = parseResponse(response, requestBean.getRequestMethod());
			} else {
				failReason = String.valueOf(connection.getResponseCode());
			}
		} catch (Exception e) {
			Logger.logError(e);
			// Exceptions from URL parsing, I/O or parseResponse all end here, so callers only ever
			// see null.
			failReason = e.toString();
		} finally {
			// Streams are closed before disconnect, each in its own try, so one failing close does
			// not skip the others.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Logger.logError(e);
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Logger.logError(e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		// Logged once after cleanup, whether the failure came from a status code or from an
		// exception.
		if (failReason != null) {
			Logger.errorWithTag("GambleCenter_Net", "Do connect fail! This is the reason: " + failReason);
		}
		return result;
	}

	/**
	 * Adds the shared identification fields to params and returns the same map. ConfigReader.load
	 * must already have run, or getConfigValue throws NullPointerException. A failed version
	 * lookup leaves game_version as "" instead of aborting the request.
	 */
	private static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
		params.put("from_id", ConfigReader.getConfigValue("Gamble_PackageID"));// 游戏渠道id（游戏主分包ID）
		params.put("game_id", ConfigReader.getConfigValue("Gamble_AppID"));// 游戏ID
		params.put("imei", DeviceInfo.getDeviceId(context));// 设备id
		params.put("mac", DeviceInfo.getMacAddress(context));// mac地址
		params.put("device", DeviceInfo.getDeviceFingerprint(context));// 设备完整信息
		params.put("screen", DeviceInfo.getScreenResolution(context));// 屏幕分辨率
		params.put("model", DeviceInfo.getDeviceModel());// 设备型号
		params.put("platform", "2");// 系统类型
		params.put("system", DeviceInfo.getOsVersion());// 系统版本
		params.put("system_language", Locale.getDefault().getLanguage());// 系统语言
		params.put("net", DeviceInfo.getNetworkType(context));// 联网方式
		params.put("operator", DeviceInfo.getSimOperator(context));// 运营商
		params.put("location", DeviceInfo.getLocation(context));// 经纬度
		String gameVersion = "";
		try {
			gameVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Logger.logError(e);
		}
		params.put("game_version", gameVersion);// 游戏客户端版本号
		params.put("version", ConfigReader.SDK_VERSION);// SDK 版本号
		return params;
	}

	/**
	 * GET bodies pass through untouched. A POST body is parsed as ResponseBeanCenter; when both
	 * data and protocol_id are present, the decrypted data replaces the whole body, and otherwise
	 * the raw body is returned. A body Gson cannot parse yields a null bean, and the resulting
	 * NullPointerException makes doRequest report the request as failed.
	 */
	private static String parseResponse(String result, String requestMethod) {
		String ret = result;

		if (requestMethod.equals(METHOD_POST)) {
			ResponseBeanCenter responseBean = GSONUtil.convertToModel(ret, ResponseBeanCenter.class);
			if (null != responseBean.getData() && null != responseBean.getProtocol_id()) {
				// Decryption runs twice: once for this log line and once for the value that is
				// kept.
				Logger.errorWithTag("GambleCenter_Net",
						ParamCipher.decryptParams(responseBean.getData(), responseBean.getProtocol_id()).trim());
				responseBean.setData(ParamCipher.decryptParams(responseBean.getData(), responseBean.getProtocol_id()).trim());
				ret = responseBean.getData();
			}
		}
		return ret;
	}

}
