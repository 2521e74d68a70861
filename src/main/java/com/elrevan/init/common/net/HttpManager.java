/*
 * Builds signed OkHttp requests through a singleton and delivers their results to a Callback on
 * the Android main thread. init stores the gateway and login channel credentials, builds the
 * shared OkHttpClient with timeouts and bundled certificates, and creates the main-thread Handler;
 * it must run before any send, because sending uses that client and handler. sendHttpRequest and
 * sendHttpRequestForLogin first switch the active channel id and secret, then sendHttpRequestBase
 * builds the request with fullRequest, enqueues it, decodes the body with decodeRes and posts the
 * outcome. The active channel fields are shared instance state, so each send overwrites what the
 * previous one set.
 */
package com.elrevan.init.common.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elrevan.Config;
import com.elrevan.init.common.net.callback.Callback;
import com.elrevan.init.common.net.request.BaseRequest;
import com.elrevan.init.common.net.response.BaseResponse;
import com.elrevan.init.common.net.sign.DESUtils;
import com.elrevan.init.common.net.sign.WYSignConstructor;
import com.elrevan.init.common.utils.NetSDKAesEncryptionUtil;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSMethodUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

	// 请求方式：POST
	public final static String POST = "Post";

	// 请求方式：GET
	public final static String GET = "Get";
	// 错误状态
	public static final String ERROR = "ERROR";
	// read请求超时时间
	public final static long READ_TIME = 30;
	// connect超时打时间
	public final static long CONNECT_TIME = 10;

	// http header key
	private static final String App_Versions_KEY = "AppVersionsKey";
	private static final String CHANNEL_ID_KEY = "ChannelId";
	private String wsGatewayAppId = "";// 网关分配的appId
	private String wsGatewayAppSecret = "";// 网关分配的密钥
	private String wsLoginChannelId = "";
	private String wsLoginChannelSecret = "";
	private String wsChannelId = "";
	private String wsChannelSecret = "";
	private static HttpManager mInstance = null;
	private String deStr = "";
	private Context context;
	private boolean isInitialized = false;

	/**
	 * Double-checked creation: the outer check skips locking once the instance exists, and the
	 * inner check stops two threads that both passed the outer check from each creating an
	 * instance.
	 */
	public static HttpManager getInstance() {
		if (mInstance == null) {
			synchronized (HttpManager.class) {
				if (mInstance == null) {
					mInstance = new HttpManager();
				}
			}
		}
		return mInstance;
	}

	private HttpManager() {

	}

	public void init(final Context context, String appId, String appSecret,
			String loginAppId, String loginAppSecret) {
		// Only the first call takes effect; later calls with other credentials are ignored because
		// isInitialized stays true.
		if (!isInitialized) {
			this.context = context;
			this.wsGatewayAppId = appId;
			this.wsGatewayAppSecret = appSecret;
			this.wsLoginChannelId = loginAppId;
			this.wsLoginChannelSecret = loginAppSecret;
			// The gateway credentials are the active channel until a login send switches it.
			this.wsChannelId = wsGatewayAppId;
			this.wsChannelSecret = wsGatewayAppSecret;
			initOkHttpClient(context);
			handler_UI = new Handler(Looper.getMainLooper());
			isInitialized = true;
		}
	}

	/**
	 * Static, so it is shared by every caller and replaced each time initOkHttpClient runs.
	 */
	private static OkHttpClient okHttpClient;
	// 主线程handler
	private Handler handler_UI;

	/**
	 * 初始化OkHttpClient，设置读取超时、连接超时，并配置Https证书
	 */
	public static void initOkHttpClient(Context context) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.readTimeout(READ_TIME, TimeUnit.SECONDS)
				.connectTimeout(CONNECT_TIME, TimeUnit.SECONDS);
		// HTTPS setup errors are logged and swallowed, so the client is still built with its
		// timeouts but with the platform's default TLS trust.
		try {
			initHttpsConfig(context, builder);
		} catch (Exception e) {
			e.printStackTrace();
		}

		okHttpClient = builder.build();
	}

	private Request fullRequest(String url, BaseRequest b, String method) {
		// 创建一个Request
		Request.Builder builder = new Request.Builder();

		try {
			Map parames = (b != null) ? b.toMap() : null;
			WSLog.i("elreVanSdk", "params=" + (parames == null ? "" : (parames.toString() + ";url=" + url)));
			// The method is compared case-sensitively with "Get" and "Post"; for any other value
			// no URL is set, and the build() at the end, which is outside any try, throws instead
			// of returning null.
			if (GET.equals(method)) {
				Map signMap = WYSignConstructor.getDefaultSigner().getSignByMap(
						parames);
				// The "s" and "t" entries of the sign map are read with "" as the fallback
				// argument.
				String signS = WSMethodUtils.getValueFormMap(signMap, "s", "");
				String signT = WSMethodUtils.getValueFormMap(signMap, "t", "");
				StringBuffer sb = new StringBuffer();
				String newUrl = url;
				if (parames != null && parames.size() > 0) {
					Set<Map.Entry<String, Object>> set = parames.entrySet();
					Iterator<Map.Entry<String, Object>> it = set.iterator();
					int index = 0;
					while (it.hasNext()) {
						Map.Entry<String, Object> entry = it.next();
						String key = entry.getKey();
						// A null parameter value is sent as an empty string, as in "key=". Values are
						// URL-encoded; pairs are joined with "&" in the map's iteration order.
						String value = "";
						if (entry.getValue() != null) {
							value = entry.getValue().toString();
						}
						if (index != 0) {
							sb.append("&");
						}
						sb.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
						index++;
					}
					// For example, parameters {a=1, b=x y} give "url?a=1&b=x+y", since URLEncoder
					// encodes a space as "+"; the sign pair is then added to this URL by
					// getNewUrl.
					newUrl = newUrl + "?" + sb.toString();
				}
				url = WSMethodUtils.getNewUrl(newUrl, "s=" + signS + "&t="
						+ signT);
				builder.url(url);
			} else if (POST.equals(method)) {
				Map signMap = WYSignConstructor.getDefaultSigner().getSignByMap(
						parames);
				String signS = WSMethodUtils.getValueFormMap(signMap, "s", "");
				String signT = WSMethodUtils.getValueFormMap(signMap, "t", "");
				// For POST the signature travels in the URL, not the body; decodeRes later reads s
				// and t back from the request URL, so they must stay query parameters with those
				// names.
				url = WSMethodUtils.getNewUrl(url, "s=" + signS + "&t=" + signT);
				builder.url(url);
				// A body is attached only when there are parameters and both sign parts are
				// non-empty. Otherwise the request is posted with an empty body.
				if (parames != null && parames.size() > 0
						&& !TextUtils.isEmpty(signS) && !TextUtils.isEmpty(signT)) {
					RequestBody requestBody = BaseRequest
							.toRequestBody(parames, signS, signT);
					builder.header("Content-Length", "" + requestBody.contentLength());
					builder.post(requestBody);
				} else {
					builder.post(RequestBody.create(null, new byte[0]));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The header is removed before it is added so the request carries a single value for the
		// active channel id.
		if (!TextUtils.isEmpty(wsChannelId)) {
			builder.removeHeader(CHANNEL_ID_KEY).addHeader(CHANNEL_ID_KEY,
					wsChannelId);
		}
		try {
			// These headers ask for the connection to be closed after each exchange instead of
			// being reused.
			builder.addHeader("Connection", "close");
			builder.addHeader("Proxy-Connection", "close");
			builder.addHeader(App_Versions_KEY, Config.APP_VERSIONS_VALUE);
			builder.addHeader("AppDeviceId", DESUtils.getAppDeviceId());
			// Because Accept-Encoding is set explicitly, OkHttp neither adds its own gzip request
			// nor decompresses the response transparently.
			builder.addHeader("Accept-Encoding", "none");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return builder.build();
	}

	// 若响应含有wsEncryptData，则用url中的s、t参数生成密钥解密
	private String decodeRes(String url, String reStr) {
		// Returns the raw response unchanged unless its JSON holds a non-empty wsEncryptData and
		// the URL carries both s and t; any error while parsing or decrypting also leaves the raw
		// text as the result.
		String deStr = reStr;
		try {
			String wsEncryptData = WSMethodUtils.getValueFormMap(WSJsonParser.getMapFromJson(deStr), "wsEncryptData", "");
			if (!TextUtils.isEmpty(wsEncryptData)) {
				String signS = "";
				String signT = "";
				if (url.indexOf("?") != -1) {
					String param = url.substring(url.indexOf("?") + 1);
					String[] params = param.split("&");
					if (params != null) {
						// Pairs are scanned in order, so a later s or t pair overwrites an earlier
						// one.
						for (String string : params) {
							if (string.startsWith("s=")) {
								signS = string.replace("s=", "");
							}
							if (string.startsWith("t=")) {
								signT = string.replace("t=", "");
							}
						}
					}
				}
				if (!TextUtils.isEmpty(signS) && !TextUtils.isEmpty(signT)) {
					String key = DESUtils.getKey(signS, signT);
					// The key must be longer than 16 characters; the IV is everything after index
					// 16, so a 32-character key gives its last 16 characters as the IV.
					if (!TextUtils.isEmpty(key) && key.length() > 16) {
						String ivValue = key.substring(16);
						deStr = NetSDKAesEncryptionUtil.decrypt(wsEncryptData,
								key, ivValue);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return deStr;
	}

	/**
	 * 使用登录渠道发送异步请求，结果在主线程回调
	 */
	public void sendHttpRequestForLogin(String url, BaseRequest baseRequest,
			String methodStr, final Callback callback) {
		// The login channel stays active after this call, so getChannelId and getChannelSecret
		// report it until another send switches back.
		wsChannelId = wsLoginChannelId;
		wsChannelSecret = wsLoginChannelSecret;
		sendHttpRequestBase(url, baseRequest, methodStr, callback);
	}

	/**
	 * 使用网关渠道发送异步请求，结果在主线程回调
	 */
	public void sendHttpRequest(String url, BaseRequest baseRequest,
			String methodStr, final Callback callback) {
		wsChannelId = wsGatewayAppId;
		wsChannelSecret = wsGatewayAppSecret;
		sendHttpRequestBase(url, baseRequest, methodStr, callback);
	}

	

	/**
	 * 异步发送请求，结果在主线程回调
	 */
	private void sendHttpRequestBase(final String url, BaseRequest baseRequest,
			final String methodStr, final Callback callback) {

		final Request request = fullRequest(url, baseRequest, methodStr);
		// Status -2 is the same code used for a network failure in onFailure.
		if (request == null) {
			// 通过callBack的失败方法返回失败信息
			if (callback != null) {
				callback.onComplete(false, null, "", -2);
			}
			return;
		}
		Call call = okHttpClient.newCall(request);
		deStr = "";

		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				try {
					// Without a handler or callback the body is closed unread; otherwise it is
					// read and decoded on OkHttp's worker thread and only the callback is posted
					// to the main thread.
					if (handler_UI != null && callback != null) {
						String reStr = response.body().string();

						String url = request.url().toString();
						final String deStr = decodeRes(url, reStr);
						WSLog.i("elreVanSdk", "url=" +url+";deStr=" + deStr);
						BaseResponse baseResponse = new BaseResponse();
						// An empty decoded body yields a bare response whose code is the HTTP
						// status, e.g. "500"; success is then judged by isValidate.
						if (!TextUtils.isEmpty(deStr)) {
							baseResponse = WSJsonParser.getBeanFromJson(deStr,
									BaseResponse.class);
						}else{
							baseResponse.code = response.code()+"";
						}
						final BaseResponse finalBaseResponse = baseResponse;
						// 需要在主线程调用，否则可能调用失败
						handler_UI.post(new Runnable() {
							@Override
							public void run() {
								// 通过callBack的成功方法返回数据
								if (finalBaseResponse != null) {
									String msgStr = finalBaseResponse.getMsg();
									callback.onComplete(
											finalBaseResponse.isValidate(),
											deStr, msgStr, 200);
								} else {
									callback.onComplete(false, deStr, ERROR,
											-1);
								}
							}
						});
					} else {
						response.close();
					}
				} catch (Exception e) {
					// A failure while reading or parsing is reported as -1 with no data, separate
					// from the -2 used for transport errors.
					e.printStackTrace();
					if (handler_UI != null && callback != null) {
						handler_UI.post(new Runnable() {
							@Override
							public void run() {
								callback.onComplete(false, null, ERROR, -1);
							}
						});
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {

				try {
					if (handler_UI != null && callback != null) {
						handler_UI.post(new Runnable() {
							@Override
							public void run() {
								callback.onComplete(false, null, ERROR, -2);
							}
						});
					}
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
	}

	public void sendGetRequest(String url, BaseRequest baseRequest,
			final Callback callback) {

	}

	/**
	 * 获取手机设备id
	 * 
	 * @return
	 */
	public String getDeviceId() {
		String result = "";
		if (context != null) {
			result = DeviceIdTools.getMyDeviceId(context);
		}
		// An id that is empty or shorter than 15 characters is replaced by the fixed lowercase
		// alphabet, so callers always get a non-empty string.
		if (TextUtils.isEmpty(result) || result.length() < 15) {
			result = "abcdefghijklmnopqrstuvwxyz";
		}
		return result;
	}

	/**
	 * 获得版本号
	 *
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		String version = "";
		// A null context or a missing package raises an exception that is caught, so the result is
		// then "".
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return version;
	}

	/**
	 * 获取当前渠道id
	 *
	 * @return
	 */
	public String getChannelId() {
		return wsChannelId;
	}

	/**
	 * 获取当前渠道密钥
	 *
	 * @return
	 */
	public String getChannelSecret() {
		return wsChannelSecret;
	}

	/**
	 * 对okHttp进行Https安全验证配置
	 *
	 * @param context
	 * @param builder
	 */
	public static void initHttpsConfig(Context context, OkHttpClient.Builder builder) {

		try {
			// With a null context the builder is left untouched and the client keeps default TLS
			// trust.
			if (context != null) {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				// Loading with null creates an empty keystore that the two certificates are then
				// added to.
				keyStore.load(null);
				// Each certificate loads in its own try, so a missing or unreadable asset skips
				// only that entry; if both fail, the trust manager is built over an empty store.
				try {
					InputStream caInput = context.getClass().getClassLoader().getResourceAsStream("assets/ws_net_elrevan_server.cer");
					keyStore.setCertificateEntry("elrevan", cf.generateCertificate(caInput));
					if (caInput != null) {
						caInput.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					InputStream caInput = context.getClass().getClassLoader().getResourceAsStream("assets/ws_net_wepiao_server.cer");
					keyStore.setCertificateEntry("wepiao", cf.generateCertificate(caInput));
					if (caInput != null) {
						caInput.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// The trust managers accept only server chains that lead to the certificates
				// placed in this keystore.
				trustManagerFactory.init(keyStore);

				//构造一个sslContext用于自定义一个规则,也就是我可以指定哪些证书通过验证
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
				if (sslContext != null) {
					builder.sslSocketFactory(sslContext.getSocketFactory());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
