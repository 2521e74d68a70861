/*
 * Read-only coupon record whose amounts are integer cents and whose expiry is an int count of
 * seconds. Every field is exposed through a getter only.
 */
package com.elrevan.paysdk.beans;

/**
 * 优惠券 (filter/coupon/list), 金额单位为分
 */
public class CouponBean {

    private String couponId;//优惠券id
    private String title;//标题
    private String deadline;//有效期说明
    private String condition;//使用条件说明
    private int cost;//优惠金额(分)
    private int min_amount;//最低消费金额(分)
    private int endTime;//过期时间(秒)
    private boolean valid;//是否有效

    public String getCouponId() {
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getCondition() {
        return condition;
    }

    public int getCost() {
        return cost;
    }

    public int getMin_amount() {
        return min_amount;
    }

    public int getEndTime() {
        return endTime;
    }

    /**
     * When nothing sets valid, it keeps the Java default false.
     */
    public boolean isValid() {
        return valid;
    }
}
