/*
 * A full-screen Android dialog that shows a product's name and price, lets the user pick one of up
 * to two payment methods and a coupon, and then submits the order through PayProcessor.
 * Construction runs initViews, applyLayoutSizes, setListeners and initPhone in that order. The
 * map-taking constructor and updateData then bind the product map and load coupons asynchronously,
 * and it is the coupon callback that calls show(). The fields discount (in cents), couponId and
 * selectedPayType carry the current choice between the coupon handlers, updatePriceDisplay and
 * pay. One header and body area switches between a payment panel and a coupon panel through
 * toggleCouponPanel, and setPayRequest and setCallBack must supply the request and listener before
 * the pay button is used.
 */
package com.elrevan.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.paysdk.beans.CouponBean;
import com.elrevan.paysdk.core.PayProcessor;
import com.elrevan.utils.MoneyUtil;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.WSCallBackUtil;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单支付弹出框
 */
public class PayDialog extends Dialog {

	/**
	 * 上下文对象
	 */
	private Activity activity;
	
	/**
	 * 布局Id
	 */
	private int layoutId;
	
	/**
	 * 第一个View Id
	 */
	private int view1Id;
	
	/**
	 * 第二个View Id
	 */
	private int view2Id;
	
	/**
	 * 第三个View Id
	 */
	private int view3Id;
	
	/**
	 * 第一个视图
	 */
	private View firstView;
	
	/**
	 * 第三个视图
	 */
	private View thirdView;
	
	/**
	 * 基本布局Id
	 */
	private int baseLayoutId;
	
	/**
	 * 标题栏布局Id
	 */
	private int titleLayoutId;
	
	/**
	 * 返回键Id
	 */
	private int backId;
	
	/**
	 * 商品名称Id
	 */
	private int productNameId;
	
	/**
	 * 商品价格Id
	 */
	private int productPriceId;
	
	/**
	 * 代金券布局Id
	 */
	private int couponLayoutId;
	
	/**
	 * 代金券显示文字Id
	 */
	private int couponText1Id;
	
	/**
	 * 右侧详细信息View的Id
	 */
	private int couponText2Id;
	
	/**
	 * 滚动布局Id
	 */
	private int scrollId;
	
	/**
	 * 第一种支付方式布局Id
	 */
	private int oneLayoutId;
	
	/**
	 * 第二种支付方式布局Id
	 */
	private int twoLayoutId;
	
	/**
	 * 第一种支付方式图片Id
	 */
	private int oneImageId;
	
	/**
	 * 第二种支付方式图片Id
	 */
	private int twoImageId;
	
	/**
	 * 第一种支付方式文字Id
	 */
	private int oneTextId;
	
	/**
	 * 第二种支付方式文字Id
	 */
	private int twoTextId;
	
	/**
	 * 去支付按钮布局Id
	 */
	private int goButtonId;
	
	/**
	 * 提示语句布局Id
	 */
	private int tipLayoutId;
	
	/**
	 * 联系电话Id
	 */
	private int phoneTextId;
	
	/**
	 * 提示信息Id
	 */
	private int tipTextId;
	
	/**
	 * 没有优惠券Id
	 */
	private int noCouponTextId;
	
	/**
	 * 支付方式布局Id
	 */
	private int payLayoutId;
	
	/**
	 * 优惠卷布局滚动列表Id
	 */
	private int couponListId;
	
	/**
	 * 选择优惠卷滚动页面容器Id
	 */
	private int couponScrollId;
	
	/**
	 * 第一种支付方式单选按钮Id
	 */
	private int oneRadioBtnId;
	
	/**
	 * 第二种支付方式单选按钮Id
	 */
	private int twoRadioBtnId;
	
	/**
	 * 选中单选按钮资源Id
	 */
	private int radioOnRes;
	
	/**
	 * 未选中单选按钮资源Id
	 */
	private int radioOffRes;
	
	/**
	 * 选择优惠卷资源Id
	 */
	private int couponOnRes;
	
	/**
	 * 不选优惠卷资源Id
	 */
	private int couponNoRes;
	
	/**
	 * 微信图标Id
	 */
	private int wxIconRes;
	
	/**
	 * 支付宝图标Id
	 */
	private int alipayIconRes;
	
	/**
	 * 第一种支付方式布局
	 */
	private RelativeLayout oneLayout;
	
	/**
	 * 第二种支付方式布局
	 */
	private RelativeLayout twoLayout;
	
	/**
	 * 代金券页面布局
	 */
	private RelativeLayout couponLayout;
	
	/**
	 * 页面标题布局
	 */
	private RelativeLayout titleLayout;
	
	/**
	 * 联系电话提示页面布局
	 */
	private RelativeLayout tipLayout;
	
	/**
	 * 页面基本布局
	 */
	private LinearLayout baseLayout;
	
    /**
     * 支付方式布局
     */
    private LinearLayout payLayout;
    
    /**
     * 没有优惠券
     */
    private TextView noCouponText;
    
    /**
     * 滚动布局
     */
    private ScrollView payScroll;
    
    /**
     * 代金券滚动布局
     */
    private ScrollView couponScroll;
    
    /**
     * 优惠券列表布局
     */
    private LinearLayout couponListLayout;
	
	/**
	 * 单选按钮1
	 */
	private ImageView oneRadio;
	
