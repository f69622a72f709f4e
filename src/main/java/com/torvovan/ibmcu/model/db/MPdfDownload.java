/*
 * Database entity and Parcelable for one PDF download. It holds a category, name, download time
 * string, file id, local path, source URL, a status int, and total and current sizes. Each field
 * is mapped to an xUtils column by @Column. writeToParcel and the Parcel constructor transfer all
 * nine fields in one shared order.
 */
package com.torvovan.ibmcu.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;

/**
 * Only the nine fields declared here are parcelled. Fields from EntiyBase are not written by
 * writeToParcel.
 */
public class MPdfDownload extends EntiyBase implements Parcelable {
    /**
     * The column name is spelled catagory, so database queries must use that spelling too.
     */
    @Column(column = "catagory")
    String catagory;
    @Column(column = "name")
    String name;
    /**
     * Stored as a String, so the time format is whatever the caller passes to setDownLoadTime.
     * Sorting by this column compares text, not time.
     */
    @Column(column = "downLoadTime")
    String downLoadTime;
    @Column(column = "fileId")
    String fileId;
    @Column(column = "filePath")
    String filePath;
    @Column(column = "fileUrl")
    String fileUrl;
    /**
     * A plain int, with no allowed values enforced in this class.
     */
    @Column(column = "statue")
    int statue;
    @Column(column = "totalSize")
    long totalSize;
    /**
     * Both sizes are longs. currentSize can be compared with totalSize to show progress, and
     * either stays 0 until it is set.
     */
    @Column(column = "currentSize")
    long currentSize;

    public String getCatagory() {
        return catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownLoadTime() {
        return downLoadTime;
    }

    public void setDownLoadTime(String downLoadTime) {
        this.downLoadTime = downLoadTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Prints all nine fields, including currentSize, which makes it usable for logging download
     * progress.
     */
    @Override
    public String toString() {
        return "MPdfDownload{" +
                "catagory='" + catagory + '\'' +
                ", name='" + name + '\'' +
                ", downLoadTime='" + downLoadTime + '\'' +
                ", fileId='" + fileId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", statue=" + statue +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: catagory, name, downLoadTime, fileId, filePath, fileUrl, then statue,
        // totalSize, currentSize. That is six strings, one int and two longs. The constructor must
        // read them in exactly this sequence.
        dest.writeString(this.catagory);
        dest.writeString(this.name);
        dest.writeString(this.downLoadTime);
        dest.writeString(this.fileId);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        dest.writeInt(this.statue);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.currentSize);
    }

    /**
     * Public no-argument constructor for filling a row through the setters. The Parcel constructor
     * is protected and used only by CREATOR.
     */
    public MPdfDownload() {
    }

    /**
     * Reads the six strings first, then the int and the two longs. Adding a field means adding it
     * at the same position here and in writeToParcel.
     */
    protected MPdfDownload(Parcel in) {
        this.catagory = in.readString();
        this.name = in.readString();
        this.downLoadTime = in.readString();
        this.fileId = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        this.statue = in.readInt();
        this.totalSize = in.readLong();
        this.currentSize = in.readLong();
    }

    /**
     * Static CREATOR field that Android looks up by name to rebuild MPdfDownload objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<MPdfDownload> CREATOR = new Parcelable.Creator<MPdfDownload>() {
        @Override
        public MPdfDownload createFromParcel(Parcel source) {
            return new MPdfDownload(source);
        }

        @Override
        public MPdfDownload[] newArray(int size) {
            return new MPdfDownload[size];
        }
    };
}
