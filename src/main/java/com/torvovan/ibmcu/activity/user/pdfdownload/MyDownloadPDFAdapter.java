/*
 * Binds downloaded PDF records to list rows, showing title, category name, a download control for
 * each record's HttpHandler state and, in edit mode, a checkbox. Selection lives in a static
 * position-to-Boolean map that each new adapter replaces and fills with false, and every change is
 * posted as MCBStatue for the activity. Tapping the control on a failed or cancelled row resumes
 * it through the shared MaterialDownloadManager and sends the file id to the callback on success.
 * Tapping a row either toggles its selection or opens a finished file in an external PDF viewer.
 */
package com.torvovan.ibmcu.activity.user.pdfdownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.data.Constant;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.utils.JSDcardUtils;
import com.torvovan.ibmcu.utils.XCallbackListener;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseQuickAdapter;
import com.torvovan.ibmcu.widget.recyclerview.MyBaseViewHolder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我下载的文档，pdf的适配器
 */
public class MyDownloadPDFAdapter extends MyBaseQuickAdapter<TableMaterial> {
    private Context context;
    private List<TableMaterial> data;
    /**
     * One of MEditType's values, fixed for the adapter's lifetime; convert derives isDelete from
     * it on every bind.
     */
    private int type;
    private boolean isDelete = false;
    private XCallbackListener mXCallbackListener;
    MaterialDownloadManager downloadManager;

    /**
     * Static, so all adapter instances share it; the map created by the most recent constructor is
     * the one every instance reads.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public MyDownloadPDFAdapter(Context context, List<TableMaterial> data, int type, MaterialDownloadManager downloadManager, XCallbackListener mXCallbackListener) {
        super(R.layout.item_my_download_pdf, data);
        this.context = context;
        this.downloadManager = downloadManager;
        this.type = type;
        this.data = data;
        // Assigns the static field, discarding selections made under any earlier adapter.
        this.isSelected = new HashMap<Integer, Boolean>();
        initChecked(data);
        this.mXCallbackListener = mXCallbackListener;
    }

    public void setList(List<TableMaterial> data) {
        this.data = data;
        initChecked(data);
        notifyDataSetChanged();
    }

    //这里是初始化所有item的状态都为false，即未选中
    private void initChecked(List<TableMaterial> data) {
        // Keys are positions 0..size-1, which the activity's selected and deleteLocalFile rely on;
        // an empty list leaves the map empty but it is still posted.
        for (int i = 0; i < data.size(); i++) {
            getIsSelected().put(i, false);
        }
        EventBus.getDefault().post(new MCBStatue(MyDownloadPDFAdapter.getIsSelected()));
    }

    /**
     * 通过分类Id获取分类列表名称
     *
     * @param id
     * @return
     */
    private String getCatagoryName(String id) {
        // Linear search over the cached category list: the first matching id wins, and an empty
        // name is returned when the list is null, empty or has no match.
        String name = "";
        if (null != DataSaveManager.catalagoryLists && DataSaveManager.catalagoryLists.size() != 0) {
            for (int i = 0; i < DataSaveManager.catalagoryLists.size(); i++) {
                if (DataSaveManager.catalagoryLists.get(i).getId().equals(id)) {
                    name = DataSaveManager.catalagoryLists.get(i).getName();
                    JLogUtils.D("id: " + id, ", name: " + name);
                    break;
                }
            }
        }
        return name;
    }

    @Override
    protected void convert(MyBaseViewHolder helper, final TableMaterial item, final int postion) {
        JLogUtils.D("position: " + postion);
        helper.setText(R.id.tv_name, item.getFileTitle());
        helper.setText(R.id.tv_catagory, getCatagoryName(item.getCatagoryId()));
        final CheckBox cb = helper.getView(R.id.ck_delete);
        final TextView tv_progress = helper.getView(R.id.tv_progress);
        ImageView img_pdf_down = helper.getView(R.id.img_pdf_down);
        LinearLayout ll_download = helper.getView(R.id.ll_download);
        LinearLayout ll_view = helper.getView(R.id.ll_view);
        View view_line = helper.getView(R.id.view_line);

        // Hides the separator under the last row only.
        if (postion == data.size() - 1) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }
        if (type == MEditType.EDIT_NO) {
            //删除按钮不显示
            cb.setVisibility(View.GONE);
            isDelete = false;
        } else {
            //删除按钮显示
            cb.setVisibility(View.VISIBLE);
            isDelete = true;
        }
        // Every position has an entry because initChecked filled them at construction.
        cb.setChecked(getIsSelected().get(postion));
        final String fileName = item.getName();
        final TableMaterial temp = data.get(postion);
        HttpHandler.State downloadState = temp.getState();
        // Rows are recycled, so any listener from a previous binding is cleared; only the FAILURE
        // and CANCELLED cases install a new one.
        ll_download.setOnClickListener(null);

