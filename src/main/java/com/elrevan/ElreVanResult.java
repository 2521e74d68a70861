/*
 * Carries an SDK outcome as a status code, a message and a loosely typed data map; isOk() compares
 * code with ResultCode.SUCCESS rather than a literal.
 */
package com.elrevan;

import com.elrevan.utils.ResultCode;

import java.util.Map;

/**
 * SDK 回调结果：code 为 200 表示成功
 */
public class ElreVanResult {

    public int code;
    public String msg;
    public Map data;//接口返回的数据，值的类型随接口而定

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isOk() {
        return code == ResultCode.SUCCESS.getCode();
    }
}
