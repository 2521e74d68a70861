/*
 * Shows a full-screen real-name dialog where the user enters a name and an 18-character ID. The
 * dialog picks a portrait or landscape layout from the init bean and resolves every view and
 * drawable id by name. The submit button is enabled only when the name is non-empty and the ID
 * passes isLegalId. A tap on it sends both fields to RealNameNet.authenticate together with this
 * dialog, which dismisses it on success. The back key and outside touches are blocked, so the
 * dialog stays up until something calls dismiss.
 */
package com.elrevan.realname;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevan.ElrevanSDK;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSUtils;

/**
 * 实名认证 dialog
 */
public class RealNameDialog extends Dialog {

    EditText nameEdt;
    EditText idEdt;
    TextView renZhengBtn;
    Activity mActivity;
    RelativeLayout topImg;
    LinearLayout centerLL;
    ImageView topStatusImg;

    /**
     * Resource ids looked up by name at runtime through MyResource rather than taken from a
     * generated R class. They are filled in initView.
     */
    int ws_real_center_ll;
    int ws_real_name_ly;
    int ws_real_top_img;
    int ws_real_name_edt;
    int ws_real_id_edt;
    int ws_real_renzheng_btn;
    int ws_real_name_btn_no_bg;
    int ws_real_name_btn_ok_bg;
    int ws_real_top_statu_img;
    int ws_real_statu_no;
    int ws_real_statu_ok;

    /**
     * Decides whether a button tap closes the dialog or submits another authentication.
     */
    boolean isSuccess = false;

    /**
     * initView must run before initViewSize, because sizing works on the views that initView
     * finds.
     */
    public RealNameDialog(Activity context) {
        super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
        this.mActivity = context;
        initView();
        initViewSize();
    }

    private void initView() {
        // The same orientation flag is read again in initViewSize, so the layout file and its
        // sizing rules always match.
        if(ElrevanSDK.getInitBean().isOrientation()){
            ws_real_name_ly=MyResource.getLayoutId("ws_sdk_real_name_dialog_portrait");
        }else{
            ws_real_name_ly=MyResource.getLayoutId("ws_sdk_real_name_dialog_landscape");
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Full-screen window with zero decor padding, so that the sizes computed from the screen
        // dimensions in initViewSize fit the available space.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        // ADJUST_PAN moves the window up instead of resizing it, so the fixed sizes set in
        // initViewSize are not squeezed when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Together with the back-key override below, this keeps the user from leaving the dialog
        // without finishing.
        setCanceledOnTouchOutside(false);
        setContentView(ws_real_name_ly);

        // These names must exist in the portrait and landscape layouts alike, or findViewById
        // returns null and the calls that follow fail.
        ws_real_top_img = MyResource.getViewID("ws_real_top_img");
        ws_real_name_edt = MyResource.getViewID("ws_real_name_edt");
        ws_real_id_edt = MyResource.getViewID("ws_real_id_edt");
        ws_real_center_ll = MyResource.getViewID("ws_real_center_ll");
        ws_real_renzheng_btn = MyResource.getViewID("ws_real_renzheng_btn");
        ws_real_name_btn_no_bg = MyResource.getDrawableId("ws_real_name_btn_no_bg");
        ws_real_name_btn_ok_bg = MyResource.getDrawableId("ws_real_name_btn_ok_bg");
        ws_real_top_statu_img=MyResource.getViewID("ws_real_top_statu_img");
        ws_real_statu_no = MyResource.getDrawableId("ws_real_statu_no");
        ws_real_statu_ok = MyResource.getDrawableId("ws_real_statu_ok");

        topImg = (RelativeLayout) findViewById(ws_real_top_img);
        nameEdt = (EditText) findViewById(ws_real_name_edt);
        idEdt = (EditText) findViewById(ws_real_id_edt);
        centerLL = (LinearLayout) findViewById(ws_real_center_ll);
        renZhengBtn = (TextView) findViewById(ws_real_renzheng_btn);
        topStatusImg=(ImageView)findViewById(ws_real_top_statu_img);

        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only when the name is non-empty and the id passes
                // isLegalId. An empty name disables it.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (isLegalId(idEdt.getText().toString())) {
                        renZhengBtn.setClickable(true);
                        renZhengBtn.setBackgroundResource(ws_real_name_btn_ok_bg);
                    } else {
                        renZhengBtn.setClickable(false);
                        renZhengBtn.setBackgroundResource(ws_real_name_btn_no_bg);
                    }
                } else {
                    renZhengBtn.setClickable(false);
                    renZhengBtn.setBackgroundResource(ws_real_name_btn_no_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the name is empty this watcher changes nothing, and the button stays
                // disabled because the name watcher or the initial setClickable(false) already
                // disabled it.
                if (!TextUtils.isEmpty(nameEdt.getText().toString())) {
                    if (isLegalId(s.toString())) {
                        renZhengBtn.setClickable(true);
                        renZhengBtn.setBackgroundResource(ws_real_name_btn_ok_bg);
                    } else {
                        renZhengBtn.setClickable(false);
                        renZhengBtn.setBackgroundResource(ws_real_name_btn_no_bg);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        renZhengBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSuccess is false from the start, so a tap submits the entered name and ID for
                // authentication.
                if (isSuccess) {
                    dismiss();
                } else {
                    RealNameNet.authenticate(mActivity, nameEdt.getText().toString(), idEdt.getText().toString(), RealNameDialog.this);
                }
            }
        });
        // setOnClickListener makes the view clickable, so the button has to be disabled after the
        // listener is attached, not before.
        renZhengBtn.setClickable(false);

    }

