/*
 * Holds one material file's record: catalog and role info, file identity and paths, a download
 * progress pair (totalSize, currentSize), learned and total time, teacher details, and the xUtils
 * download handler with its state and resume/rename flags. The @Column annotations map each field
 * to a database column of the same name for the xUtils DB layer, and the Parcelable half lets the
 * same object travel in Intents and Bundles. Getters turn a null String into "" and a null number
 * into 0 without writing back, so the raw fields stay null, and those raw fields are what
 * writeToParcel sends. writeToParcel and the Parcel constructor must keep exactly the same field
 * order.
 */
package com.torvovan.ibmcu.activity.download.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvovan.ibmcu.model.db.EntiyBase;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 完整视频信息
 */

public class TableMaterial extends EntiyBase implements Parcelable {

    /**
     * Includes handler, which is not carried in the parcel, so a copy rebuilt from a Parcel prints
     * handler=null here.
     */
    @Override
    public String toString() {
        return "TableMaterial{" +
                "catagory='" + catagory + '\'' +
                ", catagoryId='" + catagoryId + '\'' +
                ", name='" + name + '\'' +
                ", roleId='" + roleId + '\'' +
                ", fileTitle='" + fileTitle + '\'' +
                ", fileId='" + fileId + '\'' +
                ", fileType='" + fileType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", statue=" + statue +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", learntime=" + learntime +
                ", totaltime=" + totaltime +
                ", teacherName='" + teacherName + '\'' +
                ", teacherInfo='" + teacherInfo + '\'' +
                ", thumb='" + thumb + '\'' +
                ", videoTime='" + videoTime + '\'' +
                ", handler=" + handler +
                ", state=" + state +
                ", autoResume=" + autoResume +
                ", autoRename=" + autoRename +
                '}';
    }

