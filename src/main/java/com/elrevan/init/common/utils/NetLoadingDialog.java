/*
 * Loading dialog whose style, layout and image view are looked up by name through MyResource,
 * keeping the AnimationDrawable of that image. startAnim shows the dialog and starts the animation
 * 100 ms later on a Handler. stopAnim stops the animation and dismisses the dialog. Both ignore
 * any exception.
 */
package com.elrevan.init.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;

import com.elrevan.utils.MyResource;

public class NetLoadingDialog extends Dialog {
    private AnimationDrawable   mAnimationDrawable;

    /**
     * new Handler() binds to the constructing thread's Looper, so the dialog must be created on a
     * thread that has one.
     */
    private Handler mHandler = new Handler();

    public NetLoadingDialog(Context context) {
        super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
        init();
    }

    private void init() {
        try {
            int layoutId = MyResource.getLayoutId("ws_pay_net_loading");
            int animImageId = MyResource.getViewID("iv_net_loading_anim");
            getWindow().setGravity(Gravity.CENTER);
            setContentView(layoutId);
            setCanceledOnTouchOutside(false);
            ImageView animImage = (ImageView) findViewById(animImageId);
            // The cast needs the layout image's drawable to be an AnimationDrawable; if it fails,
            // the field stays null.
            mAnimationDrawable = (AnimationDrawable) animImage.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void startAnim() {
        try {
            show();
            // The posted start is never removed, so if stopAnim runs within the 100 ms it still
            // fires afterwards.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAnimationDrawable.start();
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    public void stopAnim() {
        try {
            mAnimationDrawable.stop();
            dismiss();
        } catch (Exception e) {
        }
    }
}
