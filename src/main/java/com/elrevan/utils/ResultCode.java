package com.elrevan.utils;

/**
 * 结果码
 */
public enum ResultCode {

    /**
     * 成功
     */
    SUCCESS(200, "成功"),

    /**
     * 无界面退出成功
     */
    ExitSuccess100(100, "无界面退出成功"),

    /**
     * 切换账号退出成功
     */
    LogoutSwitch(201, "切换账号退出成功"),
    /**
     * 广告获取成功
     */
    AdGetSuccess(202, "广告获取成功"),
    /**
     * 广告关闭成功
     */
    AdCloseSuccess(203, "广告关闭成功"),
    /**
     * 广告点击
     */
    AdClick(204, "广告点击"),
    /**
     * 广告已购买
     */
    AdISPay(205, "广告已购买"),
    /**
     * 广告未购买
     */
    AdNoPay(206, "广告未购买"),

    /**
     * 激励视频加载成功
     */
    AdEncouragLoadSucces(101, "激励视频加载成功"),
    /**
     * 激励视频完成播放
     */
    AdEncouragPlayCompletion(102, "激励视频完成播放"),
    /**
     * 激励视频LP被点击
     */
    AdEncouragClick(103, "激励视频LP被点击"),
    /**
     * 激励视频点击关闭
     */
    AdEncouragClose(104, "激励视频点击关闭"),
    /**
     * 激励视频显示
     */
    AdEncouragShow(105, "激励视频显示"),
    /**
     * 激励视频未播放完成关闭
     */
    AdEncouragNoPlayClose(106, "激励视频未播放完成关闭"),


    /**
     * 还未到防沉迷时间,并不返回在线时长
     */
    AntiAddictionNoTime(107, "还未到防沉迷时间,并不返回在线时长"),
    /**
     * 还未到防沉迷时间,返回在线时长
     */
    AntiAddictionTime(108, "还未到防沉迷时间,返回在线时长"),
    /**
     * 已到防沉迷时间需要强制下线，并不需要游戏处理界面（需要处理强制下线的逻辑）
     */
    AntiAddictionNoDo(109, "已到防沉迷时间需要强制下线，并不需要游戏处理界面（需要处理强制下线的逻辑）"),

    /**
     * 错误
     */
    ERROR(-1, "错误"),

    /**
     * sdk通信错误
     */
    ERROR3(-3, "sdk通信错误"),

    /**
     * 服务器返回的未知错误
     */
    ERROR4(-4, "服务器返回的未知错误"),
    /**
     * 登录失败
     */
    LoginFail(-5, "登录失败"),
    /**
     * 取消登录
     */
    LoginCannle(-6, "取消登录"),
    /**
     * 未安装微信
     */
    NoWachat(-7, "未安装微信"),
    /**
     * 支付取消
     */
    PayCannle(-8, "支付取消"),
    /**
     * 支付失败
     */
    PayFail(-9, "支付失败"),
    /**
     * 注销失败
     */
    LogoutFail(-11, "注销失败"),
    /**
     * 退出取消
     */
    ExitCannle(-13, "退出取消"),
    /**
     * 广告获取失败
     */
    AdGetFail(-14, "广告获取失败"),
    /**
     * 初始化失败
     */
    InitFail(-15, "初始化失败"),

    /**
     * 当前渠道没有防沉迷处理
     */
    NoHasAntiAddiction(-16, "当前渠道没有防沉迷处理"),
    /**
     * 需要实名后才能登陆
     */
    NeedRealName(-17, "需要实名后才能登陆"),

    /**
     * 当前渠道不支持超前提醒
     */
    AntiNoTime(-18, "当前渠道不支持超前提醒"),;


    /**
     * Codes are unique: non-negative codes report success or events, negative codes report
     * failures. getCode() is copied into ElreVanResult.code by WSCallBackUtil.
     */
    private Integer code;
    private String msg;

    ResultCode(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Each constant is a single shared instance, so these setters change the code or message for
     * every later caller in the process.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