    /**
     * Like the other String getters, returns "" for a null field so callers can concatenate or
     * compare without null checks; the field itself stays null.
     */
    public String getVideoTime() {
        return videoTime==null?"":videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * 信息来源的列表
     **/
    @Column(column = "catagory")
    String catagory;

    public String getCatagoryId() {
        return catagoryId==null?"":catagoryId;
    }

    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    /**
     * Has no description of its own; it is mapped to column catagoryId and carried in the parcel
     * right after catagory.
     */
    @Column(column = "catagoryId")
    String catagoryId;

    /**
     * 名字
     **/
    @Column(column = "name")
    String name;

    /**
     * 授权信息
     **/
    @Column(column = "roleId")
    String roleId;

    public String getRoleId() {
        return roleId==null?"":roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getFileTitle() {
        return fileTitle==null?"":fileTitle;
    }

    public void setFileTitle(String title) {
        fileTitle = title;
    }



    @Column(column = "fileTitle")
    String fileTitle;





    /**
     * fileId
     **/
    @Column(column = "fileId")
    String fileId;

    /**
     * fileType
     **/
    @Column(column = "fileType")
    String fileType;

    /**
     * 本地存储的地址
     **/
    @Column(column = "filePath")
    String filePath;

    /**
     * 服务器地址
     **/
    @Column(column = "fileUrl")
    String fileUrl;

    /**
     * 状态---下载用到
     **/
    @Column(column = "statue")
    Integer statue;

    /**
     * 文件的总大小
     **/
    @Column(column = "totalSize")
    Long totalSize;

    /**
     * 文件当前大小
     **/
    @Column(column = "currentSize")
    Long currentSize;

    /**
     * 已经学习的时间
     **/
    @Column(column = "learntime")
    Long learntime;

    /**
     * 总的学习时间
     **/
    @Column(column = "totaltime")
    Long totaltime;

    /**
     * 教师的名字
     **/
    @Column(column = "teacherName")
    String teacherName;

    /**
     * 教师的信息
     **/
    @Column(column = "teacherInfo")
    String teacherInfo;

    /**
     * 缩略图
     **/
    @Column(column = "thumb")
    String thumb;

    /**
     * 视频时间
     **/
    @Column(column = "videoTime")
    String videoTime;


    public String getTeacherInfo() {
        return teacherInfo==null?"":teacherInfo;
    }

    public void setTeacherInfo(String teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    /**
     * Live download handle that is mapped to a column but skipped by writeToParcel, so an object
     * rebuilt from a Parcel has a null handler until setHandler is called.
     */
    @Column(column = "handler")
    private HttpHandler<File> handler;

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    /**
     * Carried through parcels as its enum ordinal, with -1 standing for null.
     */
    @Column(column = "state")
    private HttpHandler.State state;

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * Primitive, so it is false on a fresh object; it is parceled as a single byte.
     */
    @Column(column = "autoResume")
    private boolean autoResume;

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    @Column(column = "autoRename")
    private boolean autoRename;






    public String getCatagory() {
        return catagory==null?"":catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
    }

    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }






    public String getFileId() {
        return fileId==null?"":fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileType() {
        return fileType==null?"":fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath==null?"":filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl==null?"":fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Returns a new Integer 0 when unset; the field is not updated, so a later writeToParcel still
     * sends null for it.
     */
    public Integer getStatue() {
        return statue==null?new Integer(0):statue;
    }

    public void setStatue(Integer statue) {
        this.statue = statue;
    }

    /**
     * Returns 0 when unset, so for a record whose sizes were never set both this and
     * getCurrentSize give 0, and any ratio of the two needs a zero check.
     */
    public Long getTotalSize() {
        return totalSize==null?new Long(0):totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public Long getCurrentSize() {
        return currentSize==null?new Long(0):currentSize;
    }

    public void setCurrentSize(Long currentSize) {
        this.currentSize = currentSize;
    }

    public Long getLearntime() {
        return learntime==null?new Long(0):learntime;
    }

    public void setLearntime(Long learntime) {
        this.learntime = learntime;
    }

    public Long getTotaltime() {
        return totaltime==null?new Long(0):totaltime;
    }

    public void setTotaltime(Long totaltime) {
        this.totaltime = totaltime;
    }

    public String getTeacherName() {
        return teacherName==null?"":teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getThumb() {
        return thumb==null?"":thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    /**
     * Builds an empty record: every reference field is null and both booleans are false, so the
     * getters report "" and 0 until the setters fill it.
     */
    public TableMaterial() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * Writes 18 reference-type values, then state and the two flags; the Parcel constructor must
     * read them in this same order, since a Parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.catagory);
        dest.writeString(this.catagoryId);
        dest.writeString(this.name);
        dest.writeString(this.roleId);
        dest.writeString(this.fileTitle);
        dest.writeString(this.fileId);
        dest.writeString(this.fileType);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        // writeValue tags each boxed number with its type, so a null statue or size survives the
        // round trip as null rather than being unboxed.
        dest.writeValue(this.statue);
        dest.writeValue(this.totalSize);
        dest.writeValue(this.currentSize);
        dest.writeValue(this.learntime);
        dest.writeValue(this.totaltime);
        dest.writeString(this.teacherName);
        dest.writeString(this.teacherInfo);
        dest.writeString(this.thumb);
        dest.writeString(this.videoTime);
        // An enum is sent as its ordinal, e.g. the third constant as 2, and -1 marks null; the
        // reader indexes State.values() with it, so both sides need the same constant order.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        // Booleans go as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.autoResume ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoRename ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds a record by reading in the exact order writeToParcel wrote; handler stays null
     * because it is never written.
     */
    protected TableMaterial(Parcel in) {
        this.catagory = in.readString();
        this.catagoryId = in.readString();
        this.name = in.readString();
        this.roleId = in.readString();
        this.fileTitle = in.readString();
        this.fileId = in.readString();
        this.fileType = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        // readValue returns the boxed value or null; the class loader resolves the value's class,
        // and the cast matches the type written for this slot.
        this.statue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalSize = (Long) in.readValue(Long.class.getClassLoader());
        this.currentSize = (Long) in.readValue(Long.class.getClassLoader());
        this.learntime = (Long) in.readValue(Long.class.getClassLoader());
        this.totaltime = (Long) in.readValue(Long.class.getClassLoader());
        this.teacherName = in.readString();
        this.teacherInfo = in.readString();
        this.thumb = in.readString();
        this.videoTime = in.readString();
        int tmpState = in.readInt();
        // -1 restores null; any other number picks the State constant at that ordinal.
        this.state = tmpState == -1 ? null : HttpHandler.State.values()[tmpState];
        // Any non-zero byte reads as true.
        this.autoResume = in.readByte() != 0;
        this.autoRename = in.readByte() != 0;
    }

    /**
     * Used by the Parcel framework to rebuild TableMaterial objects and arrays;
     * MEBPdfDownDatabaseUpdate's readParcelable reaches its nested record through this.
     */
    public static final Parcelable.Creator<TableMaterial> CREATOR = new Parcelable.Creator<TableMaterial>() {
        @Override
        public TableMaterial createFromParcel(Parcel source) {
            return new TableMaterial(source);
        }

        @Override
        public TableMaterial[] newArray(int size) {
            return new TableMaterial[size];
        }
    };
}
