/*
 * Receives WeChat open SDK payment callbacks. onCreate registers itself with ElreVanPayUtils as
 * the event handler, and onResp forwards each payment result there; requests are ignored.
 */
package com.og.ttgj.ws.mi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elrevan.wxutils.ElreVanPayUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG ="WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElreVanPayUtils.weiXinPayInit(this,this);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {

	}
	
	
	@Override
	public void onResp(BaseResp resp) {
        ElreVanPayUtils.weiXinPayResponse(this,resp);
	}
}
