/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: called members only.
 * WeChat itself is another app and is not rebuilt here.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** WeChat's answer to a request, read from the extras of the intent it sends back. */
public class BaseResp {
	public static final String KEY_ERRCODE = "errCode";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERRCODE);
		errStr = bundle.getString("errStr");
		transaction = bundle.getString("transaction");
	}
}
