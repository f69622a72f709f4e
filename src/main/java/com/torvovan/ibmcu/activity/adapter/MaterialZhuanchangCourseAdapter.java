/*
 * Binds course records to an item_zhuanchang_course row, showing title, training duration and
 * cover image. Depending on the list mode, the row also shows either a fixed category marker or a
 * category label. In mode 1 the constructor looks up, once, the name of the catalog entry whose id
 * equals Constant.CatagoryID_Manager in the shared DataSaveManager list, and every row prefixes
 * its own category name with it. Rows also get an overdue banner when their overdue day count is
 * negative, and a divider on every row except the last.
 */
package com.torvovan.ibmcu.activity.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseViewHolder;
import com.mdx.mobile.widget.UILImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述: 专场课程列表的Adapter
 */
public class MaterialZhuanchangCourseAdapter extends MyBaseQuickAdapter<MMaterilaInfo> {

    List<MMaterilaInfo> data = new ArrayList<>();
    private int type = 0;//0：类目底下 1：我的课程
    private String name;

    public MaterialZhuanchangCourseAdapter(List<MMaterilaInfo> data, int type) {
        super(R.layout.item_zhuanchang_course, data);
        this.data = data;
        this.type = type;
        if (type == 1) {
            // If several entries match, the last one wins; if none match or the list is empty,
            // name stays null.
            if (DataSaveManager.catalagoryLists != null && DataSaveManager.catalagoryLists.size() > 0) {
                for (int i = 0; i < DataSaveManager.catalagoryLists.size(); i++) {
                    if (DataSaveManager.catalagoryLists.get(i).getId().equals(Constant.CatagoryID_Manager)) {
                        name = DataSaveManager.catalagoryLists.get(i).getName();
                    }
                }
            }
        }
    }

    @Override
    protected void convert(MyBaseViewHolder baseViewHolder, MMaterilaInfo data, int position) {
        // 设置属性
        baseViewHolder.setText(R.id.tv_title, "" + data.getTitle());
        baseViewHolder.setText(R.id.tv_time, "" + data.getTrainDuration());
        View view_show = baseViewHolder.getView(R.id.view_show);
        TextView tv_catagory_show = baseViewHolder.getView(R.id.tv_catagory_show);
        RelativeLayout rl_overday = baseViewHolder.getView(R.id.rl_overday);
        TextView tv_catagory = baseViewHolder.getView(R.id.tv_catagory);
        // Compared against getData(), so the divider is hidden only on the row at the end of the
        // adapter's current list.
        if (position == getData().size() - 1) {
            view_show.setVisibility(View.GONE);
        } else {
            view_show.setVisibility(View.VISIBLE);
        }
        if (type == 1) {//我的课程
            tv_catagory_show.setVisibility(View.GONE);
            tv_catagory.setVisibility(View.VISIBLE);
            tv_catagory.setText(name + " | " + data.getCatagoryName());
        } else {
            tv_catagory.setVisibility(View.GONE);
            tv_catagory_show.setVisibility(View.VISIBLE);
        }
        // Any negative day count, such as -1, shows the overdue banner; zero and positive values
        // hide it.
        if (data.getOverDays() < 0) {
            rl_overday.setVisibility(View.VISIBLE);
        } else {
            rl_overday.setVisibility(View.GONE);
        }
        UILImageView img = baseViewHolder.getView(R.id.img_ico);
        img.setUseCDN(true);
        img.setUrlObj(DataSaveManager.getCompleteUrlLink(data.getImgUrl()));
    }
}
