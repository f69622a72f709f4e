/*
 * Binds each category entry to an item_catagory row: its name goes into tv_name, and its image,
 * turned into a full URL by DataSaveManager.getCompleteUrlLink, goes into a CDN-enabled
 * UILImageView.
 */
package com.torvovan.ibmcu.activity.index;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.model.systeminfo.MSystemCatalagoryList;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseViewHolder;
import com.mdx.mobile.widget.UILImageView;

import java.util.List;

/**
 * 分类列表适配器
 */

public class CatalagoryAdapter extends MyBaseQuickAdapter<MSystemCatalagoryList> {
    public CatalagoryAdapter(List<MSystemCatalagoryList> data) {
        super(R.layout.item_catagory, data);
    }

    @Override
    protected void convert(MyBaseViewHolder baseViewHolder, MSystemCatalagoryList catalagoryList,int position) {
        // Appending "" makes the name a String for setText; a null name appears as the text null.
        baseViewHolder.setText(R.id.tv_name,catalagoryList.getName()+"");
        UILImageView img = baseViewHolder.getView(R.id.img_catagory);
        img.setUseCDN(true);
        img.setUrlObj(DataSaveManager.getCompleteUrlLink(catalagoryList.getImgUrl()));
    }
}
