/*
 * Holds one ad channel's settings as read-only fields: channel id, app id and name, and the code
 * ids for each ad type.
 */
package com.elrevan.ad.bean;

import java.util.List;

/**
 * 一个广告渠道的配置
 */
public class AdConfig {
    //广告渠道id
    private int serviceId;
    private String appId;
    private String appName;
    //该渠道各类型广告的代码位
    private List<AppCode> appCode;

    public int getServiceId() {
        return serviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public List<AppCode> getAppCode() {
        return appCode;
    }

    /**
     * Pairs an ad type (1 reward video, 2 splash) with this channel's code id; find a code id by
     * matching type.
     */
    public static class AppCode {
        //广告类型 1:激励视频 2:开屏
        private int type;
        //代码位id
        private String codeId;

        public int getType() {
            return type;
        }

        public String getCodeId() {
            return codeId;
        }
    }
}
