/*
 * OkHttp interceptor that rewrites each outgoing request and then sends it down the chain. GET
 * requests whose page part contains the configured game base URL have their query parameters
 * pulled into a map, signed, and turned into a new URL by BaseGameRequest.toRequestUrl; other GET
 * URLs stay as they are. Non-GET requests with a non-empty form body have their fields signed and
 * replaced by the body from BaseGameRequest.toRequestBody. Any failure while rewriting leaves the
 * original request unchanged.
 */
package com.elrevan.init.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.elrevan.Config;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSMethodUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DefaultIntercepterNetwork implements Interceptor { //拦截器 用于加密自定义请求报文（例如进行二次签名和AES加密，可在拦截器中进行）

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Every exception, including an IOException from proceed, is caught here and passed on as
        // an IOException, so the method never returns null.
        Response response = null;
        try {
            Request request = chain.request();
            request = createRequest(request);
            // Proceeds with the rewritten request, or the original one if createRequest failed.
            response = chain.proceed(request);

        } catch (Exception e) {
            e.printStackTrace();
            // Wraps non-IO exceptions so callers get an IOException, which OkHttp reports as a
            // failed call.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return response;
    }


    protected Request createRequest(Request request) {
        try {
            Request.Builder requestBuilder = request.newBuilder();
            Map<String, Object> bodyParams = new HashMap<>();
            // The method name is compared exactly, so only "GET" takes the URL path.
            if (request.method().equals("GET")) {
                WSLog.i("intercept", "加密-url=" + request.url().toString());
                String urlPage = NetDESUtils.UrlPage(request.url().toString());
                if (urlPage.contains(Config.getGameBaseurl())) {
                    bodyParams = NetDESUtils.getUrlParams(request.url().toString());//获取url里的参数，返回map<String, Object>
                    String signStr = NetDESUtils.getDefaultSigner().getSignStr(bodyParams);
                    // With an empty signature or no parameters, the URL becomes the URL-decoded
                    // page part from UrlPage.
                    if (!TextUtils.isEmpty(signStr) && bodyParams.size() > 0) {
                        String url = BaseGameRequest.toRequestUrl(bodyParams, signStr);
                        requestBuilder.url(WSMethodUtils.getNewUrl(urlPage, url));
                    } else {
                        requestBuilder.url(HttpUrl.parse(URLDecoder.decode(urlPage, "UTF-8")));
                    }
                } else {
                    // Rebuilding from the same string keeps URLs outside the base URL as they
                    // were.
                    requestBuilder.url(request.url().toString());
                }

            } else {
                RequestBody oldRequestBody = request.body();
                // Non-form bodies, such as JSON, pass through unchanged apart from the connection
                // headers added below.
                if (oldRequestBody instanceof FormBody) {
                    FormBody oldFormBody = (FormBody) oldRequestBody;
                    if (oldFormBody != null && oldFormBody.size() > 0) {
                        for (int i = 0; i < oldFormBody.size(); i++) {
                            // Repeated field names collapse in the map, so only the last value of
                            // each name is signed and sent.
                            bodyParams.put(oldFormBody.name(i), oldFormBody.value(i));
                        }
                        String signStr = NetDESUtils.getDefaultSigner().getSignStr(bodyParams);
                        if (!TextUtils.isEmpty(signStr)) {
                            RequestBody formBody = BaseGameRequest.toRequestBody(bodyParams, signStr);
                            // The Content-Length header is taken from the new body so it matches
                            // the encrypted payload. If toRequestBody returns null, this call
                            // throws and the outer catch returns the original request.
                            requestBuilder.header("Content-Length", formBody.contentLength() + "");
                            // Any method other than PUT, for example DELETE with a form body, is
                            // sent as POST.
                            if ("PUT".equals(request.method())) {
                                requestBuilder.put(formBody);
                            } else {
                                requestBuilder.post(formBody);
                            }
                        }
                    }
                }
            }


            // Non-persistent connections on API levels above 13.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
                // addHeader appends, so any existing Connection header is kept alongside this one.
                requestBuilder.addHeader("Connection", "close");
                requestBuilder.addHeader("Proxy-Connection", "close");
            }
            request = requestBuilder.build();
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request as it came on any failure.
        return request;
    }
}
