// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): builds and fills one banner page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView is called once, then UpdateUI with the page's position and data.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
