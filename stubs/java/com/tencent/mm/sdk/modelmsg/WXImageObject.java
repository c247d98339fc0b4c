/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: called members only.
 * WeChat itself is another app and is not rebuilt here.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imageUrl;

	@Override
	public void serialize(Bundle bundle) {
		bundle.putString("imageUrl", imageUrl);
	}
}
