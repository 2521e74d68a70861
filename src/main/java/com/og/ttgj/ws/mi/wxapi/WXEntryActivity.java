/*
 * Receives WeChat open SDK callbacks and passes them to ElreVanNewWXEntryUtils. onCreate registers
 * this activity as the event handler, and onResp forwards each response; incoming requests are
 * ignored.
 */
package com.og.ttgj.ws.mi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elrevan.wxutils.ElreVanNewWXEntryUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElreVanNewWXEntryUtils.weiXinEntryInit(this,this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest delivery before it
        // is handled.
        setIntent(intent);
        ElreVanNewWXEntryUtils.weiXinHandIntent(intent,this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        ElreVanNewWXEntryUtils.weiXinEntryResponse(this,baseResp);
    }
}
