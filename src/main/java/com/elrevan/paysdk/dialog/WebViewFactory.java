/*
 * Opens a full-screen dialog with a close bar above a WebView and returns that WebView for the
 * caller to load a pay page into. http and https links load inside the WebView, and other schemes
 * are handed to the system. Any dismissal destroys the WebView and then asks PayProcessor to query
 * the order status. The returned WebView cannot be used after the dialog is dismissed.
 */
package com.elrevan.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevan.paysdk.core.PayProcessor;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSUtils;

/**
 * H5支付页面: 全屏对话框中的WebView, 关闭时查询订单状态并通过支付回调返回结果
 */
public class WebViewFactory {

    public static WebView createWebView(final Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        LinearLayout baseLayout = new LinearLayout(activity);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.setBackgroundColor(Color.WHITE);

        //关闭按钮
        TextView closeText = new TextView(activity);
        closeText.setText("关闭");
        closeText.setTextSize(16);
        closeText.setTextColor(Color.parseColor("#000000"));
        closeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        int padding = WSUtils.dip2px(activity, 15);
        closeText.setPadding(padding, 0, padding, 0);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing rather than hiding runs the dismiss listener, which triggers the
                // order query.
                dialog.dismiss();
            }
        });
        baseLayout.addView(closeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WSUtils.dip2px(activity, 45)));

        final WebView webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on so pay pages that rely on scripts and web
        // storage can run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load web links itself.
                    return false;
                }
                // 支付宝/微信等App的跳转链接交给系统打开
                try {
                    // If no app handles the scheme, the ActivityNotFoundException is caught and
                    // printed.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even after a failure, so the WebView never tries to load a non-web
                // scheme.
                return true;
            }
        });
        // Height 0 with weight 1 makes the WebView fill everything below the 45 dp close bar.
        baseLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        dialog.setContentView(baseLayout);
        // Outside touches cannot close the dialog. The back key still can, since the dialog stays
        // cancelable, and that also passes through onDismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                WSLog.i("elreVanSdk", "WebViewFactory>>onDismiss");
                // The WebView is destroyed first because this dialog is its only host.
                webView.destroy();
                // 页面关闭后查询订单状态, 结果交给支付回调
                new PayProcessor(activity).queryOrderStatus(activity, false);
            }
        });
        // Shown before returning, so the WebView is already attached when the caller loads a URL.
        dialog.show();
        return webView;
    }
}
