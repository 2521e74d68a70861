/*
 * Builds a full-screen, transparent dialog with a centred panel holding a title bar with a back
 * icon, a scrolling text area and an OK button. The constructor runs three steps in order: look up
 * views, attach listeners, then size everything from the screen. `setData` fills in the text and
 * shows the dialog. Panel placement uses the same orientation rule as the image dialog. Every
 * inner size is a fraction of the panel's pixel size.
 */
package com.elrevan.tip;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elrevan.ElrevanSDK;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSUtils;

public class TipTextDialog extends Dialog {
    private int wsSdkTipText1;
    private int wsSdkTipText2;
    private int wsSdkTipText3;
    private int wsSdkTipText,wsSdkTipTextTitle,wsSdkTipTextBack,
            wsSdkTipTextScroll,wsSdkTipTextData,wsSdkTipTextOk;
    private int sdkBaseLL;

    private int dialogWight;
    private int dialogHeight;

    private int baseLayout;
    View tipView1;
    View tipView3;
    LinearLayout tipView2;
    LinearLayout baseLL;
    TextView titleText;
    LinearLayout titleLL;
    ImageView imageBack;
    private ScrollView scrollView;
    TextView textData,OkBtn;

    Activity mActivity;

    /**
     * The order matters: initListener and initDialog both use views that initView finds after
     * setContentView.
     */
    public TipTextDialog(Activity activity) {
        super(activity, MyResource.getStyleID("ws_pay_showSelfDialog"));
        mActivity = activity;
        initView();

        initListener();

        initDialog();

    }

    private void initView() {

        baseLayout = MyResource.getLayoutId("ws_sdk_tip_text_dialog");

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;     //宽度占屏幕多少
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.horizontalMargin = 0f;
        p.verticalMargin = 0f;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //窗口宽度为屏幕宽
        getWindow().getDecorView().setPadding(0, 0, 0, 0); //内容铺满窗口
        getWindow().setAttributes(p); //设置生效

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(baseLayout);
        // Taps outside do not dismiss; only OK and the back icon do.
        setCanceledOnTouchOutside(false);

        sdkBaseLL = MyResource.getViewID("sdkBaseLL");
        this.baseLL = (LinearLayout) findViewById(sdkBaseLL);

        wsSdkTipText1 = MyResource.getViewID("wsSdkTipText1");
        this.tipView1 = findViewById(wsSdkTipText1);
        wsSdkTipText2 = MyResource.getViewID("wsSdkTipText2");
        this.tipView2 = (LinearLayout) findViewById(wsSdkTipText2);
        wsSdkTipText3 = MyResource.getViewID("wsSdkTipText3");
        this.tipView3 = findViewById(wsSdkTipText3);


        wsSdkTipText = MyResource.getViewID("wsSdkTipText");
        this.titleText = (TextView) findViewById(wsSdkTipText);

        wsSdkTipTextTitle = MyResource.getViewID("wsSdkTipTextTitle");
        this.titleLL = (LinearLayout) findViewById(wsSdkTipTextTitle);

        wsSdkTipTextBack = MyResource.getViewID("wsSdkTipTextBack");
        this.imageBack = (ImageView) findViewById(wsSdkTipTextBack);

        wsSdkTipTextScroll = MyResource.getViewID("wsSdkTipTextScroll");
        this.scrollView = (ScrollView) findViewById(wsSdkTipTextScroll);

        wsSdkTipTextData = MyResource.getViewID("wsSdkTipTextData");
        this.textData = (TextView)findViewById(wsSdkTipTextData);

        wsSdkTipTextOk = MyResource.getViewID("wsSdkTipTextOk");
        this.OkBtn = (TextView)findViewById(wsSdkTipTextOk);

    }

    /**
     * Panel sizing mirrors TipImgDialog: usable screen = screen minus 20 dp. Vertical mode uses a
     * 50%-height panel between 25% spacers; otherwise the panel is 45% of the width, capped at
     * 1200 px, with centring side spacers.
     */
    private void initDialog(){
        int margin = 20;
        //适配不同屏幕
        int heightPixels = WSUtils.getScreenHeight(mActivity) - WSUtils.dip2px(mActivity, margin);
        int widthPixels = WSUtils.getScreenWidth(mActivity) - WSUtils.dip2px(mActivity, margin);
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
            Double doubleWight = widthPixels * 0.45;
            dialogWight = (doubleWight.intValue());
            if (dialogWight > 1200) {
                dialogWight = 1200;
            }
            dialogHeight = heightPixels - WSUtils.dip2px(mActivity, 30);
            baseLL.setOrientation(LinearLayout.HORIZONTAL);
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

        //titleLL
        int topHeight = new Double(dialogHeight * 0.15).intValue();
        LinearLayout.LayoutParams TopLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, topHeight);
        titleLL.setLayoutParams(TopLL);

        //imageBack
        LinearLayout.LayoutParams BackParams = new LinearLayout.LayoutParams(
                new Double(topHeight / 2.5).intValue(), new Double(topHeight / 2.5).intValue());
        BackParams.setMargins(WSUtils.dip2px(mActivity, 15), 0, 0, 0);
        imageBack.setLayoutParams(BackParams);

        // Integer division sets the font size from the panel width: 930 / 60 = 15 for the title
        // and OK text, and 930 / 70 = 13 for the body. setTextSize(float) treats these as sp.
        titleText.setTextSize(dialogWight /  60);

        textData.setTextSize(dialogWight / 70);

        //scroll
        LinearLayout.LayoutParams ScrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, new Double(dialogHeight * 0.60).intValue());
        scrollView.setLayoutParams(ScrollParams);

        //OK
        OkBtn.setTextSize(dialogWight / 60);

        // The OK button is half the panel width and 15% of its height. Its top margin is 5% of the
        // height.
        LinearLayout.LayoutParams OkParams = new LinearLayout.LayoutParams(
                new Double(dialogWight * 0.5).intValue(),new Double(dialogHeight * 0.15).intValue());
        OkParams.setMargins(0,new Double(dialogHeight * 0.05).intValue(),0,0);
        OkBtn.setLayoutParams(OkParams);


    }

    /**
     * The OK button and the back icon do the same thing: both only dismiss.
     */
    private void initListener() {

        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });


        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }

    /**
     * Empty or null text returns early without showing, so the dialog stays hidden. Otherwise the
     * body text is set before show() so it appears with its content.
     */
    public void setData(String tipData){
        if(TextUtils.isEmpty(tipData)){
            return;
        }
        textData.setText(tipData);
        show();
    }
}
