/*
 * Tracks material file downloads, keeping an in-memory list of TableMaterial records that mirrors
 * rows in a local xUtils SQLite database. The constructor registers a converter for the download
 * state enum, opens the database and loads the saved rows into the list. addNewDownload and
 * resumeDownload start HTTP downloads and wrap the caller's callback in a CallBackManager. That
 * wrapper copies the handler's state and byte counts into the record, saves it at start, cancel,
 * failure, success and about every 500 KB of progress, and posts an MDownload event before
 * forwarding to the caller. Stop, remove and bulk methods act on the same list and persist it.
 */
package com.torvovan.ibmcu.activity.download;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.torvovan.ibmcu.activity.download.db.TableMaterial;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载管理器
 */
public class MaterialDownloadManager {

    private DbUtils db;
    /**
     * Passed as the request thread pool size each time a download is started here.
     */
    private int maxDownloadThread = 1;
    private String dbName = "ibmcuu.db";
    private Context mContext;
    //超过500kb之后再存入一次数据库
    private long downSize = 512000;
    /**
     * Byte count at the last progress save. It is one field for all downloads run through this
     * manager, and is reset to 0 on cancel, success, failure and when a download reaches its
     * total.
     */
    private long lastSize = 0;

    /**
     * Holds the records that are also saved in the database; methods taking an index address this
     * list.
     */
    private List<TableMaterial> materialList;


    /**
     * Stores the download state enum as its integer value in an INTEGER column. It reads the value
     * back by that integer from a cursor, or by name from a string.
     */
    private class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

        @Override
        public HttpHandler.State getFieldValue(Cursor cursor, int index) {
            return HttpHandler.State.valueOf(cursor.getInt(index));
        }

        @Override
        public HttpHandler.State getFieldValue(String fieldStringValue) {
            return fieldStringValue == null ? null : HttpHandler.State.valueOf(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
            return fieldValue.value();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }
    }

