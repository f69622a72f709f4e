/*
 * Fills each item_facecourse row from one MMaterilaInfo. It shows the title, the category name
 * resolved through CatagoryUtils, the training time and address, a sign-up count over capacity,
 * and a CDN-loaded cover image whose URL DataSaveManager completes. The bottom separator and an
 * overdue badge are switched on or off per row.
 */
package com.torvovan.ibmcu.activity.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.utils.CatagoryUtils;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseViewHolder;
import com.mdx.mobile.widget.UILImageView;

import java.util.List;

/**
 * Binds item_facecourse rows for MMaterilaInfo. convert tells the last row by the adapter's current
 * data, which setNewData may have replaced.
 */
public class MaterialFaceCourseAdapter extends MyBaseQuickAdapter<MMaterilaInfo> {
    /**
     * Kept from the constructor but never read by convert, which measures the list through
     * getData().
     */
    private List<MMaterilaInfo> data;

    public MaterialFaceCourseAdapter(List<MMaterilaInfo> data) {
        super(R.layout.item_facecourse, data);
        this.data = data;
    }

    @Override
    protected void convert(MyBaseViewHolder baseViewHolder, MMaterilaInfo data, int position) {
        baseViewHolder.setText(R.id.tv_title, "" + data.getTitle());
        baseViewHolder.setText(R.id.tv_type, "" + CatagoryUtils.getCatagoryName(data.getCatagoryId()));
        baseViewHolder.setText(R.id.tv_time, "" + data.getTrainTime());
        baseViewHolder.setText(R.id.tv_city, "" + data.getTrainAddress());
        // Shown as enrolled over total, so 12 and 30 give "12 / 30".
        baseViewHolder.setText(R.id.tv_people, data.getBmNumber() + " / " + data.getTrainAmount());
        UILImageView img = baseViewHolder.getView(R.id.img_ico);
        RelativeLayout rl_overday = baseViewHolder.getView(R.id.rl_overday);
        img.setUseCDN(true);
        img.setUrlObj(DataSaveManager.getCompleteUrlLink(data.getImgUrl()));

        View view_show = baseViewHolder.getView(R.id.view_show);

        // INVISIBLE rather than GONE keeps the separator's space on the last row.
        if (position == getData().size() - 1) {
            view_show.setVisibility(View.INVISIBLE);
        } else {
            view_show.setVisibility(View.VISIBLE);
        }

        // A negative overDays shows the overdue badge; zero and above hide it.
        if (data.getOverDays() < 0) {
            rl_overday.setVisibility(View.VISIBLE);
        } else {
            rl_overday.setVisibility(View.GONE);
        }
    }
}
