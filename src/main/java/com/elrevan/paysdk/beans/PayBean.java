/*
 * Holds the parameters of one payment request: order number, amount, display text and app id from
 * the constructors, plus optional details such as mobile, card, expiry and tag that are filled in
 * through setters afterwards. Constructors without an app id parameter read it from ElrevanSDK's
 * init bean when they run. Any field not set keeps its default: empty strings, zero amounts, and
 * -1 for the payment type.
 */
package com.elrevan.paysdk.beans;

import com.elrevan.ElrevanSDK;

/**
 * 支付请求参数实体
 */
public class PayBean {

	/**
	 * Values a caller may pass to setPaymentType; nothing in this class checks paymentType against
	 * them.
	 */
	public final static int PaymentTypeHI = 2;
	public final static int PaymentTypeWX = 4;
	public final static int PaymentTypeALI = 5;

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	private String game_id;//游戏id

	private String appId = "";
	private String businessOrderNo = "";
	/**
	 * Stored exactly as the constructors' totalFee argument or the setter gives it, with no range
	 * or sign check.
	 */
	private int moneyBaseFen = 0;
	private String showInfo = "";
	/**
	 * Stays -1 until setPaymentType is called, because no constructor sets it.
	 */
	private int paymentType = -1;
	private String mobile = "";
	private String cardId = "";
	private int cardPrice = 0;
	private String timeExpire = "";
	private String goodsTag = "";
	/**
	 * No constructor or method in this class reads or changes it, so every instance carries "8".
	 */
	private String orderSrc = "8";

	private String orderEncrypt = "";
	private String rec_id = "";

	private String openId = "";

	private String businessId = "";
	/**
	 * Like orderSrc, fixed at its initial value because nothing in this class assigns it.
	 */
	private String paymentMode = "APP";// 支付类型

	public PayBean(String appid, int totalFee) {
		this.appId = appid;
		this.moneyBaseFen = totalFee;
	}

	/**
	 * Reads the app id from ElrevanSDK.getInitBean() instead of a parameter, so the value is
	 * whatever the SDK's init bean holds at construction time.
	 */
	public PayBean(String businessOrderNo, int totalFee, String body) {
		this.businessOrderNo = businessOrderNo;
		this.moneyBaseFen = totalFee;
		this.showInfo = body;
		this.appId = ElrevanSDK.getInitBean().getApp_id();
	}

	/**
	 * Same as the three-argument constructor but also stores rec_id.
	 */
	@Deprecated
	public PayBean(String businessOrderNo, int totalFee, String body,
			String rec_id) {
		this.businessOrderNo = businessOrderNo;
		this.moneyBaseFen = totalFee;
		this.showInfo = body;
		this.appId = ElrevanSDK.getInitBean().getApp_id();
		this.rec_id = rec_id;
	}

	/**
	 * Sets only these four values; paymentType stays -1 and every optional field keeps its
	 * default.
	 */
	public PayBean(String appid, String businessOrderNo, int totalFee,
			String body) {
		this.appId = appid;
		this.businessOrderNo = businessOrderNo;
		this.moneyBaseFen = totalFee;
		this.showInfo = body;
	}

	/**
	 * Same as the four-argument constructor with an app id, plus rec_id.
	 */
	@Deprecated
	public PayBean(String appid, String businessOrderNo, int totalFee,
			String body, String rec_id) {
		this.appId = appid;
		this.businessOrderNo = businessOrderNo;
		this.moneyBaseFen = totalFee;
		this.showInfo = body;
		this.rec_id = rec_id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getBusinessOrderNo() {
		return businessOrderNo;
	}

	public void setBusinessOrderNo(String businessOrderNo) {
		this.businessOrderNo = businessOrderNo;
	}

	public String getShowInfo() {
		return showInfo;
	}

	public void setShowInfo(String showInfo) {
		this.showInfo = showInfo;
	}

	public int getMoneyBaseFen() {
		return moneyBaseFen;
	}

	public void setMoneyBaseFen(int moneyBaseFen) {
		this.moneyBaseFen = moneyBaseFen;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public int getCardPrice() {
		return cardPrice;
	}

	public void setCardPrice(int cardPrice) {
		this.cardPrice = cardPrice;
	}

	public String getTimeExpire() {
		return timeExpire;
	}

	public void setTimeExpire(String timeExpire) {
		this.timeExpire = timeExpire;
	}

	public String getGoodsTag() {
		return goodsTag;
	}

	public void setGoodsTag(String goodsTag) {
		this.goodsTag = goodsTag;
	}

	public String getOrderEncrypt() {
		return orderEncrypt;
	}

	public void setOrderEncrypt(String orderEncrypt) {
		this.orderEncrypt = orderEncrypt;
	}

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
}
