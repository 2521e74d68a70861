package com.elrevan.ad.bean;

import java.util.List;

/**
 * 广告初始化配置（ad/init/new/config 返回的 data）
 */
public class AdBean {
    //进入后台多少秒后再回到前台显示开屏广告，0 为不显示
    public int timeInterval;
    //各广告渠道的配置
    public List<AdConfig> config;
    //广告位
    public List<Position> position;

    public static class Position {
        //广告位id
        private String positionId;
        //广告类型 1:激励视频 2:开屏
        private int type;

        public String getPositionId() {
            return positionId;
        }

        public int getType() {
            return type;
        }
    }
}
