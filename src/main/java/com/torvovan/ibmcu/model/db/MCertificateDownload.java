/*
 * Database entity and Parcelable for one certificate download: name, id, local path, source URL, a
 * status int, and total and current sizes. The @Column annotations map each field to an xUtils
 * database column. writeToParcel and the protected Parcel constructor move the same seven fields
 * in the same fixed order.
 */
package com.torvovan.ibmcu.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;

/**
 * writeToParcel covers only the seven fields declared here. Anything declared in EntiyBase is not
 * written, so it is lost in a Parcel round trip.
 */
public class MCertificateDownload extends EntiyBase implements Parcelable {
    @Column(column = "name")
    String name;
    @Column(column = "fileId")
    String fileId;
    @Column(column = "filePath")
    String filePath;
    @Column(column = "fileUrl")
    String fileUrl;
    /**
     * A plain int column. The values it takes come from callers through setStatue, since nothing
     * in this class sets or checks it.
     */
    @Column(column = "statue")
    int statue;
    @Column(column = "totalSize")
    long totalSize;
    /**
     * Kept next to totalSize as a long, so large files do not overflow an int. Progress would be
     * currentSize against totalSize.
     */
    @Column(column = "currentSize")
    long currentSize;

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    @Override
    public String toString() {
        return "MCertificateDownload{" +
                "name='" + name + '\'' +
                ", fileId='" + fileId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", statue=" + statue +
                ", totalSize=" + totalSize +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Public no-argument constructor for building a row through the setters. The Parcel
     * constructor is protected and reached only through CREATOR.
     */
    public MCertificateDownload() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is name, fileId, filePath, fileUrl, statue, totalSize, currentSize. A Parcel
        // carries no field names, so a change here must be mirrored in the constructor below.
        // Otherwise every later value shifts.
        dest.writeString(this.name);
        dest.writeString(this.fileId);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        dest.writeInt(this.statue);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.currentSize);
    }

    protected MCertificateDownload(Parcel in) {
        this.name = in.readString();
        this.fileId = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        // readInt must come right after the four readString calls. If it were moved, the int would
        // be read from string data and the two longs after it would be misread too.
        this.statue = in.readInt();
        this.totalSize = in.readLong();
        this.currentSize = in.readLong();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object from a
     * Parcel or creates a typed array of it.
     */
    public static final Creator<MCertificateDownload> CREATOR = new Creator<MCertificateDownload>() {
        @Override
        public MCertificateDownload createFromParcel(Parcel source) {
            return new MCertificateDownload(source);
        }

        @Override
        public MCertificateDownload[] newArray(int size) {
            return new MCertificateDownload[size];
        }
    };
}