    /**
     * All sizes are fractions of the screen size, truncated to int by intValue().
     */
    private void initViewSize() {
        int height = WSUtils.getScreenHeight(mActivity);
        int width = WSUtils.getScreenWidth(mActivity);


///////////////竖屏控件宽高大小/////////////////

        if(ElrevanSDK.getInitBean().isOrientation()){
            // Portrait example, 1080x1920 screen: dialogWidth 864, imageHeight 270,
            // topImgMarginTop 162, and centerLL gets 864x1056. The top image overlaps the top 60%
            // of its height.
            int dialogWidth = new Double(width * 0.8).intValue();
            int imageHeight = new Double(width * 0.25).intValue();
            int topImgMarginTop = new Double(imageHeight * 0.6).intValue();
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(dialogWidth, new Double(height * 0.55).intValue());
            params.topMargin=topImgMarginTop;
            centerLL.setLayoutParams(params);

            params=new RelativeLayout.LayoutParams(imageHeight, imageHeight);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            topImg.setLayoutParams(params);

            // With a width of 1080: btnHeight 108, btnMarginTop 32 (from 32.4), and the button is
            // 432 wide, pinned to the bottom centre of its parent.
            int btnHeight = new Double(width * 0.10).intValue();
            int btnMarginTop = new Double(btnHeight * 0.3).intValue();
            params=new RelativeLayout.LayoutParams(new Double(dialogWidth * 0.5).intValue(),btnHeight);
            params.bottomMargin = btnMarginTop;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            renZhengBtn.setLayoutParams(params);

            // The status icon is 35% of the top image and sits in its bottom-right corner, for
            // example 94 when imageHeight is 270.
            int statusImgSize=new Double(imageHeight*0.35).intValue();
            params=new RelativeLayout.LayoutParams(statusImgSize, statusImgSize);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            topStatusImg.setLayoutParams(params);

        }else{
///////////////横屏控件宽高大小/////////////////
            int dialogWidth = new Double(width * 0.55).intValue();
            // Caps the dialog on wide screens. A width of 3000 gives 1650, clamped to 1500, while
            // a width of 2400 gives 1320 unchanged.
            if (dialogWidth > 1500) {
                dialogWidth = 1500;
            }
            int imageHeight = new Double(height * 0.20).intValue();
            int topImgMarginTop = new Double(imageHeight * 0.6).intValue();
            // Landscape sizes follow the screen height. For a height of 1080: imageHeight 216,
            // topImgMarginTop 129, btnHeight 108, btnMarginTop 21, and centerLL height 594.
            int btnHeight = new Double(height * 0.1).intValue();
            int btnMarginTop = new Double(btnHeight * 0.2).intValue();


            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(dialogWidth, new Double(height * 0.55).intValue());
            params.topMargin=topImgMarginTop;
            centerLL.setLayoutParams(params);

            params=new RelativeLayout.LayoutParams(imageHeight, imageHeight);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            topImg.setLayoutParams(params);
            int statusImgSize=new Double(imageHeight*0.35).intValue();
            params=new RelativeLayout.LayoutParams(statusImgSize, statusImgSize);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            topStatusImg.setLayoutParams(params);

            // In landscape the button gets LinearLayout params with a top margin, instead of the
            // RelativeLayout bottom-aligned rules used in portrait.
            LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(new Double(dialogWidth * 0.5).intValue(),btnHeight);
            buttonParams.topMargin = btnMarginTop;
            renZhengBtn.setLayoutParams(buttonParams);
        }
    }




    @Override
    public void show() {
        super.show();

    }


    /**
     * 判断身份证合法性
     *
     * @param id 身份证号码
     */
    public static boolean isLegalId(String id) {
        // The ID is uppercased before matching, so a trailing lowercase x is accepted. For
        // example, seventeen 1s followed by x becomes ...X and matches. A null id throws.
        String reg = "(^\\d{17}([0-9]|X)$)";

        return id.toUpperCase().matches(reg);
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open, since cancel on outside touch is also off.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
