// Stand-in for the mdx mobile app framework (com.mdx.mobile): ImageView loading its picture with Universal Image Loader.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/** An ImageView that shows the picture at a URL through ImageLoader (which the Application inits). */
public class UILImageView extends ImageView {
    private boolean useCDN;
    private BitmapDisplayer displayer;

    public UILImageView(Context context) {
        super(context);
    }

    public UILImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UILImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether the picture may come through a CDN; there is none here, so images load from the URL as given. */
    public void setUseCDN(boolean useCDN) {
        this.useCDN = useCDN;
    }

    /** How loaded bitmaps are drawn (e.g. rounded); used by later loads. */
    protected void displayer(BitmapDisplayer displayer) {
        this.displayer = displayer;
    }

    /** Loads the picture at {@code url} (a String); null or empty shows nothing. */
    public void setUrlObj(Object url) {
        setUrlObj(url, null);
    }

    /** Loads the picture at {@code url}, decoded for {@code size} when given. */
    public void setUrlObj(Object url, ImageSize size) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            return;
        }
        String uri = url == null ? null : url.toString();
        if (uri == null || uri.isEmpty()) {
            loader.cancelDisplayTask(this);
            setImageDrawable(null);
            return;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (displayer != null) {
            options.displayer(displayer);
        }
        loader.displayImage(uri, new ImageViewAware(this), options.build(), size, null, null);
    }
}
