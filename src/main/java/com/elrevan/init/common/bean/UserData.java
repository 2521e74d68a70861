package com.elrevan.init.common.bean;

/**
 * 登录用户信息，以 JSON 形式保存在 SharedPreferences 中
 */
public class UserData {

    public String token;
    public String user_id;
    public String mobile;
    public String name;
    public String head_img_url;
    public String medal_balance;//勋章余额
    public String currency_amount;//货币数量
}