        // WAITING and STARTED show a fixed text, and LOADING shows a percentage. FAILURE and
        // CANCELLED show a start icon that resumes on click, and SUCCESS hides the control.
        switch (downloadState) {
            case WAITING:
                img_pdf_down.setVisibility(View.GONE);
                tv_progress.setVisibility(View.VISIBLE);
                ll_download.setVisibility(View.VISIBLE);
                ll_download.setBackgroundResource(R.drawable.download_finished_selector);
                tv_progress.setText("下载中");
                break;
            case STARTED:
                img_pdf_down.setVisibility(View.GONE);
                tv_progress.setVisibility(View.VISIBLE);
                ll_download.setVisibility(View.VISIBLE);
                ll_download.setBackgroundResource(R.drawable.download_finished_selector);
                tv_progress.setText("下载中");
                break;
            case LOADING:
                img_pdf_down.setVisibility(View.GONE);
                tv_progress.setVisibility(View.VISIBLE);
                ll_download.setVisibility(View.VISIBLE);
                ll_download.setBackgroundResource(R.drawable.download_finished_selector);
                // Whole-number share of bytes received; for example, 512 of 2048 gives 51200 /
                // 2048 = 25, shown as "25%".
                long percent = (temp.getCurrentSize() * 100) / temp.getTotalSize();
                tv_progress.setText(percent + "%");
                break;
            case FAILURE:
                img_pdf_down.setVisibility(View.VISIBLE);
                tv_progress.setVisibility(View.GONE);
                ll_download.setVisibility(View.VISIBLE);
                ll_download.setBackgroundResource(R.drawable.download_start_selector);
                ll_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is checked again at click time because the record can change
                        // after binding; once a download is resumed, further taps only log.
                        try {
                            //多次点击，下载失败状态
                            if (temp.getState() == HttpHandler.State.FAILURE) {
                                //判断本地文件是否存在,完整
                                boolean isExistLocal = JSDcardUtils.isExistFile(fileName, Constant.download_pdf_path);
                                // A file that already exists locally with a current size equal to
                                // the total is deleted before the download is resumed.
                                if (isExistLocal && (temp.getCurrentSize() == temp.getTotalSize()
                                        || (temp.getCurrentSize() != null && temp.getCurrentSize().equals(temp.getTotalSize())))) {
                                    JLogUtils.D("下载失败，本地已存在删除本地数据，否则继续下载");
                                    JSDcardUtils.deleteFile(Constant.download_pdf_path + fileName);
                                }
                                // On success the file id reaches the activity's callback, which
                                // sends the downlodMaterial request; failures are only logged.
                                downloadManager.resumeDownload(temp, new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        JLogUtils.D("下载成功");
                                        //下载成功刷新数据传id
                                        mXCallbackListener.call(temp.getFileId());
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        JLogUtils.D("下载失败，请重试： " + msg);
                                    }
                                });
                            } else {
                                JLogUtils.D("多次点击下载失败状态 ");
                            }
                        } catch (DbException e) {
                            JLogUtils.E(e);
                        }
                    }
                });
                break;
            case CANCELLED:
                img_pdf_down.setVisibility(View.VISIBLE);
                tv_progress.setVisibility(View.GONE);
                ll_download.setVisibility(View.VISIBLE);
                ll_download.setBackgroundResource(R.drawable.download_start_selector);
                ll_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            //多次点击，下载取消状态
                            if (temp.getState() == HttpHandler.State.CANCELLED) {
                                // Same resume path as FAILURE, without the local file check.
                                downloadManager.resumeDownload(temp, new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        JLogUtils.D("下载成功");
                                        //下载成功刷新数据传id
                                        mXCallbackListener.call(temp.getFileId());
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        JLogUtils.D("下载失败，请重试" + msg);
                                    }
                                });
                            } else {
                                JLogUtils.D("多次点击下载取消状态 ");
                            }
                        } catch (DbException e) {
                            JLogUtils.E(e);
                        }
                    }
                });
                break;
            case SUCCESS:
                img_pdf_down.setVisibility(View.GONE);
                tv_progress.setVisibility(View.GONE);
                ll_download.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap flips both the checkbox and the map entry and posts the whole
                // map again; otherwise only a SUCCESS record is opened.
                if (isDelete) {
                    cb.setChecked(!getIsSelected().get(postion));
                    getIsSelected().put(postion, getIsSelected().get(postion) ? false : true);
                    EventBus.getDefault().post(new MCBStatue(MyDownloadPDFAdapter.getIsSelected()));
                } else {
                    if (temp.getState() == HttpHandler.State.SUCCESS) {
                        XMessage.alert(context, "正在打开文件，请稍等...");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK lets startActivity work when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromFile(new File(temp.getFilePath()));
                        intent.setDataAndType(uri, "application/pdf");
                        context.startActivity(intent);
                    } else {
                        XMessage.alert(context, "请下载完毕后查看");
                    }
                }
            }
        });
    }

    /**
     * Returns the shared map itself, not a copy, so callers see and can change the live selection.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MyDownloadPDFAdapter.isSelected = isSelected;
    }
}
