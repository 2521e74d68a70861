/*
 * code is text here, so isValidate is false for a null code or anything other than "200".
 */
package com.elrevan.init.common.net.response;

/**
 * HttpManager 的返回：{"code":...,"message":...}，code 为 "200" 时有效
 */
public class BaseResponse {

    public String code;
    public String message;

    public String getMsg() {
        return message;
    }

    public boolean isValidate() {
        return "200".equals(code);
    }
}