	/**
	 * 单选按钮2
	 */
	private ImageView twoRadio;
	
	/**
	 * 内容高度
	 */
	private int contentHeight;
	
	/**
	 * 内容宽度
	 */
	private int contentWidth;
	
	
	/**
	 * 商品信息
	 */
    private Map productData = null;
    
    /**
     * 商品名称
     */
    private String productName;
    
    /**
     * 商品价格
     */
    private int productPrice;
    
    /**
     * 当前选择的支付方式
     */
    String selectedPayType = "0";
    
    /**
     * 返回按钮
     */
    private ImageView backImage;
    
    /**
     * 商品名称
     */
    private TextView productNameView;
    
    /**
     * 商品价格
     */
    private TextView priceView;
	
	/**
	 * 代金券提示语1
	 */
	private TextView couponText1;
	
	/**
	 * 代金券提示语2
	 */
	private TextView couponText2;
	
	/**
	 * 第一种支付方式文字
	 */
	private TextView oneText;
	
	/**
	 * 第二种支付方式文字
	 */
	private TextView twoText;
	
	/**
	 * 去支付按钮
	 */
	private TextView goButton;
	
	/**
	 * 提示信息
	 */
	private TextView tipText;
	
	/**
	 * 电话信息
	 */
	private TextView phoneText;
	
	/**
	 * 付款参数对象
	 */
	private WSPayBeanRequest payRequest;
	
	/**
	 * 回调对象
	 */
	private ElreVanCallBack callBack;
	
	/**
	 * 优惠卷id
	 */
	private String couponId;
	
	/**
	 * 可用优惠券
	 */
	private List<CouponItemView> usableCoupons = new ArrayList<>();
	
	/**
	 * 不可用优惠券
	 */
	private List<CouponItemView> unusableCoupons = new ArrayList<>();
	
	/**
	 * 优惠多少
	 */
	int discount = 0;
	
	/**
	 * The single-argument form builds and sizes the views but binds no product and loads no
	 * coupons, so nothing in it calls show(); productName stays null and productPrice 0 until
	 * updateData runs.
	 */
	public PayDialog(Activity context) {
		super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
		activity = context;
		// initViews must run first because applyLayoutSizes, setListeners and initPhone all
		// dereference the views it looks up; applyLayoutSizes in turn fills contentWidth and
		// contentHeight, which coupon items and the unavailable label read later.
		initViews();
		applyLayoutSizes();
		setListeners();
		initPhone();
	}
	
	public PayDialog(Activity context, Map mapData) {
		super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
		activity = context;
		// Stored before bindProduct and loadCoupons run, because both read product_price from this
		// map.
		productData = mapData;
		initViews();
		applyLayoutSizes();
		setListeners();
		initPhone();
		bindProduct();
		// Asynchronous: the dialog appears when PayProcessor delivers the coupon list to the
		// callback in loadCoupons.
		loadCoupons();
	}
	
	/**
	 * 设置付款参数
	 * @param beanReauest
	 */
	public void setPayRequest(WSPayBeanRequest beanReauest){
		// pay() later writes the product id, payment type and coupon id into this object without
		// creating one, so it must be set before the pay button is pressed.
		payRequest = beanReauest;
	}
	
	/**
	 * 刷新数据
	 * @param mapData
	 */
	public void updateData(Map mapData) {
		// Resets the coupon state before rebinding so coupons from the previous product neither
		// stay selected nor remain listed; removeAllViews also drops the unavailable-coupon
		// divider. selectedPayType is not reset here, but bindProduct overwrites it when the new
		// map lists at least one payment method.
		productData = mapData;
		discount = 0;
		couponId = "";
		usableCoupons.clear();
		unusableCoupons.clear();
		couponListLayout.removeAllViews();
		bindProduct();
		// Leads to show() being called again once the reloaded coupons arrive.
		loadCoupons();
	}
	
	/**
	 * 设置回调类
	 * @param callBack
	 */
	public void setCallBack(ElreVanCallBack callBack){
		// Receives the final result from pay() on codes 200 or -9, and the PayCannle result
		// through WSCallBackUtil when the dialog is cancelled.
		this.callBack = callBack;
	}
	
