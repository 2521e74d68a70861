/*
 * Receives the ElreVanResult of a finished SDK operation; check isOk() first.
 */
package com.elrevan;

/**
 * SDK 结果回调
 */
public interface ElreVanCallBack {

    void onFinshed(ElreVanResult result);
}
