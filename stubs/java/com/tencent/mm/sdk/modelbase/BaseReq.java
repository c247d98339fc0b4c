/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: called members only.
 * WeChat itself is another app and is not rebuilt here.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	/** Writes the request's fields into the bundle that goes to WeChat. */
	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