	/**
	 * 初始化资源id与按钮
	 */
    private void initViews() {
    	// Every layout, view and drawable id is looked up by name through MyResource at run time,
    	// so these strings must match the names in the resources.
    	layoutId = MyResource.getLayoutId("ws_pay_dialog_layout");
    	WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.FILL_PARENT;// 显示dialog的宽度为全屏  
        wl.height = WindowManager.LayoutParams.FILL_PARENT;// 显示dialog的高度为全屏  
        wl.horizontalMargin = 0.0f;// 设置横向全屏  
        wl.verticalMargin = 0.0f;// 设置纵向全屏
        // Window size, padding and background are set before setContentView so the dialog fills
        // the screen with a transparent background; show() applies the same attributes again once
        // the window is displayed.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT); //设置窗口布局
        getWindow().getDecorView().setPadding(0, 0, 0, 0); //消除边距
        getWindow().setAttributes(wl);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must precede every findViewById below, which look views up in this content.
        setContentView(layoutId);
        // With outside touches ignored, cancellation comes from the back arrow and the back key
        // handlers set in setListeners.
        setCanceledOnTouchOutside(false);
        
        //获取第一个/第二个/第三个视图
        baseLayoutId = MyResource.getViewID("wsPayBaseLL");
        view1Id = MyResource.getViewID("wsPayView1");
        view2Id = MyResource.getViewID("wsPayView2");
        view3Id = MyResource.getViewID("wsPayView3");
        firstView = this.findViewById(view1Id);
        thirdView = this.findViewById(view3Id);
        // applyLayoutSizes gives this middle container the content box size, while firstView and
        // thirdView take the space around it.
        secondLayout = (LinearLayout) this.findViewById(view2Id);
        baseLayout = (LinearLayout) this.findViewById(baseLayoutId);
        
        //标题栏对象获取
        titleLayoutId = MyResource.getViewID("wsPayTitleRL");
        titleLayout = (RelativeLayout) this.findViewById(titleLayoutId);
        backId = MyResource.getViewID("wsPayBack");
        backImage = (ImageView) this.findViewById(backId);
        productNameId = MyResource.getViewID("wsPayPrudectName");
        productNameView = (TextView) this.findViewById(productNameId);
        productPriceId = MyResource.getViewID("wsPayPrudectPrice");
        priceView = (TextView) this.findViewById(productPriceId);
        
        //代金券面板对象获取
        couponLayoutId = MyResource.getViewID("wsPayCouponRL");
        couponLayout = (RelativeLayout) this.findViewById(couponLayoutId);
        couponText1Id = MyResource.getViewID("wsPayCouponText1");
        couponText1 = (TextView) this.findViewById(couponText1Id);
        couponText2Id = MyResource.getViewID("wsPayCouponText2");
        couponText2 = (TextView) this.findViewById(couponText2Id);
        
        //支付面板对象获取
        scrollId = MyResource.getViewID("wsPayScroll");
        payScroll = (ScrollView) this.findViewById(scrollId);
        payLayoutId = MyResource.getViewID("wsPayPayLL");
        payLayout = (LinearLayout) this.findViewById(payLayoutId);
        oneLayoutId = MyResource.getViewID("wsPayOneRL");
        oneLayout = (RelativeLayout) this.findViewById(oneLayoutId);
        twoLayoutId = MyResource.getViewID("wsPayTwoRL");
        twoLayout = (RelativeLayout) this.findViewById(twoLayoutId);
        oneImageId = MyResource.getViewID("wsPayOneImg");
        oneImage = (ImageView) this.findViewById(oneImageId);
        twoImageId = MyResource.getViewID("wsPayTwoImg");
        twoImage = (ImageView) this.findViewById(twoImageId);
        oneTextId = MyResource.getViewID("wsPayOneText");
        oneText = (TextView) this.findViewById(oneTextId);
        twoTextId = MyResource.getViewID("wsPayTwoText");
        twoText = (TextView) this.findViewById(twoTextId);
        
        //优惠卷列表面板对象
        noCouponTextId = MyResource.getViewID("wsPayCouponTextNoCoupon");
        noCouponText = (TextView) this.findViewById(noCouponTextId);
        couponListId = MyResource.getViewID("wsPayCouponList");
        couponListLayout = (LinearLayout) this.findViewById(couponListId);
        couponScrollId = MyResource.getViewID("wsPayCouponScroll");
        couponScroll = (ScrollView) this.findViewById(couponScrollId);
        
        //支付单选按钮对象获取
        oneRadioBtnId = MyResource.getViewID("wsPayOneRadioBtn");
        oneRadio = (ImageView) this.findViewById(oneRadioBtnId);
        twoRadioBtnId = MyResource.getViewID("wsPayTwoRadioBtn");
        twoRadio = (ImageView) this.findViewById(twoRadioBtnId);
        
        //对象img资源获取
    	radioOnRes = MyResource.getDrawableId("ws_pay_icon_radio_on");
    	radioOffRes = MyResource.getDrawableId("ws_pay_icon_radio_no");
    	couponNoRes = MyResource.getDrawableId("ws_pay_coupon_no_icon");
    	couponOnRes = MyResource.getDrawableId("ws_pay_coupon_on_icon");
    	wxIconRes = MyResource.getDrawableId("ws_pay_icon_wxpay");
    	alipayIconRes = MyResource.getDrawableId("ws_pay_icon_alipay");
        
    	//去支付按钮对象获取
        goButtonId = MyResource.getViewID("wsPayGoBtn");
        goButton = (TextView) this.findViewById(goButtonId);
        
        //提示语面板对象获取
        tipLayoutId = MyResource.getViewID("wsPayTipRL");
        tipLayout = (RelativeLayout) this.findViewById(tipLayoutId);
        phoneTextId = MyResource.getViewID("wsPayPhoneText");
        phoneText = (TextView) this.findViewById(phoneTextId);
        tipTextId = MyResource.getViewID("wsPayTipText");
        tipText = (TextView) this.findViewById(tipTextId);
        
    }
    
