/*
 * Database entity and Parcelable for one video download. Besides name, id, type, path, URL, status
 * and total size, it keeps learning time, total video time, the teacher's name and a cover path.
 * Each field is mapped to an xUtils column by @Column. writeToParcel and the Parcel constructor
 * move the same eleven fields in one fixed order.
 */
package com.torvovan.ibmcu.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;

/**
 * Unlike the PDF and certificate entities, there is no currentSize field. Only the eleven fields
 * declared here are parcelled, and nothing from EntiyBase is.
 */
public class MVideoDownload extends EntiyBase implements Parcelable {
    @Column(column = "name")
    String name;
    @Column(column = "fileId")
    String fileId;
    /**
     * Stored as free text. Nothing in this class restricts which file types are allowed.
     */
    @Column(column = "fileType")
    String fileType;
    @Column(column = "filePath")
    String filePath;
    @Column(column = "fileUrl")
    String fileUrl;
    @Column(column = "statue")
    int statue;
    /**
     * A long, so sizes above the int range still fit.
     */
    @Column(column = "totalSize")
    long totalSize;

    /**
     * 学习时间
     */
    @Column(column = "learntime")
    long learntime;
    /**
     * 视频总时间
     */
    @Column(column = "totaltime")
    long totaltime;

    /**
     * 老师名字
     */
    @Column(column = "teacherName")
    String teacherName;

    /**
     * 封面路径
     */
    @Column(column = "thumb")
    String thumb;


    /**
     * Prints all eleven fields in the same order they are parcelled.
     */
    @Override
    public String toString() {
        return "MVideoDownload{" +
                "name='" + name + '\'' +
                ", fileId='" + fileId + '\'' +
                ", fileType='" + fileType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", statue=" + statue +
                ", totalSize=" + totalSize +
                ", learntime=" + learntime +
                ", totaltime=" + totaltime +
                ", teacherName='" + teacherName + '\'' +
                ", thumb='" + thumb + '\'' +
                '}';
    }

    /**
     * The accessors for totaltime use the lowercase names gettotaltime and settotaltime, so
     * callers must use exactly those names.
     */
    public long gettotaltime() {
        return totaltime;
    }

    public void settotaltime(long totaltime) {
        this.totaltime = totaltime;
    }

    public long getLearntime() {
        return learntime;
    }

    public void setLearntime(long learntime) {
        this.learntime = learntime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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
     * Public no-argument constructor for filling a row through the setters. The Parcel constructor
     * is protected and used by CREATOR.
     */
    public MVideoDownload() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: five strings (name, fileId, fileType, filePath, fileUrl), one int (statue), three
        // longs (totalSize, learntime, totaltime), then two strings (teacherName, thumb). The
        // constructor must mirror this sequence.
        dest.writeString(this.name);
        dest.writeString(this.fileId);
        dest.writeString(this.fileType);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        dest.writeInt(this.statue);
        dest.writeLong(this.totalSize);
        // learntime and totaltime are written right after totalSize. If they were placed elsewhere
        // here but not in the constructor, the three longs would be swapped when read back.
        dest.writeLong(this.learntime);
        dest.writeLong(this.totaltime);
        dest.writeString(this.teacherName);
        dest.writeString(this.thumb);
    }

    /**
     * Reads the five strings, the int, the three longs and the two strings, in the order
     * writeToParcel wrote them. Any new field must go at the matching position in both places.
     */
    protected MVideoDownload(Parcel in) {
        this.name = in.readString();
        this.fileId = in.readString();
        this.fileType = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        this.statue = in.readInt();
        this.totalSize = in.readLong();
        this.learntime = in.readLong();
        this.totaltime = in.readLong();
        // teacherName and thumb are read last, after the three longs, so they must stay at the end
        // unless both methods change together.
        this.teacherName = in.readString();
        this.thumb = in.readString();
    }

    /**
     * Static CREATOR field that Android looks up by name to rebuild MVideoDownload objects and
     * typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<MVideoDownload> CREATOR = new Parcelable.Creator<MVideoDownload>() {
        @Override
        public MVideoDownload createFromParcel(Parcel source) {
            return new MVideoDownload(source);
        }

        @Override
        public MVideoDownload[] newArray(int size) {
            return new MVideoDownload[size];
        }
    };
}
