/*
 * A BitmapDisplayer that returns the given bitmap unchanged and leaves the image view untouched.
 */
package com.meldeto;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class FakeBitmapDisplayer implements BitmapDisplayer {
    @Override
    public Bitmap display(Bitmap bitmap, ImageView imageView) {
        return bitmap;
    }
}