    /**
     * 绑定商品信息到界面
     */
    private void bindProduct() {
		try {
		        // A null map, as after the single-argument constructor, skips binding, but
		        // updatePriceDisplay still runs.
		        if (this.productData != null) {
		                // product_name and product_price must be present; a missing key throws
		                // from toString and a non-integer price throws NumberFormatException, both
		                // caught below, which also skips updatePriceDisplay. The price is in cents
		                // as MoneyUtil.convertCentToYuan expects.
		                this.productName = this.productData.get("product_name").toString();
		                this.productNameView.setText(productName);
		                this.productPrice = Integer.valueOf(this.productData.get("product_price").toString());
		                this.priceView.setText("¥ " + MoneyUtil.convertCentToYuan(productPrice));
		        		
		                //绑定支付列表
		        		List payMents = WSJsonParser.getListFromJson(this.productData.get("productPayMents").toString());
		        		if(payMents != null) {
		        			for(int i = 0; i < payMents.size(); i++) {
		        				// Removing ".0" makes a value read as a double, such as "1.0",
		        				// compare as "1"; this string is what pay() later switches on.
		        				String payType = ((Map)payMents.get(i)).get("payment_type").toString().replace(".0", "");
		        				// The first entry fills the first row and becomes the default
		        				// selectedPayType; every later entry writes into the second row,
		        				// so with three entries the second row ends up showing the third.
		        				if(i == 0) {
		        					oneLayout.setVisibility(View.VISIBLE);
		        					// Only "1" gets the WeChat label and icon; any other value,
		        					// including "2", is shown as Alipay.
		        					if(payType.equals("1")) {
		        						oneText.setText("微信支付");
		        						oneImage.setImageResource(wxIconRes);
		        					}else {
		        						oneText.setText("支付宝");
		        						oneImage.setImageResource(alipayIconRes);
		        					}
		        					// The row's click listener reads this tag back to set
		        					// selectedPayType.
		        					oneLayout.setTag(payType);
		        					selectedPayType = payType;
		        				}else {
		        					twoLayout.setVisibility(View.VISIBLE);
		        					if(payType.equals("1")) {
		        						twoText.setText("微信支付");
		        						twoImage.setImageResource(wxIconRes);
		        					}else {
		        						twoText.setText("支付宝");
		        						twoImage.setImageResource(alipayIconRes);
		        					}
		        					twoLayout.setTag(payType);
		        				}
		        			}
		        		}
		        }
		        
		        // Refreshes the pay button amount and the coupon summary for the new price, and
		        // returns the view to the payment panel.
		        updatePriceDisplay();
		} catch (Exception e) {
				e.printStackTrace();
		}
    }
    
    /**
     * 加载优惠卷
     */
    private void loadCoupons() {
		// The callback always ends with show(), even for a null or empty list, so the dialog
		// appears whether or not there are coupons.
		PayProcessor.loadCoupons(activity, new PayProcessor.CouponCallback() {
			@Override
			public void onCouponsLoaded(List<CouponBean> result) {
				if(result != null && result.size() > 0) {
					List<View> usableCouponView = new ArrayList<>();
					List<View> unavailableCouponView = new ArrayList<>();
			        for(CouponBean bean : result) {
			        	// A coupon is unusable when isValid() is false or the product price in
			        	// cents is below its min_amount; for example, a price of 800 with
			        	// min_amount 1000 puts the coupon in the unusable list. The price is
			        	// re-read from productData here, not from productPrice.
			        	if(!bean.isValid() || Integer.valueOf(productData.get("product_price").toString()) < bean.getMin_amount()){
			            	// Unusable items get no click listener and are bound with the flag
			            	// false; they are kept in unusableCoupons, but selectBestCoupon and
			            	// selectCoupon scan only usableCoupons.
			            	CouponItemView item = new CouponItemView(activity, contentHeight, contentWidth);
							View view = item.bind(bean.getTitle(), bean.getDeadline(), bean.getCondition(), bean.getCost(), bean.getMin_amount(), false, bean.getEndTime());
							view.setTag(bean.getCouponId());
							unusableCoupons.add(item);
			            	unavailableCouponView.add(view);
			        	}else {
			            	CouponItemView item = new CouponItemView(activity, contentHeight, contentWidth);
			            	// Tapping a usable coupon passes its view tag, the coupon id set
			            	// below, to selectCoupon; the tag is read only at click time, so
			            	// setting it after bind is enough.
			            	item.setOnItemClickListener(new CouponItemView.CouponClickListener() {
								@Override
								public void onClick2(View v) {
									selectCoupon(v.getTag().toString());
								}
							});
			            	View view = item.bind(bean.getTitle(), bean.getDeadline(), bean.getCondition(), bean.getCost(), bean.getMin_amount(), true, bean.getEndTime());
			            	view.setTag(bean.getCouponId());
			            	usableCoupons.add(item);
			            	usableCouponView.add(view);
			        	}
			        }
			        //自动选择优惠券及判断是否显示页面
			        for(View view : usableCouponView) {
			        	couponListLayout.addView(view);
			        }
			        if(unavailableCouponView.size() > 0) {
			        	couponListLayout.addView(createUnavailableLabel());
			        }
			        for(View view : unavailableCouponView) {
			        	couponListLayout.addView(view);
			        }
			        // Reached only for a non-empty list; with no coupons, the no-coupon state
			        // shown by bindProduct's updatePriceDisplay stays.
			        selectBestCoupon();
				}
				show();
			}
		});
	}
    /**
     * 选择最优优惠券
     */
	private void selectBestCoupon() {
		// Finds the usable coupon with the highest getMornyValue, starting the comparison from the
		// current discount, which is 0 after construction or updateData.
		CouponItemView maxCoupon = null;
		for(CouponItemView item : usableCoupons) {
			if(item.getMornyValue() > discount) {
				maxCoupon = item;
				discount = item.getMornyValue();
			}
		}
		// Collects every usable coupon equal to that maximum; when discount stays 0 this also
		// gathers coupons worth 0.
		List<CouponItemView> maxCost = new ArrayList<>();
		for(CouponItemView item : usableCoupons) {
			if(item.getMornyValue() == discount) {
				maxCost.add(item);
			}
		}
		// Ties go to the smallest getEndTime, with endTime 0 meaning no candidate yet. Example:
		// values 500, 500 and 300, with end times 200 and 100 on the two 500s; the first pass
		// takes 200, the second sees 100 < 200 and wins, so discount is 500 and that coupon is
		// selected.
		if(maxCost.size() > 1) {
			int endTime = 0;
			for(CouponItemView item : maxCost) {
				if(item.getEndTime() < endTime || endTime == 0) {
					endTime = item.getEndTime();
					maxCoupon = item;
				}
			}
		}else if(maxCost.size() == 1) {
			maxCoupon = maxCost.get(0);
		}
		// Marks the chosen item and stores its tag as couponId; updatePriceDisplay then shows the
		// discount and returns to the payment panel.
		if(maxCoupon != null) {
			couponId = maxCoupon.getTag();
			maxCoupon.setSelected(true);
		}
		updatePriceDisplay();
	}

