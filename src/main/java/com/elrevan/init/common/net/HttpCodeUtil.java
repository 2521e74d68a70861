/*
 * Maps an HttpCode to the matching service call and passes the parameter map as the request data.
 */
package com.elrevan.init.common.net;

import com.elrevan.init.common.net.response.GameSDKBaseResponse;

import java.util.Map;

import rx.Observable;

public class HttpCodeUtil {

    /**
     * Only wsRedHttp and wsBaseHttp use url; the other cases call fixed endpoints. defaultCode,
     * wsRegister, wsLogin, wsSendSMS and wsForgot have no case and return null, which is why
     * request handles index 0 itself.
     */
    public static Observable getObservable(HttpCode httpCode, String url, GameSDKIAPINetService gameSDKIAPINetService, Map<String, String> temUrlParams) {
        // Typed here but returned as a raw Observable, which request then chains without a type.
        Observable<GameSDKBaseResponse> observable = null;
        switch (httpCode) {

            case putHeadIng:
                observable = gameSDKIAPINetService.putHeadImg(temUrlParams);
                break;
            case putTLog:
                observable = gameSDKIAPINetService.putTLog(temUrlParams);
                break;
            case isPutIMg:
                observable = gameSDKIAPINetService.isPutImg(temUrlParams);
                break;
            case getRedConfig:
                observable = gameSDKIAPINetService.getRedConfig(temUrlParams);
                break;
            case getRedList:
                observable = gameSDKIAPINetService.getRedList(temUrlParams);
                break;
            case isSendRed:
                observable = gameSDKIAPINetService.isSednRed(temUrlParams);
                break;
            case wsRedHttp:
                observable = gameSDKIAPINetService.postRedHttp(url, temUrlParams);
                break;
            case wsBaseHttp:
                observable = gameSDKIAPINetService.requestBasePost(url, temUrlParams);
                break;
            case getDotConfig:
                observable = gameSDKIAPINetService.getDotConfig(temUrlParams);
                break;
            case postDot:
                observable = gameSDKIAPINetService.postDot(temUrlParams);
                break;
            case postOnlineTime:
                observable = gameSDKIAPINetService.postOnLineTime(temUrlParams);
                break;
            case requestGetAd:
                observable = gameSDKIAPINetService.requestGetAd(temUrlParams);
                break;
        }

        return observable;
    }
}
