/*
 * Builds a full-screen, transparent dialog that centres one image panel with a close button, sized
 * from the screen dimensions. The constructor inflates the layout, looks up its views by resource
 * name through MyResource, sizes two spacer views and the centre panel, then wires the close
 * button. `setData` passes an image URL, the image view and the dialog itself to ImageNetUtil.
 * Layout direction and sizing depend on `ElrevanSDK.getInitBean().isOrientation()`, which is read
 * once at construction.
 */
package com.elrevan.tip;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrevan.ElrevanSDK;
import com.elrevan.utils.ImageNetUtil;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSUtils;

public class TipImgDialog extends Dialog {
    int wsSdkTip1;
    int wsSdkTip2;
    int wsSdkTip3;
    int wsSdkTipImg;
    int wsSdkTipCloss;
    int sdkBaseLL;

    /**
     * Pixel size of the centre panel (tipView2), computed in initView and used only there.
     */
    private int dialogWight;
    private int dialogHeight;

    int baseLayout;
    View tipView1;
    View tipView3;
    RelativeLayout tipView2;
    LinearLayout baseLL;
    ImageView imageView;
    ImageView tipCloss;

    Activity mActivity;

    /**
     * initView must run before initListener, because the listener is attached to tipCloss, which
     * initView looks up.
     */
    public TipImgDialog(Activity activity) {
        super(activity, MyResource.getStyleID("ws_pay_showSelfDialog"));
        mActivity = activity;
        initView();

        initListener();

    }

    private void initView() {

        baseLayout = MyResource.getLayoutId("ws_sdk_tip_img_dialog");

        // The window is stretched to fill the screen with no margins or decor padding, so the
        // layout's own spacer views decide where the panel appears.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;    //宽度占屏幕多少
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.horizontalMargin = 0f;
        p.verticalMargin = 0f;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //窗口宽度为屏幕宽
        getWindow().getDecorView().setPadding(0, 0, 0, 0); //内容铺满窗口
        getWindow().setAttributes(p); //设置生效

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The content view must be set before any findViewById call below, or every lookup returns
        // null.
        setContentView(baseLayout);
        // Touches outside do not close the dialog, so the close button is the only dismiss path
        // set up here.
        setCanceledOnTouchOutside(false);

        wsSdkTip1 = MyResource.getViewID("wsSdkTip1");
        this.tipView1 = findViewById(wsSdkTip1);
        wsSdkTip2 = MyResource.getViewID("wsSdkTip2");
        this.tipView2 = (RelativeLayout) findViewById(wsSdkTip2);
        wsSdkTip3 = MyResource.getViewID("wsSdkTip3");
        this.tipView3 = findViewById(wsSdkTip3);

        wsSdkTipImg = MyResource.getViewID("wsSdkTipImg");
        this.imageView = (ImageView) findViewById(wsSdkTipImg);

        wsSdkTipCloss = MyResource.getViewID("wsSdkTipCloss");
        this.tipCloss = (ImageView) findViewById(wsSdkTipCloss);

        sdkBaseLL = MyResource.getViewID("sdkBaseLL");
        this.baseLL = (LinearLayout) findViewById(sdkBaseLL);

        // 20 dp is taken off each screen dimension before any proportions are computed.
        int margin = 20;//dialog距离屏幕四边的距离

        //适配不同屏幕
        int heightPixels = WSUtils.getScreenHeight(mActivity) - WSUtils.dip2px(mActivity, margin);
        int widthPixels = WSUtils.getScreenWidth(mActivity) - WSUtils.dip2px(mActivity, margin);
        // Vertical stacking: a top spacer of 25% height, a panel of 50% height and nearly full
        // width, then a bottom spacer of 25%. If dip2px returns 3 px per dp on a 1080x1920 screen,
        // then heightPixels=1860 and widthPixels=1020, giving a 930x930 panel and 465 px spacers.
        if (ElrevanSDK.getInitBean().isOrientation()) {
            baseLL.setOrientation(LinearLayout.VERTICAL);
            dialogWight = widthPixels - WSUtils.dip2px(mActivity, 30);
            Double doubleHeight = heightPixels * 0.5;
            dialogHeight = (doubleHeight.intValue());

            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (new Double(heightPixels * 0.25).intValue()));
            tipView1.setLayoutParams(ll1);

            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(
                    dialogWight, dialogHeight);
            tipView2.setLayoutParams(ll2);

            LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(
                    dialogWight, (new Double(heightPixels * 0.25).intValue()));
            tipView3.setLayoutParams(ll3);

        } else {
            // Side-by-side layout: the panel takes 45% of the usable width, capped at 1200 px. For
            // example, 2340 usable px gives 1053.
            Double doubleWight = widthPixels * 0.45;
            dialogWight = (doubleWight.intValue());
            if (dialogWight > 1200) {
                dialogWight = 1200;
            }
            // The height is the usable height minus 30 dp. For example, 1020 - 90 = 930 px.
            dialogHeight = heightPixels - WSUtils.dip2px(mActivity, 30);
            baseLL.setOrientation(LinearLayout.HORIZONTAL);
            // Each side spacer takes half the leftover width, which centres the panel
            // horizontally: (2340 - 1053) / 2 = 643. Their height of 0 keeps them invisible.
            LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(
                    (widthPixels - dialogWight) / 2, 0);
            tipView1.setLayoutParams(ll1);

            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(
                    dialogWight, dialogHeight);
            tipView2.setLayoutParams(ll2);

            LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(
                    (widthPixels - dialogWight) / 2, 0);
            tipView3.setLayoutParams(ll3);
        }

    }

    private void initListener() {

        tipCloss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }

    /**
     * The dialog is not shown here; it is handed to ImageNetUtil together with the URL and target
     * view.
     */
    public void setData(String imgUrl) {
        ImageNetUtil imgUtil = new ImageNetUtil();
        imgUtil.setIamge(imgUrl,imageView, this);
    }
}
