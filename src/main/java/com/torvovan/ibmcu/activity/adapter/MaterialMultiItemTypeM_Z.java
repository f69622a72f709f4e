/*
 * Binds a mixed list of MultipleItem rows, each wrapping an MMaterilaInfo, to one of two layouts.
 * MIANSHOU rows use the face-course layout with time, address and sign-up counts; ZHUANCHANG rows
 * use a course layout with a duration and a category line. The constructor registers both layouts.
 * When type is 1 it also resolves, once, the name of the DataSaveManager.catalagoryLists entry
 * whose id is Constant.CatagoryID_Manager, and convert later puts that name before each ZHUANCHANG
 * row's own category. Both branches hide the separator on the last row, judged against the list
 * passed to the constructor, and show an overdue badge for negative overDays.
 */
package com.torvovan.ibmcu.activity.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.adapter.catagory.MultipleItem;
import com.torvovan.ibmcu.activity.utils.CatagoryUtils;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseMultiItemQuickAdapter;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseViewHolder;
import com.mdx.mobile.widget.UILImageView;

import java.util.ArrayList;
import java.util.List;

public class MaterialMultiItemTypeM_Z extends MyBaseMultiItemQuickAdapter<MultipleItem> {
    /**
     * The last-row checks in convert compare against this list's size, not against getData().
     */
    List<MultipleItem> data = new ArrayList<>();
    /**
     * A value of 1 enables the name lookup and switches ZHUANCHANG rows to the prefixed
     * tv_catagory line; any other value shows tv_catagory_show instead.
     */
    private int type = 0;
    /**
     * Stays null unless type is 1 and the shared list holds an entry with the manager id; string
     * concatenation then prints it as "null".
     */
    private String name;

    public MaterialMultiItemTypeM_Z(List<MultipleItem> data, int type) {
        super(data);
        this.data = data;
        this.type = type;
        addItemType(MultipleItem.MIANSHOU, R.layout.item_facecourse);
        addItemType(MultipleItem.ZHUANCHANG, R.layout.item_zhuanchang_course);
        // Skipped when the shared list is null or empty. If several entries share the id, the last
        // one wins, because the loop does not stop at the first match.
        if (type == 1 && DataSaveManager.catalagoryLists != null && DataSaveManager.catalagoryLists.size() > 0) {
            for (int i = 0; i < DataSaveManager.catalagoryLists.size(); i++) {
                if (DataSaveManager.catalagoryLists.get(i).getId().equals(Constant.CatagoryID_Manager)) {
                    name = DataSaveManager.catalagoryLists.get(i).getName();
                }
            }
        }
    }

    @Override
    protected void convert(MyBaseViewHolder baseViewHolder, MultipleItem item, int position) {
        MMaterilaInfo data;
        // Rows are bound by the holder's view type; any value other than MIANSHOU or ZHUANCHANG binds nothing.
        switch (baseViewHolder.getItemViewType()) {
            case MultipleItem.MIANSHOU:
                MMaterilaInfo dataM = item.getMaterilaInfo();
                baseViewHolder.setText(R.id.tv_title, "" + dataM.getTitle());
                baseViewHolder.setText(R.id.tv_type, "" + CatagoryUtils.getCatagoryName(dataM.getCatagoryId()));
                baseViewHolder.setText(R.id.tv_time, "" + dataM.getTrainTime());
                baseViewHolder.setText(R.id.tv_city, "" + dataM.getTrainAddress());
                baseViewHolder.setText(R.id.tv_people, dataM.getBmNumber() + " / " + dataM.getTrainAmount());
                UILImageView imgM = baseViewHolder.getView(R.id.img_ico);
                RelativeLayout rl_overdayM = baseViewHolder.getView(R.id.rl_overday);
                imgM.setUseCDN(true);
                imgM.setUrlObj(DataSaveManager.getCompleteUrlLink(dataM.getImgUrl()));
                View view_showM = baseViewHolder.getView(R.id.view_show);
                // INVISIBLE keeps this layout's spacing on the last row, while the ZHUANCHANG
                // branch uses GONE and drops it.
                if (position == this.data.size() - 1) {
                    view_showM.setVisibility(View.INVISIBLE);
                } else {
                    view_showM.setVisibility(View.VISIBLE);
                }

                if (dataM.getOverDays() < 0) {
                    rl_overdayM.setVisibility(View.VISIBLE);
                } else {
                    rl_overdayM.setVisibility(View.GONE);
                }
                break;
            case MultipleItem.ZHUANCHANG:
                data = item.getMaterilaInfo();
                baseViewHolder.setText(R.id.tv_title, "" + data.getTitle());
                baseViewHolder.setText(R.id.tv_time, "" + data.getTrainDuration());
                View view_show = baseViewHolder.getView(R.id.view_show);
                TextView tv_catagory_show = baseViewHolder.getView(R.id.tv_catagory_show);
                RelativeLayout rl_overday = baseViewHolder.getView(R.id.rl_overday);
                TextView tv_catagory = baseViewHolder.getView(R.id.tv_catagory);
                if (position == this.data.size() - 1) {
                    view_show.setVisibility(View.GONE);
                } else {
                    view_show.setVisibility(View.VISIBLE);
                }
                // For example, with name "Mgmt" and a row category of "Sales", tv_catagory reads
                // "Mgmt | Sales".
                if (type == 1) {
                    tv_catagory_show.setVisibility(View.GONE);
                    tv_catagory.setVisibility(View.VISIBLE);
                    tv_catagory.setText(name + " | " + data.getCatagoryName());
                } else {
                    tv_catagory.setVisibility(View.GONE);
                    tv_catagory_show.setVisibility(View.VISIBLE);
                }
                // Same overdue rule as the MIANSHOU branch: only a negative overDays shows the
                // badge.
                if (data.getOverDays() < 0) {
                    rl_overday.setVisibility(View.VISIBLE);
                } else {
                    rl_overday.setVisibility(View.GONE);
                }
                UILImageView img = baseViewHolder.getView(R.id.img_ico);
                img.setUseCDN(true);
                img.setUrlObj(DataSaveManager.getCompleteUrlLink(data.getImgUrl()));
                break;
        }
    }
}
