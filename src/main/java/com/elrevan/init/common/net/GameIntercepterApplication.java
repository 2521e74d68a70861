/*
 * An OkHttp interceptor that rewrites "::" URLs on non-GET requests and sends the request on. It
 * reads the whole reply body as text and checks whether the JSON code asks for a token refresh. If
 * it does, the token is refreshed through GameSDKApiNetManager and the request is sent once more
 * with the new access_token in the GET query or the form body. Otherwise the response is rebuilt
 * around the buffered text, because the original body has already been used up. Any exception in
 * the outer block is turned into a synthetic HTTP 200 JSON reply.
 */
package com.elrevan.init.common.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elrevan.Config;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.utils.DefaultIntercepterNetwork;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSUserMangerUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GameIntercepterApplication extends DefaultIntercepterNetwork {

    private final Handler mHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        Response response;
        try {
            String method = "";
            String url = "";
            RequestBody body = null;
            // 替换请求URL
            method = request.method();
            // Upper-casing makes the "GET" checks here and in the retry branch match any letter
            // case.
            method = method.toUpperCase();
            if ("GET".equals(method)) {
                url = request.url().toString();
            } else {

                String oldUrl = request.url().toString();
                String[] oldUrls = oldUrl.split("::");
                String newUrl = null;
                if (oldUrls != null && oldUrls.length == 2) {
                    String baseUrl = oldUrls[0].substring(0, oldUrls[0].length() - 1);
                    newUrl = baseUrl + ":" + oldUrls[1];
                }
                if (!TextUtils.isEmpty(newUrl)) {
                    newBuilder.url(HttpUrl.parse(newUrl));
                } else {
                    newBuilder.url(HttpUrl.parse(oldUrl));
                }
                request = newBuilder.build();
                // The body is only captured for non-GET requests, so a GET retry always rewrites
                // the URL instead of the body.
                body = request.body();
            }
            response = chain.proceed(request);
            // string() reads the body to its end, so every later use of the first reply has to be
            // rebuilt from newValue.
            String newValue = response.body().string();
            int code = handlerResponse(newValue);
            try {
                switch (code) {
                    case GameSDKApiNetManager.Error_RefreshTokenCode:

                        //刷新token
                        GameSDKApiNetManager.getInstance().refreshToken(ElrevanSDK.getInstance().getContext());
                        Request reNewRequest = request;
                        //token失效后 重新构造请求
                        if ("GET".equals(method)) {
                            WSLog.i("intercept", "old-url=" + url);
                            // Example: "...?access_token=abc&x=1" finds the "&", takes
                            // "access_token=abc" and swaps in "access_token=" plus the current
                            // token; with no "&" after it, the pair runs to the end. replace()
                            // swaps every copy of that pair.
                            if (url.contains("access_token=")) {
                                int indexAT = url.indexOf("access_token=");
                                int indextAT2 = url.indexOf("&", indexAT);
                                String oldAccessToken = "";
                                if (indextAT2 != -1) {
                                    oldAccessToken = url.substring(indexAT, indextAT2);
                                } else {
                                    oldAccessToken = url.substring(indexAT);
                                }
                                String newAccessToken = "access_token=" + WSUserMangerUtil.getToken();
                                url = url.replace(oldAccessToken, newAccessToken);
                            }
                            WSLog.i("intercept", "new-url=" + url);
                            Request.Builder builder = request.newBuilder();
                            reNewRequest = builder.url(url).build();
                        } else if (body != null && body instanceof FormBody) {
                            FormBody oldFormBody = (FormBody) body;
                            if (oldFormBody != null && oldFormBody.size() > 0) {
                                FormBody.Builder formbody = new FormBody.Builder();
                                for (int index = 0; index < oldFormBody.size(); index++) {
                                    String name = oldFormBody.name(index);
                                    String value = oldFormBody.value(index);
                                    if ("access_token".equals(name)) {
                                        value = WSUserMangerUtil.getToken();
                                    }
                                    formbody.add(name, value);
                                }
                                reNewRequest = request.newBuilder().post(formbody.build()).build();
                            }
                        }
                        // The retry runs only once, and its response is returned without being
                        // checked for another refresh code.
                        response = chain.proceed(reNewRequest);
                        break;
                    default:
                        // Rebuilt with the first reply's content type and the buffered text, so
                        // callers can still read the body.
                        response = response.newBuilder()
                                .body(ResponseBody.create(response.body().contentType(), newValue))
                                .build();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The first reply's body was read above, so it is given back readable.
                response = response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), newValue))
                        .build();
            }
            try {
                // The log always shows the first reply's text, even when a retry response is what
                // gets returned.
                if (Config.IS_OPEN_LOG) {
                    WSLog.LogTooLongE("", "intercept:request=" + request.toString() + "; \n response:" + WSLog.formatJson(newValue));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            WSLog.i("", "intercept:request=" + request.toString() + "; \n response:Exception" + e.toString());
            e.printStackTrace();
            // This catch also covers IOException from chain.proceed, so callers get the synthetic
            // reply instead of a thrown error.
            response = getNullResponse(request);
        }
        return response;
    }

    /**
     * Builds a fake reply with HTTP status 200 and body {"code":20010,"message":""}; callers can
     * only detect the failure by reading that code.
     */
    public Response getNullResponse(Request request) {
        int errCode = 20010;
        String message = "";
        String errJson = "{\"code\":" + errCode + ",\"message\":\"" + message + "\"}";
        Response.Builder builder = new Response.Builder()
                .body(ResponseBody.create(MediaType.parse("application/json"), errJson));
        builder.request(request);
        builder.protocol(Protocol.HTTP_1_1);
        builder.code(200);
        builder.message(message);
        return builder.build();
    }

    /**
     * Returns Error_RefreshTokenCode only when the text parses into GameSDKBaseResponse with that
     * code; text that is not JSON, fails to parse, or has any other code gives
     * Error_No_BaseResponse.
     */
    private int handlerResponse(String response) {
        GameSDKBaseResponse baseResponse = null;
        //尝试解析返回的状态码
        try {
            Gson gson = buildGson();
            baseResponse = gson.fromJson(response, GameSDKBaseResponse.class);
        } catch (Exception e) {
        }
        if (null != baseResponse) {
            try {
                if (GameSDKApiNetManager.Error_RefreshTokenCode == baseResponse.getCode()) {
                    return GameSDKApiNetManager.Error_RefreshTokenCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return GameSDKApiNetManager.Error_No_BaseResponse;
    }

    /**
     * A new Gson is built on every call, with GsonTypeAdapter.FACTORY registered so parsing uses
     * that adapter.
     */
    private Gson buildGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(GsonTypeAdapter.FACTORY);
        return gsonBuilder.create();
    }

}