    public MaterialDownloadManager(Context appContext) {
        // Registered before the database is opened and rows are read, so the state columns of
        // loaded TableMaterial rows convert back to the enum.
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        mContext = appContext;
        // Database version 2. When an existing file has a different version, missing TableMaterial
        // columns are added instead of dropping the table, so saved downloads are kept.
        db = DbUtils.create(mContext, dbName, 2, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                if (oldVersion != newVersion) {
                    updateTable(dbUtils, TableMaterial.class);
                }
            }
        });
        try {
            materialList = db.findAll(Selector.from(TableMaterial.class));
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }

        // If reading failed or no list came back, the list starts empty, so later calls can use it
        // without null checks.
        if (materialList == null) {
            materialList = new ArrayList<TableMaterial>();
        }
    }

    /**
     * 更新表
     * @param dbUtils
     * @param tClass
     */
    private void updateTable(DbUtils dbUtils, Class<?> tClass) {
        // Reads the live column names with a select on the table, then adds one column per
        // declared TableMaterial field that has no column yet. String fields get TEXT, the listed
        // numeric and boolean types get INTEGER, and any other type is skipped.
        try {
            if (dbUtils.tableIsExist(tClass)) {
                String tableName = tClass.getName();
                JLogUtils.D("tableName：" + tableName);
                // The table name is the class name with dots turned into underscores, e.g.
                // a.b.TableMaterial becomes a_b_TableMaterial.
                tableName = tableName.replace(".", "_");
                JLogUtils.D("tableName：" + tableName);
                String sqli = "select * from " + tableName;
                Map<String, String> fildMap = new HashMap<String, String>();
                Cursor cu = dbUtils.execQuery(sqli);
                int count = cu.getColumnCount();
                for (int i = 0; i < count; i++) {
                    fildMap.put(cu.getColumnName(i), cu.getColumnName(i));
                }
                cu.close();
                JLogUtils.D("ColumnSize：" + fildMap.size());

                // 获取属性列表
                Field[] fields = TableMaterial.class.getDeclaredFields();

                // 遍历属性列表查找变化的列
                for (int i = 0; i < fields.length; i++) {
                    if (!fildMap.containsKey(fields[i].getName())) {
                        fildMap.put(fields[i].getName(), fields[i].getName());
                        String typeName = fields[i].getType().getSimpleName();
                        if (fields[i].getType().toString().equals("class java.lang.String")) {
                            dbUtils.execNonQuery("alter table " + tableName
                                    + " add " + fields[i].getName() + " TEXT ");
                        } else if (typeName.equals("Integer") || typeName.equals("Long")
                                || typeName.equals("Boolean") || typeName.equals("Double")
                                || typeName.equals("int") || typeName.equals("long")
                                || typeName.equals("boolean")) {
                            dbUtils.execNonQuery("alter table " + tableName
                                    + " add " + fields[i].getName() + " INTEGER ");
                        }
                    }
                }
            }
        } catch (DbException e) {
            // A database error stops the remaining column additions and is only logged.
            JLogUtils.E(e);
        }

    }

    public List<TableMaterial> getDownloadMaterialList() {
        return materialList;
    }

    public int getDownloadInfoListCount() {
        return materialList.size();
    }

    public TableMaterial getDownloadInfo(int index) {
        return materialList.get(index);
    }

    /**
     * Copies the caller's record into a fresh TableMaterial, so the caller's own object is not put
     * in the list. A download starts only when no listed record has the same file id and URL;
     * otherwise the method just logs.
     */
    public void addNewDownload(TableMaterial material, final RequestCallBack<File> callBack) throws DbException {
        TableMaterial t = new TableMaterial();
        t.setFileId(material.getFileId());
        t.setFileType(material.getFileType());
        t.setAutoRename(material.isAutoRename());
        t.setAutoResume(material.isAutoResume());
        t.setTeacherName(material.getTeacherName());
        t.setFileTitle(material.getFileTitle());
        t.setTeacherInfo(material.getTeacherInfo());
        t.setName(material.getName());
        t.setLearntime(material.getLearntime());
        t.setTotaltime(material.getTotaltime());
        t.setFilePath(material.getFilePath());
        t.setFileUrl(material.getFileUrl());
        t.setThumb(material.getThumb());
        t.setCatagory(material.getCatagory());
        t.setCatagoryId(material.getCatagoryId());
        if (getTableMater(t) == null) {//不存在下载才去添加
            JLogUtils.D("addNewDownload " + material.getName());
            HttpUtils http = new HttpUtils();
            http.configRequestThreadPoolSize(maxDownloadThread);
            // The wrapper gets the new record t, so progress and state are written to the listed
            // and saved copy.
            HttpHandler<File> handler = http.download(material.getFileUrl(), material.getFilePath(), material.isAutoResume(), material.isAutoRename(), new CallBackManager(t, callBack));
            t.setHandler(handler);
            // The state is taken from the handler at once, so the saved row shows it before
            // onStart runs.
            t.setState(handler.getState());


            // The record enters the list first, then the database; the event with code -1 follows
            // the save.
            materialList.add(t);
            db.saveOrUpdate(t);

            //刷新我的下载列表
            EventBus.getDefault().post(new MDownload(-1, t.getFileType()));
        } else {
            JLogUtils.D("addNewDownload 已经存在，不需要入库");
        }
    }


    /**
     * Index into the in-memory list; an index outside it throws IndexOutOfBoundsException, as in
     * the other index-based methods.
     */
    public void resumeDownload(int index, RequestCallBack<File> callback) throws DbException {
        JLogUtils.D("resumeDownload");
        TableMaterial downloadInfo = materialList.get(index);
        resumeDownload(downloadInfo, callback);
    }

    // 判断是否需要下载
    public TableMaterial getTableMater(TableMaterial temp) {
        // Linear search for a record matching both file id and file URL; it returns null when the
        // list is empty or nothing matches. equals is called on the listed record's getters, so
        // those values must be non-null.
        TableMaterial t = null;
        int index = -1;
        if (materialList != null && materialList.size() != 0) {
            for (int i = 0; i < materialList.size(); i++) {
                TableMaterial tableMaterial = materialList.get(i);
                if (tableMaterial.getFileId().equals(temp.getFileId()) && tableMaterial.getFileUrl().equals(temp.getFileUrl())) {
                    index = i;
                    break;
                }
            }
            if (index != -1){
                t = materialList.get(index);
            }
            return t;
        } else {
            return t;
        }
    }

    /**
     * Matches on file id alone and returns the list position, or -1 when absent; with duplicate
     * ids the first one wins.
     */
    public int getTableMaterOfIndex(TableMaterial temp) {
        int index = -1;
        if (materialList != null && materialList.size() != 0) {
            for (int i = 0; i < materialList.size(); i++) {
                TableMaterial tableMaterial = materialList.get(i);
                if (tableMaterial.getFileId().equals(temp.getFileId())) {
                    index = i;
                    break;
                }
            }
            return index;
        } else {
            return -1;
        }
    }

    /**
     * Starts a fresh HTTP download for an existing record and replaces its handler. The record is
     * not added to the list, so it should already be there. Whether the transfer continues from
     * partial data depends on the record's autoResume flag.
     */
    public void resumeDownload(TableMaterial downloadInfo, final RequestCallBack<File> callback) throws DbException {
        JLogUtils.D("resumeDownload");
        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(maxDownloadThread);
        HttpHandler<File> handler = http.download(downloadInfo.getFileUrl(), downloadInfo.getFilePath(), downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), new CallBackManager(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());

        db.saveOrUpdate(downloadInfo);
        //刷新我的下载列表
        EventBus.getDefault().post(new MDownload(-1, downloadInfo.getFileType()));
    }

    public void removeDownload(int index) throws DbException {
        JLogUtils.D("removeDownload");
        TableMaterial downloadInfo = materialList.get(index);
        removeDownload(downloadInfo);
    }

    /**
     * Cancels a running handler first, then drops the record from the list and the database; the
     * downloaded file is not touched here.
     */
    public void removeDownload(TableMaterial downloadInfo) throws DbException {
        JLogUtils.D("removeDownload");
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        materialList.remove(downloadInfo);
        db.delete(downloadInfo);
    }

    public void stopDownload(int index) throws DbException {
        JLogUtils.D("stopDownload");
        TableMaterial downloadInfo = materialList.get(index);
        stopDownload(downloadInfo);
    }

    /**
     * A live handler is cancelled and the state is left to follow the handler. With no handler, or
     * one already cancelled, the record is marked CANCELLED directly so the saved row still reads
     * as stopped.
     */
    public void stopDownload(TableMaterial downloadInfo) throws DbException {
        JLogUtils.D("stopDownload");
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        } else {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }
        db.saveOrUpdate(downloadInfo);
    }

    /**
     * Cancels every live handler whose download has not already succeeded, then saves the whole
     * list in one call.
     */
    public void stopAllDownload() throws DbException {
        JLogUtils.D("stopAllDownload");
        for (TableMaterial downloadInfo : materialList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isCancelled()) {
                if (handler.getState() != HttpHandler.State.SUCCESS) {
                    JLogUtils.D("取消下载");
                    handler.cancel();
                } else {
                    JLogUtils.D("未取消下载");
                }
            } else {
                JLogUtils.D("handler == null");
                downloadInfo.setState(downloadInfo.getState());
            }
        }
        db.saveOrUpdateAll(materialList);
    }

    //更新所有下载数据
    public void updateAllDownload() {
        try {
            db.saveOrUpdateAll(materialList);
        } catch (DbException e) {
            JLogUtils.E(e);
        }
    }

    /**
     * Copies each live handler's current state into its record before saving all, so records
     * without a handler keep their stored state.
     */
    public void backupDownloadInfoList() throws DbException {
        JLogUtils.D("backupDownloadInfoList");
        for (TableMaterial downloadInfo : materialList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }
        db.saveOrUpdateAll(materialList);
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public void setMaxDownloadThread(int maxDownloadThread) {
        this.maxDownloadThread = maxDownloadThread;
    }

    /**
     * Callback wrapper handed to HttpUtils. Each event first updates downloadInfo from its handler
     * and persists it, then calls the caller's callback if one was given; the user tag is
     * delegated to that callback.
     */
    public class CallBackManager extends RequestCallBack<File> {

        private RequestCallBack<File> baseCallBack;
        private TableMaterial downloadInfo;

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        private CallBackManager(TableMaterial downloadInfo, RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
            this.downloadInfo = downloadInfo;
        }

        @Override
        public Object getUserTag() {
            return baseCallBack == null ? null : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack != null) baseCallBack.setUserTag(userTag);
        }

        @Override
        public void onStart() {
            // The handler may be null here, in which case the record keeps its previous state.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                JLogUtils.D(downloadInfo.getName() + " onStart存入数据库 ");

                db.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null) baseCallBack.onStart();
        }

        @Override
        public void onCancelled() {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                JLogUtils.D(downloadInfo.getName() + " onCancelled存入数据库");

                db.saveOrUpdate(downloadInfo);
                // Resetting the progress mark means the next download's first periodic save comes
                // after its own first 500 KB.
                lastSize = 0;
                //刷新我的下载列表
                EventBus.getDefault().post(new MDownload(2, downloadInfo.getFileType()));
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null) baseCallBack.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // Sizes are always copied into the record, but written to the database only as below.
            downloadInfo.setTotalSize(total);
            downloadInfo.setCurrentSize(current);

            try {
                // A download that reaches its total is always saved. Otherwise a save and a code 3
                // event happen only after more than 512000 bytes since the last save. With
                // lastSize 0, current 600000 saves and sets lastSize to 600000, so the next save
                // needs current above 1112000.
                if (current == total) {
                    db.saveOrUpdate(downloadInfo);
                    lastSize = 0;
                } else {
                    if ((current - lastSize) > downSize) {
                        JLogUtils.D("progress：" + (1.0 * current * 100) / total + "%");
                        db.saveOrUpdate(downloadInfo);
                        lastSize = current;
                        EventBus.getDefault().post(new MDownload(3, downloadInfo.getFileType()));
                    } else {
                        JLogUtils.D("还没到500kb，不需要存入数据库，总大小：" + (total * 1.0 / 1024.0 / 1024.0) + "，当前大小：" + (current * 1.0 / 1024.0));
                    }
                }
            } catch (DbException e) {
                // If saving fails, the download is cancelled and removed from the list and the
                // database, and the caller's onLoading still runs afterwards.
                try {
                    removeDownload(downloadInfo);
                } catch (DbException e1) {
                    JLogUtils.E(e1);
                }
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null) baseCallBack.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                JLogUtils.D(downloadInfo.getName() + " onSuccess存入数据库");

                db.saveOrUpdate(downloadInfo);
                // Code 0 marks success among the event codes posted here: -1 add or resume, 3
                // progress, 2 cancel, 1 failure.
                lastSize = 0;
                //刷新我的下载列表
                EventBus.getDefault().post(new MDownload(0, downloadInfo.getFileType()));
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null) baseCallBack.onSuccess(responseInfo);
            // The toast runs after the caller's callback, uses the context given to the
            // constructor, and is shown even when the save failed.
            Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                JLogUtils.D(downloadInfo.getName() + " onFailure存入数据库");

                db.saveOrUpdate(downloadInfo);
                lastSize = 0;

                //刷新我的下载列表
                EventBus.getDefault().post(new MDownload(1, downloadInfo.getFileType()));
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (baseCallBack != null) baseCallBack.onFailure(error, msg);
            // As on success, the toast appears whether or not the failure state could be saved.
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

}
