/*
 * Receives the events of one image load: started, failed with a FailReason, completed with the
 * bitmap, or cancelled.
 */
package com.meldeto;

import android.graphics.Bitmap;

public interface ImageLoadingListener {
    void onLoadingStarted();

    void onLoadingFailed(FailReason failReason);

    void onLoadingComplete(Bitmap loadedImage);

    void onLoadingCancelled();
}