	/**
	 * 设置布局的尺寸
	 */
	private void applyLayoutSizes() {
        // Sizes are in pixels derived from the screen, so this must run after initViews and before
        // any coupon item is created, because CouponItemView and createUnavailableLabel read
        // contentWidth and contentHeight.
        int windowHeight = WSUtils.getScreenHeight(activity);
        int windowWight = WSUtils.getScreenWidth(activity);
		// When isOrientation() is true the three views stack top to bottom; when false they sit
		// side by side.
		if(ElrevanSDK.getInitBean().isOrientation()){
			//纵向
			//动态设置方框
			this.baseLayout.setOrientation(LinearLayout.VERTICAL);
			// Portrait example on a 1080x1920 screen: wightMargin = 86 (86.4 truncated by
			// intValue), contentWidth = 1080 - 172 = 908, contentHeight = 1920 * 0.55 = 1056;
			// firstView is 384 px high and thirdView 480 px high.
			int wightMargin = new Double(windowWight * 0.08).intValue();
			this.contentWidth = windowWight - wightMargin * 2;
			this.contentHeight = new Double(windowHeight * 0.55).intValue();
			//设置第一个视图参数
	        LinearLayout.LayoutParams firstViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  new Double(windowHeight * 0.2).intValue());
	        this.firstView.setLayoutParams(firstViewParams);
	        //设置中间主体区域参数  
	        LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(this.contentWidth,  this.contentHeight);
	        secondLayoutParams.leftMargin = wightMargin;
	        secondLayoutParams.rightMargin = wightMargin;
	        this.secondLayout.setLayoutParams(secondLayoutParams);  
	        //设置第三个视图参数
	        LinearLayout.LayoutParams thirdViewParams = new LinearLayout.LayoutParams(this.contentWidth,  new Double(windowHeight * 0.25).intValue());
	        this.thirdView.setLayoutParams(thirdViewParams);
	        
		}else{
			//横向
			//动态设置方框
			this.contentWidth = new Double(windowWight * 0.45).intValue();
			if(this.contentWidth > 1200) {
				//横向最大1200
				this.contentWidth = 1200;
			}
			int wightMargin = new Double(windowHeight * 0.08).intValue();
			this.contentHeight = windowHeight - wightMargin * 2;
			this.baseLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			//设置第一个视图参数
	        LinearLayout.LayoutParams firstViewParams = new LinearLayout.LayoutParams((windowWight - this.contentWidth) / 2,  0);
	        this.firstView.setLayoutParams(firstViewParams);
	        //设置中间主体区域参数  
	        LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(this.contentWidth,  this.contentHeight);
	        secondLayoutParams.topMargin = wightMargin;
	        secondLayoutParams.bottomMargin = wightMargin;
	        this.secondLayout.setLayoutParams(secondLayoutParams);  
	        //设置第三个视图参数
	        LinearLayout.LayoutParams thirdViewParams = new LinearLayout.LayoutParams((windowWight - this.contentWidth) / 2,  0);
	        this.thirdView.setLayoutParams(thirdViewParams);
	        
			
		}
        
        //标题栏设置
        int titleHeight = new Double(this.contentWidth * 0.15).intValue();
        int titleSize = titleHeight / 11;
        int marginLeftAndRight = WSUtils.dip2px(activity, 10);
        LinearLayout.LayoutParams titleRLLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
        titleRLLayoutParams.leftMargin = marginLeftAndRight;
        titleRLLayoutParams.rightMargin = marginLeftAndRight;
        this.titleLayout.setLayoutParams(titleRLLayoutParams);
        RelativeLayout.LayoutParams backImgBtnLayoutParams = new RelativeLayout.LayoutParams(titleHeight / 3, titleHeight / 3);
        backImgBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.backImage.setLayoutParams(backImgBtnLayoutParams);
        this.priceView.setTextSize(titleSize);
        this.productNameView.setTextSize(titleSize);
        
