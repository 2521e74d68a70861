/*
 * Names the request kinds that request can send. Index 0 means a direct call to a url, and every
 * other index selects a fixed service method in HttpCodeUtil.
 */
package com.elrevan.init.common.net;

public enum HttpCode {

    defaultCode("defaultCode", 0),
    putHeadIng("putHeadIng",1),
    putTLog("putTLog", 2),
    isPutIMg("isPutIMg", 3),
    getRedConfig("getRedConfig", 4),
    getRedList("getRedList", 5),
    /**
     * The name string differs from the constant name, so getIndex("isSendRed") returns 0 and
     * getName(6) returns "isSednRed".
     */
    isSendRed("isSednRed", 6),

    wsRegister("wsRegister", 7),
    wsLogin("wsLogin", 8),
    wsSendSMS("wsSendSMS", 9),
    wsForgot("wsForgot", 10),
    wsRedHttp("wsRedHttp", 11),
    wsBaseHttp("wsBaseHttp", 12),
    getDotConfig("getDotConfig", 13),// 对方发送点总量配置地址
    postDot("postDot", 14),//提交服务器上报的点
    postOnlineTime("postOnlineTime", 15),
    requestGetAd("requestGetAd", 16);
    private String name;
    private int index;


    HttpCode(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Scans the constants in order and returns null for an index that no constant has.
     */
    public static String getName(int index) {
        for (HttpCode c : HttpCode.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    /**
     * Returns the first match. An unknown name returns 0, which is defaultCode's index.
     */
    public static int getIndex(String name) {
        for (HttpCode c : HttpCode.values()) {
            if (c.getName().equals(name)) {
                return c.index;
            }
        }
        return 0;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The setters change the enum constant for the whole process, which changes what request's
     * index check and both lookups see.
     */
    public void setIndex(int index) {
        this.index = index;
    }

}
