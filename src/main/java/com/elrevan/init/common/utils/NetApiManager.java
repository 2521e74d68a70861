/*
 * Builds one Retrofit service. The OkHttp client has a 30 s read timeout, a 10 s connect timeout
 * and optional interceptors. The Gson instance keeps untyped numbers as Long when integral and
 * Double otherwise, and reads raw GameSDKBaseResponse through GsonTypeAdapter.FACTORY. Converters
 * handle form values and JSON bodies. Each call builds a new client and Retrofit, so callers
 * should keep the returned service rather than calling this per request.
 */
package com.elrevan.init.common.utils;

import android.content.Context;

import com.elrevan.init.common.net.GsonTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetApiManager {

    public final static long READ_TIME = 30;
    public final static long CONNECT_TIME = 10;

    /**
     * interceptor 作为应用拦截器（可多次 proceed）；networkInterceptor、converterFactory 不为 null 时加上，
     * converterFactory 排在 Gson 之前。Gson 保持整数为整数；表单和查询参数中的 List、Map 值以 JSON 文本发送。
     */
    public static <T> T createServiceAPI(Context context, String baseUrl, CallAdapter.Factory callAdapterFactory, Class<T> service,
                                         Interceptor interceptor, Interceptor networkInterceptor, Converter.Factory converterFactory) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .readTimeout(READ_TIME, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIME, TimeUnit.SECONDS);
        // Application interceptors run once per call and see the original request; network
        // interceptors run for each network exchange, including redirects.
        if (interceptor != null) {
            clientBuilder.addInterceptor(interceptor);
        }
        if (networkInterceptor != null) {
            clientBuilder.addNetworkInterceptor(networkInterceptor);
        }
        // With LONG_OR_DOUBLE, an untyped target such as Map or Object reads 30 as Long 30 and 1.5
        // as Double 1.5, instead of Gson's default Double 30.0.
        Gson gson = new GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .registerTypeAdapterFactory(GsonTypeAdapter.FACTORY)
                .create();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(clientBuilder.build());
        // Retrofit asks converter factories in the order added and uses the first that answers, so
        // the caller's factory takes precedence over the two below.
        if (converterFactory != null) {
            retrofitBuilder.addConverterFactory(converterFactory);
        }
        // Answers stringConverter for every type but offers no body converters, so it takes over
        // @Field, @Query and @Path conversion while Gson still handles request and response
        // bodies.
        retrofitBuilder.addConverterFactory(formValueConverterFactory(gson));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        // Retrofit's built-in adapters do not produce rx Observable, so services with Observable
        // methods need an Rx adapter factory here.
        if (callAdapterFactory != null) {
            retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
        }
        return retrofitBuilder.build().create(service);
    }

    /**
     * 表单/查询参数的值：List、Map 转成 JSON 文本，其余用 toString()
     */
    private static Converter.Factory formValueConverterFactory(final Gson gson) {
        return new Converter.Factory() {
            @Override
            public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return new Converter<Object, String>() {
                    @Override
                    public String convert(Object value) {
                        // Example: a List [1, 2] becomes "[1,2]" and a Map {a=1} becomes {"a":1},
                        // while a String or Integer uses toString(). Retrofit skips or rejects
                        // null values before converting, so value is not null here.
                        return value instanceof Collection || value instanceof Map ? gson.toJson(value) : value.toString();
                    }
                };
            }
        };
    }
}