        //代金券设置
        int couponHeight = new Double(this.contentHeight * 0.13).intValue();
        LinearLayout.LayoutParams couponRLLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, couponHeight);
        couponRLLayoutParams.leftMargin = marginLeftAndRight;
        couponRLLayoutParams.rightMargin = marginLeftAndRight;
        this.couponLayout.setLayoutParams(couponRLLayoutParams);
        this.couponText1.setTextSize(titleSize);
        RelativeLayout.LayoutParams couponText2LayoutParams = new RelativeLayout.LayoutParams(this.contentWidth / 3, couponHeight / 2);
        couponText2LayoutParams.rightMargin = WSUtils.dip2px(activity, 20);
        couponText2LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        couponText2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.couponText2.setLayoutParams(couponText2LayoutParams);
        
        //支付方式设置
        int scrollHeight = new Double(this.contentHeight * 0.3).intValue() + 2;
        LinearLayout.LayoutParams payScrollLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollHeight);
        payScrollLayoutParams.leftMargin = marginLeftAndRight;
        payScrollLayoutParams.rightMargin = marginLeftAndRight;
        this.payScroll.setLayoutParams(payScrollLayoutParams);
        LinearLayout.LayoutParams payRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollHeight / 2);
        this.oneLayout.setLayoutParams(payRowParams);
        this.twoLayout.setLayoutParams(payRowParams);
        RelativeLayout.LayoutParams payIconParams = new RelativeLayout.LayoutParams(scrollHeight / 3, scrollHeight / 3);
        payIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.oneImage.setLayoutParams(payIconParams);
        this.twoImage.setLayoutParams(payIconParams);
        
        // Both radio buttons share this one LayoutParams instance, so changing it affects both.
        RelativeLayout.LayoutParams radioBtnParams = new RelativeLayout.LayoutParams(scrollHeight / 5, scrollHeight / 5);
        radioBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        radioBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        radioBtnParams.rightMargin = WSUtils.dip2px(activity, 15);
        this.twoRadio.setLayoutParams(radioBtnParams);
        this.oneRadio.setLayoutParams(radioBtnParams);
        this.oneText.setTextSize(titleSize);
        this.twoText.setTextSize(titleSize);
        
        //支付按钮设置
        int goPayBtnWight = new Double(this.contentWidth * 0.7).intValue();
        int goPayBtnMarginRightAndLeft = (this.contentWidth - goPayBtnWight) / 2;
        int goPayBtnHeight =  this.contentHeight / 7;
        int tipHeight = new Double(this.contentHeight * 0.07).intValue();
        // The height left after the title, coupon row, payment area, button and tip is split
        // evenly above and below the button. Portrait example: the button is 635 wide with 136
        // side margins and 150 high, the tip is 73, and (1056 - 136 - 137 - 318 - 150 - 73) / 2 =
        // 121 above and below.
        int goPayBtnMarginTopAndBottom = (this.contentHeight - titleHeight - couponHeight - scrollHeight - goPayBtnHeight - tipHeight) / 2;
        LinearLayout.LayoutParams goPayBtnParams = new LinearLayout.LayoutParams(goPayBtnWight, goPayBtnHeight);
        goPayBtnParams.leftMargin = goPayBtnMarginRightAndLeft;
        goPayBtnParams.rightMargin = goPayBtnMarginRightAndLeft;
        goPayBtnParams.topMargin = goPayBtnMarginTopAndBottom;
        goPayBtnParams.bottomMargin = goPayBtnMarginTopAndBottom;
        this.goButton.setLayoutParams(goPayBtnParams);
        // Text sizes follow the box width: 908 / 64 = 14 for the button and 908 / 80 = 11 for the
        // tip texts in the portrait example.
        this.goButton.setTextSize(this.contentWidth / 64);
        
        //提示语句设置
        LinearLayout.LayoutParams tipRLParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tipHeight);
        this.tipLayout.setLayoutParams(tipRLParams);
        int tipTextSize = this.contentWidth / 80;
        this.tipText.setTextSize(tipTextSize);
        this.phoneText.setTextSize(tipTextSize);
        
        //代金券内容布局
        LinearLayout.LayoutParams noCouponTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.contentHeight - titleHeight * 2);
        noCouponTextParams.gravity = Gravity.CENTER;
        this.noCouponText.setLayoutParams(noCouponTextParams);
	}
    
    /**
     * 初始化电话
     */
    private void initPhone() {
    	// The phone number comes from the "configure" preferences under payPhone with an empty
    	// default; an empty value hides the phone text instead of showing a blank line.
    	String phone = WSSharedPreferencesHelper.getInstance(activity, "configure", Context.MODE_PRIVATE).get("payPhone" , "");
		if(!TextUtils.isEmpty(phone)) {
			this.phoneText.setText(phone);
		}else {
			this.phoneText.setVisibility(View.GONE);
		}
    }
    
    /**
     * 设置按钮的点击事件
     */
    private void setListeners() {
        // 第一个支付方式点击事件
        this.oneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Highlights the radio, then reads the tag stored by bindProduct, which
                	// becomes the type pay() sends.
                	highlightPayType(true);
                	selectedPayType = v.getTag().toString();
                }
        });

        // 第二个支付方式点击事件
        this.twoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	highlightPayType(false);
                	selectedPayType = v.getTag().toString();
                }
        });

        // 返回按钮事件
        this.backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// On the payment panel the arrow cancels the dialog, which fires the cancel
                	// listener below; on the coupon panel it only returns to the payment panel.
                	if(payLayout.isShown()) {
                    	cancel();
                	}else {
						toggleCouponPanel(false);
                	}
                }
        });

		// 按钮点击事件
        this.goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Sends whatever selectedPayType holds, which is "0" if bindProduct never set
                	// one.
                	pay(selectedPayType);
                }
        });
        
        // 关闭事件
        this.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                		// Reports PayCannle through WSCallBackUtil for every cancel, whether it
                		// comes from the arrow, the back key or a cancel() call elsewhere.
                		WSCallBackUtil.callBack(callBack, ResultCode.PayCannle);
                }
        });
        
        //优惠卷面板
        this.couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opens the coupon list; the arrow, the back key, the price label or a coupon tap
            	// leads back to payments.
            	toggleCouponPanel(true);
            }
        });
        
        //返回键事件
        this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only ACTION_UP is handled, so one press acts once. On the coupon panel the
				// handler returns to payments and consumes the event; on the payment panel it
				// cancels and returns false.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if(!payLayout.isShown()) {
						toggleCouponPanel(false);
						return true;
                	}else {
						dialog.cancel();
					}
				}
				return false;
			}
		});
        
        // In the coupon panel, toggleCouponPanel makes the price label the "no coupon" option, so
        // it acts only while payLayout is hidden.
        this.priceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!payLayout.isShown()) {
					// Clears the discount and id, and updatePriceDisplay refreshes the amount and
					// returns to payments; selectCoupon with an empty id then unmarks each usable
					// item whose tag differs from it.
					discount=0;
					couponId = "";
					updatePriceDisplay();
					selectCoupon("");
				}
			}
		});
        
    }
    
    /**
     * 选择优惠
     * @param couponId 优惠券Id
     */
    private void selectCoupon(String couponId) {
		// Visits every usable item: the matching one becomes selected and sets couponId and
		// discount, and the rest are unmarked. updatePriceDisplay runs only on a match. Example:
		// tapping a coupon worth 300 on a product priced 1000 sets discount to 300 and the button
		// amount to 700 cents.
		for(CouponItemView item : usableCoupons) {
			if(item.getTag().equals(couponId)) {
				this.couponId = couponId;
				this.discount = item.getMornyValue();
				item.setSelected(true);
				updatePriceDisplay();
			}else {
				item.setSelected(false);
			}
		}
	}
    
    /**
     * 更新价格显示
     */
    private void updatePriceDisplay() {
    	// Both values are in cents; for example, 1000 - 300 = 700 is passed to
    	// MoneyUtil.convertCentToYuan for the button label.
    	int realPayPrice = productPrice - discount;
    	this.goButton.setText("¥ " + MoneyUtil.convertCentToYuan(realPayPrice) + " 去支付");
    	// Three display states: a discount is applied; usable coupons exist but none is applied,
    	// still showing the zero amount in red; or no coupon is usable, which shows the
    	// couponNoRes background and the no-coupon message in the coupon panel.
    	if(discount > 0) {
        	this.couponText2.setBackgroundColor(Color.parseColor("#ffffff"));
            this.couponText2.setTextColor(Color.parseColor("#ff0000"));
            this.couponText2.setText("-" + MoneyUtil.convertCentToYuan(discount).toString() + "元");
            this.couponText2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            this.couponText1.setText("已选一张优惠券");
            this.noCouponText.setVisibility(View.GONE);
    	}else {
        	if(usableCoupons.size() > 0) {
        		this.couponText2.setBackgroundColor(Color.parseColor("#ffffff"));
        		this.couponText2.setTextColor(Color.parseColor("#ff0000"));
                this.couponText2.setText("-" + MoneyUtil.convertCentToYuan(discount).toString() + "元");
                this.couponText1.setText("未选择优惠券");
                this.couponText2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                this.noCouponText.setVisibility(View.GONE);
        	}else {
        		this.couponText2.setBackgroundResource(couponNoRes);
        		this.couponText2.setTextColor(Color.parseColor("#ffffff"));
                this.couponText2.setText("无可用");
                this.couponText1.setText("优惠券");
                this.couponText2.setGravity(Gravity.CENTER);
                this.noCouponText.setVisibility(View.VISIBLE);
        	}
    	}
    	// Every price refresh ends on the payment panel with the header restored, which is why
    	// selecting a coupon closes the coupon list.
    	toggleCouponPanel(false);
    }
    
    /**
     * 支付事件
     * @param payType 支付类型
     */
    private void pay(String payType) {
        try {
        	// Accepts either productid or product_id; if neither is present, toString throws, the
        	// error is printed, and the request's product id is not set here.
        	if(productData.containsKey("productid")) {
                payRequest.setProductId(productData.get("productid").toString());
        	}else {
                payRequest.setProductId(productData.get("product_id").toString());
        	}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Only "1" and "2" set a payment type; any other value, such as the initial "0", leaves
        // the request's type untouched.
        switch(payType) {
	        case "1":
	        	payRequest.setPayMentType(1);
	        	break;
	        case "2":
	        	payRequest.setPayMentType(2);
	        	break;
        }
        // couponId comes from selectCoupon or selectBestCoupon, or is the empty string after a
        // reset.
        payRequest.setCouponId(couponId);
        PayProcessor payProcessor = new PayProcessor(activity);
		// A new PayProcessor is made for each press, with the false flag passed as given.
		payProcessor.pay(activity, false, payRequest, new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
				// Only codes 200 and -9 dismiss the dialog and forward the result to callBack; any
				// other code leaves the dialog open and passes nothing to callBack.
				if(result.code == 200 || result.code == -9) {
					dismiss();
					callBack.onFinshed(result);
				}
			}
		});
	}
    
    /**
     * 高亮选中的支付方式
     * @param isOne 是否第一个
     */
    private void highlightPayType(boolean isOne) {
    	// Changes only the radio images; the caller sets selectedPayType from the row's tag.
    	if(isOne) {
    		this.oneRadio.setImageResource(radioOnRes);
    		this.twoRadio.setImageResource(radioOffRes);
    	}else {
    		this.oneRadio.setImageResource(radioOffRes);
    		this.twoRadio.setImageResource(radioOnRes);
    	}
    }
    
    /**
     * 切换优惠卷面板
     * @param isShow 是否显示优惠券面板
     */
    private void toggleCouponPanel(boolean isShow) {
    	// The header views are shared: in the coupon panel productNameView shows the coupon title
    	// and priceView the no-coupon option, with gray and black swapped; hiding the panel
    	// restores productName and productPrice. Elsewhere, payLayout.isShown() decides which
    	// panel counts as active.
    	if(isShow) {
    		this.payLayout.setVisibility(View.GONE);
    		this.couponScroll.setVisibility(View.VISIBLE);
    		this.productNameView.setTextColor(Color.parseColor("#000000"));
    		this.priceView.setTextColor(Color.parseColor("#828282"));
    		this.priceView.setText("不使用优惠券");
    		this.productNameView.setText("优惠券");
    	}else {
    		this.payLayout.setVisibility(View.VISIBLE);
    		this.couponScroll.setVisibility(View.GONE);
    		this.productNameView.setTextColor(Color.parseColor("#828282"));
    		this.priceView.setTextColor(Color.parseColor("#000000"));
    		this.priceView.setText("¥ " + MoneyUtil.convertCentToYuan(productPrice));
    		this.productNameView.setText(productName);
    	}
    }
    
    public View createUnavailableLabel() {
    	// Builds a divider row of a gray line, a centred label and a gray line, each a quarter of
    	// contentWidth wide; the row is 30 dp high with a 10 dp top margin, and both lines share
    	// one 2 px-high LayoutParams object.
    	LinearLayout linearLayout = new LinearLayout(activity);
    	LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(this.contentWidth, WSUtils.dip2px(activity, 30));
    	LLParams.topMargin = WSUtils.dip2px(activity, 10);
    	linearLayout.setLayoutParams(LLParams);
    	linearLayout.setGravity(Gravity.CENTER);
    	linearLayout.setOrientation(LinearLayout.HORIZONTAL);
    	View leftLine = new View(activity);
    	LinearLayout.LayoutParams leftLineParams = new LinearLayout.LayoutParams(this.contentWidth / 4, 2);
    	leftLine.setLayoutParams(leftLineParams);
    	leftLine.setBackgroundColor(Color.parseColor("#828282"));
    	linearLayout.addView(leftLine);
    	TextView textView = new TextView(activity);
    	LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(this.contentWidth / 4, WSUtils.dip2px(activity, 30));
    	textView.setLayoutParams(textViewParams);
    	textView.setText("不可用优惠券");
    	textView.setTextSize(12);
    	textView.setGravity(Gravity.CENTER);
    	textView.setTextColor(Color.parseColor("#828282"));
    	linearLayout.addView(textView);
    	View rightLine = new View(activity);
    	rightLine.setLayoutParams(leftLineParams);
    	rightLine.setBackgroundColor(Color.parseColor("#828282"));
    	linearLayout.addView(rightLine);
        return linearLayout;
    }
	
	/**
	 * 中间主体区域布局
	 */
	private LinearLayout secondLayout;
	
	/**
	 * 第一种支付方式图片
	 */
    private ImageView oneImage;
	
	/**
	 * 第二种支付方式图片
	 */
    private ImageView twoImage;
    
    @Override
	protected void onStart() {
		// Reapplies immersive full-screen flags each time the dialog starts, hiding the status and
		// navigation bars.
		super.onStart();
		WSLog.i("elreVanSdk", "ElreVanPayNewDialog>>onStart");
		//需要全屏的时候设置
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE);
	}
	
	public void toggleBaseLayout() {
		// Flips the visibility of baseLayout; isShown() is also false when an ancestor is hidden
		// or the window is not attached, and in that case this makes baseLayout visible.
		super.onContentChanged();
		if(baseLayout.isShown()) {
			baseLayout.setVisibility(View.GONE);
		}else {
			baseLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show() {
		// The attributes are reapplied after super.show() so the displayed window is centred,
		// full-screen, padding-free and transparent; FILL_PARENT has the same value as
		// MATCH_PARENT.
		super.show();
		WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;//设置重力
        wl.width = WindowManager.LayoutParams.FILL_PARENT;// 显示dialog的宽度为全屏  
        wl.height = WindowManager.LayoutParams.FILL_PARENT;// 显示dialog的高度为全屏  
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(wl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
