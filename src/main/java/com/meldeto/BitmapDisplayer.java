/*
 * Defines a hook that receives a bitmap and its target image view and returns the bitmap to use.
 */
package com.meldeto;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapDisplayer {
    Bitmap display(Bitmap bitmap, ImageView imageView);
}
