/*
 * Holds code, message and data, and isOk() means code 200. When read as a raw type through
 * GsonTypeAdapter.FACTORY, data holds a WSJsonParser value instead of Gson's default mapping.
 */
package com.elrevan.init.common.net.response;

/**
 * 平台接口的统一返回：{"code":200,"message":...,"data":...}
 */
public class GameSDKBaseResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "GameSDKBaseResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
