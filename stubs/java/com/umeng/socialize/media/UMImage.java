// Stand-in for Umeng social share (com.umeng.socialize), a service that is not rebuilt: an image attached to a share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The image of a share (the bitmap may be null). Nothing is uploaded, so it is not kept.
 */
public class UMImage {

    /**
     * Umeng's UMImage keeps this image.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }
}
