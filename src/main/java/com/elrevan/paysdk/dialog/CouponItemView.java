/*
 * Builds one coupon row entirely in code: amount and condition on the left, title and deadline in
 * a weighted middle column, and a check mark on the right. The constructor creates and sizes the
 * views, bind fills and colors them, and setSelected switches the background and the check mark.
 * The coupon id travels in the view tag. setSelected reads usable, which is false until bind runs,
 * so an unbound row shows the unusable grey.
 */
package com.elrevan.paysdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevan.utils.MoneyUtil;
import com.elrevan.utils.WSUtils;

/**
 * 优惠券列表中的一项: 左侧金额与使用条件, 中间标题与有效期, 右侧选中标记
 */
public class CouponItemView extends LinearLayout {

    public interface CouponClickListener {
        /**
         * Receives the clicked row, so the handler can read its tag and amount.
         */
        void onClick2(View v);
    }

    private TextView moneyText;
    private TextView conditionText;
    private TextView titleText;
    private TextView deadlineText;
    private TextView selectText;

    /**
     * Read at click time, so it may be set before or after bind. While it is null, clicks are
     * ignored.
     */
    private CouponClickListener clickListener;

    /**
     * 优惠金额(分)
     */
    private int mornyValue;

    /**
     * 过期时间
     */
    private int endTime;

    /**
     * Set by bind. It drives the colors, the unselected background and whether bind attaches a
     * click listener.
     */
    private boolean usable;

    public CouponItemView(Activity activity, int contentHeight, int contentWidth) {
        super(activity);
        int margin = WSUtils.dip2px(activity, 10);
        // Width is the content width minus both side margins, and height is one fifth of the
        // content height. Example: contentWidth 1000 and a 30 px margin give 940 px wide;
        // contentHeight 800 gives 160 px high.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(contentWidth - margin * 2, contentHeight / 5);
        itemParams.leftMargin = margin;
        itemParams.rightMargin = margin;
        itemParams.topMargin = margin;
        setLayoutParams(itemParams);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        //左侧: 金额与使用条件
        LinearLayout leftLayout = new LinearLayout(activity);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        leftLayout.setGravity(Gravity.CENTER);
        // Left column takes one third of the content width.
        addView(leftLayout, new LinearLayout.LayoutParams(contentWidth / 3, LayoutParams.MATCH_PARENT));
        // Text sizes are integer fractions of the content width, taken as sp. Example: 1000/40
        // gives 25 for the amount and 1000/80 gives 12 for the condition.
        moneyText = createText(activity, contentWidth / 40, Gravity.CENTER);
        leftLayout.addView(moneyText);
        conditionText = createText(activity, contentWidth / 80, Gravity.CENTER);
        leftLayout.addView(conditionText);

        //中间: 标题与有效期
        LinearLayout centerLayout = new LinearLayout(activity);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        centerLayout.setPadding(margin, 0, 0, 0);
        // Width 0 with weight 1 lets the middle column take whatever the fixed left and right
        // columns leave.
        addView(centerLayout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        titleText = createText(activity, contentWidth / 64, Gravity.LEFT);
        centerLayout.addView(titleText);
        deadlineText = createText(activity, contentWidth / 80, Gravity.LEFT);
        centerLayout.addView(deadlineText);

        //右侧: 选中标记
        selectText = createText(activity, contentWidth / 64, Gravity.CENTER);
        // Right column is an eighth of the content width and holds only the check mark.
        addView(selectText, new LinearLayout.LayoutParams(contentWidth / 8, LayoutParams.MATCH_PARENT));
    }

    private TextView createText(Activity activity, int textSize, int gravity) {
        TextView textView = new TextView(activity);
        textView.setTextSize(textSize);
        textView.setGravity(gravity);
        // One line each, with overflow cut off at the end by an ellipsis, so long titles cannot
        // grow the fixed-height row.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public void setOnItemClickListener(CouponClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 绑定优惠券数据, 金额单位为分; 返回要加入列表的View (即本身)
     */
    public View bind(String title, String deadline, String condition, int cost, int min_amount, boolean usable, int endTime) {
        this.mornyValue = cost;
        this.endTime = endTime;
        this.usable = usable;
        // The amount arrives in cents and is shown in yuan through MoneyUtil.
        moneyText.setText("¥" + MoneyUtil.convertCent2Yuan(cost));
        // The condition falls back in order: the explicit text, then a "满…元可用" line built from
        // min_amount when it is positive, otherwise "无门槛".
        if (!TextUtils.isEmpty(condition)) {
            conditionText.setText(condition);
        } else if (min_amount > 0) {
            conditionText.setText("满" + MoneyUtil.convertCent2Yuan(min_amount) + "元可用");
        } else {
            conditionText.setText("无门槛");
        }
        titleText.setText(title);
        deadlineText.setText(deadline);

        // Usable coupons show a red amount and a black title. Unusable coupons show both in grey.
        int mainColor = Color.parseColor(usable ? "#ff0000" : "#828282");
        moneyText.setTextColor(mainColor);
        conditionText.setTextColor(mainColor);
        titleText.setTextColor(Color.parseColor(usable ? "#000000" : "#828282"));
        deadlineText.setTextColor(Color.parseColor("#828282"));
        selectText.setTextColor(Color.parseColor("#ff0000"));
        // A listener is attached only for usable coupons. It forwards the click to clickListener
        // if one is set.
        if (usable) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick2(v);
                    }
                }
            });
        }
        // Resets the check mark and sets the background that matches the new usable state.
        setSelected(false);
        return this;
    }

    /**
     * 优惠金额(分)
     */
    public int getMornyValue() {
        return mornyValue;
    }

    public int getEndTime() {
        return endTime;
    }

    /**
     * 优惠券id, 由调用方通过 setTag 设置
     */
    @Override
    public String getTag() {
        // A covariant override of View.getTag. It returns the tag's text, or null when no tag was
        // set.
        Object tag = super.getTag();
        return tag == null ? null : tag.toString();
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call comes first so isSelected() stays in step with the look.
        super.setSelected(selected);
        if (selected) {
            // A selected row gets the light red background whether or not it is usable.
            setBackgroundColor(Color.parseColor("#fff0f0"));
            selectText.setText("✓");
        } else {
            // Unselected rows are white when usable and light grey otherwise.
            setBackgroundColor(Color.parseColor(usable ? "#ffffff" : "#f2f2f2"));
            selectText.setText("");
        }
    }
}
