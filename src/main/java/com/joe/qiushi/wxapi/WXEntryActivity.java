/*
 * Entry activity for WeChat SDK callbacks. onCreate creates and registers the API handle, then
 * passes the launching intent to handleIntent with this activity as the handler. onResp shows a
 * success toast only for ERR_OK and finishes after any response.
 */
package com.joe.qiushi.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.joe.qiushi.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The false argument turns off the SDK's signature check for this handle.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

		api.registerApp("YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		switch(resp.errCode){
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		case BaseResp.ErrCode.ERR_SENT_FAILED:
		case BaseResp.ErrCode.ERR_UNSUPPORT:
		case BaseResp.ErrCode.ERR_COMM:
			break;
		}
		// This runs for every error code, listed or not, so the activity closes after a single
		// response and failures close it silently.
		finish();
	}

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private Button checkBtn, gotoBtn, regBtn, launchBtn;

}
