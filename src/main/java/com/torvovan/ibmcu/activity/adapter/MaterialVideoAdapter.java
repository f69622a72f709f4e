/*
 * Binds each material record to an item_hot_video row: teacher name, title, a cover image loaded
 * through the CDN from the completed URL, and a time label chosen by the mode passed to the
 * constructor. In learn-time mode the label shows watched minutes or a finished marker. In
 * total-time mode it shows the video duration as given. In no-time mode the label is hidden.
 */
package com.torvovan.ibmcu.activity.adapter;

import android.view.View;
import android.widget.TextView;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.model.MMaterilaInfo;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseViewHolder;
import com.mdx.mobile.widget.UILImageView;

import java.util.List;

public class MaterialVideoAdapter extends MyBaseQuickAdapter<MMaterilaInfo> {

    private int type = SHOW_TYPE_NO;
    public static final int SHOW_TYPE_TOTAL_TIME = 0;//显示视频时长
    public static final int SHOW_TYPE_LEARN_TIME = 1;//显示已学时间
    public static final int SHOW_TYPE_NO = -1;//不显示时间

    public MaterialVideoAdapter(List<MMaterilaInfo> data, int type) {
        super(R.layout.item_hot_video, data);
        this.type = type;
    }

    @Override
    protected void convert(MyBaseViewHolder baseViewHolder, MMaterilaInfo info, int position) {
        // 设置属性
        baseViewHolder.setText(R.id.tv_class_teacher, "" + info.getTeacherName());
        baseViewHolder.setText(R.id.tv_class_name, "" + info.getTitle());
        UILImageView img = baseViewHolder.getView(R.id.img_ico);
        img.setUseCDN(true);
        img.setUrlObj(DataSaveManager.getCompleteUrlLink(info.getImgUrl()));
        TextView tv_time = baseViewHolder.getView(R.id.tv_class_time);
        if (type != SHOW_TYPE_NO) {
            tv_time.setVisibility(View.VISIBLE);
            if (type == SHOW_TYPE_LEARN_TIME) {
                // Times are treated as seconds and turned into minutes by integer division,
                // normally rounded up by adding one. A zero learn or total time still shows a
                // count: learnTime 0 gives 0/60+1 = 1 minute, and learnTime 150 gives 3 minutes.
                if (info.getLearnTime() == 0 || info.getTotalTime() == 0) {
                    tv_time.setText("已看到" + (info.getLearnTime() / 60 + 1) + "分钟");
                } else if (info.getLearnTime() >= info.getTotalTime()) {
                    tv_time.setText("已看完");
                } else if (info.getTotalTime() > 60 && (info.getLearnTime() + 60 >= info.getTotalTime())) {
                    tv_time.setText("已看到" + (info.getLearnTime() / 60) + "分钟");
                } else {
                    tv_time.setText("已看到" + (info.getLearnTime() / 60 + 1) + "分钟");
                }

            } else {
                tv_time.setText(info.getVideoTime()+"");
            }
        } else {
            tv_time.setVisibility(View.GONE);
        }

    }
}
