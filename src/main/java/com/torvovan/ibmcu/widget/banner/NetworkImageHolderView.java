/*
 * Builds and fills one page of a ConvenientBanner carousel. createView inflates the item layout
 * and sizes its image to the full screen width, with a height scaled by the width/height given to
 * the constructor. UpdateUI then loads the page's URL into that image and makes a tap report the
 * page position to the listener. The imageView field is shared by both calls, so UpdateUI relies
 * on createView having run first on the same holder.
 */
package com.torvovan.ibmcu.widget.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.Holder;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.utils.JSystemUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.mdx.mobile.widget.UILImageView;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class NetworkImageHolderView implements Holder<String> {
    private UILImageView imageView;
    private int width;
    private int height;

    private XCallbackListener listener;


    public NetworkImageHolderView(int width, int height, XCallbackListener listener) {
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        int s_width = JSystemUtils.getScreenWidth(context);
        // keep the image's aspect ratio at full screen width
        int s_height = (int) (height * s_width * 1.0 / width);
        View view = inflater.inflate(R.layout.item_role_viewpager, null);
        imageView = view.findViewById(R.id.item_banner_img);
        // The params carry the scaled size. For example, width 750 and height 300 on a 1080-pixel
        // screen give 300*1080/750 = 432, so the image is 1080 by 432.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(s_width, s_height);
        imageView.setLayoutParams(lp);
        return view;
    }

    @Override
    public void UpdateUI(Context context, final int position, String data) {
        // Empty or null data leaves the image unloaded and attaches no click listener, so that
        // page ignores taps.
        if (!TextUtils.isEmpty(data)) {
            imageView.setUseCDN(true);
            // The load request uses the constructor's width and height, not the on-screen size
            // computed in createView.
            imageView.setUrlObj(data, new ImageSize(width, height));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured for this page is passed through, so the listener
                    // learns which banner item was tapped.
                    listener.call(position);
                }
            });
        }
    }
}
