/*
 * Holds one material record as plain mutable fields that setters fill and screens read. No field
 * is checked, converted or derived, so codes such as fileType and roleId stay the strings they
 * were set to, and nothing links bmNumber to trainAmount. The Parcelable part lets a record cross
 * screens: writeToParcel flattens the fields in one fixed order, CREATOR rebuilds an instance
 * through the protected Parcel constructor, and those two methods must stay in step field for
 * field.
 */
package com.torvovan.ibmcu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One course or material (face course, online course, PDF, hot video or zhuanchang) as the
 * server sends it. Parcelable so it can travel as an Intent extra ("MMaterilaInfo").
 */
public class MMaterilaInfo implements Parcelable {
    /** material id */
    private String id;
    private String title;
    /** "2001" face course, "2002" online course, "2003" PDF, "2004" hot video, "2005" zhuanchang */
    private String fileType;
    /** "0" anyone may read, "1" VIP users only */
    private String roleId;
    /**
     * Category id and name are stored separately; nothing here checks that the name belongs to the
     * id.
     */
    private String catagoryId;
    private String catagoryName;
    /**
     * Kept as the text that was set; nothing here parses the time or the address.
     */
    private String trainTime;
    private String trainAddress;
    /** number of people signed up */
    private int bmNumber;
    /** number of places */
    private int trainAmount;
    private String imgUrl;
    /** days left to sign up; below 0 means the sign-up has closed */
    private int overDays;
    /**
     * Training length, audience and teacher fields are display text only and pass through the
     * parcel unchanged.
     */
    private String trainDuration;
    private String trainObject;
    private String teacherName;
    private String teacherInfo;
    /** video length as shown, e.g. "45:00" */
    private String videoTime;
    /** seconds already watched */
    private int learnTime;
    /** video length in seconds */
    private int totalTime;
    /** video or file URL */
    private String srcUrl;

    /**
     * Leaves every String null and every int 0 until the setters run; a null String survives
     * parcelling and reads back as null.
     */
    public MMaterilaInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCatagoryId() {
        return catagoryId;
    }

    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    public String getCatagoryName() {
        return catagoryName;
    }

    public void setCatagoryName(String catagoryName) {
        this.catagoryName = catagoryName;
    }

    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }

    public String getTrainAddress() {
        return trainAddress;
    }

    public void setTrainAddress(String trainAddress) {
        this.trainAddress = trainAddress;
    }

    public int getBmNumber() {
        return bmNumber;
    }

    public void setBmNumber(int bmNumber) {
        this.bmNumber = bmNumber;
    }

    public int getTrainAmount() {
        return trainAmount;
    }

    public void setTrainAmount(int trainAmount) {
        this.trainAmount = trainAmount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getOverDays() {
        return overDays;
    }

    public void setOverDays(int overDays) {
        this.overDays = overDays;
    }

    public String getTrainDuration() {
        return trainDuration;
    }

    public void setTrainDuration(String trainDuration) {
        this.trainDuration = trainDuration;
    }

    public String getTrainObject() {
        return trainObject;
    }

    public void setTrainObject(String trainObject) {
        this.trainObject = trainObject;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(String teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public int getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format; the Parcel constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints are interleaved, so a read of the wrong kind at any step shifts every
        // later field and the rest of the record comes back garbled.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.fileType);
        dest.writeString(this.roleId);
        dest.writeString(this.catagoryId);
        dest.writeString(this.catagoryName);
        dest.writeString(this.trainTime);
        dest.writeString(this.trainAddress);
        dest.writeInt(this.bmNumber);
        dest.writeInt(this.trainAmount);
        dest.writeString(this.imgUrl);
        // overDays sits between two strings; moving it in one method but not the other would make
        // the next readString consume its int.
        dest.writeInt(this.overDays);
        dest.writeString(this.trainDuration);
        dest.writeString(this.trainObject);
        dest.writeString(this.teacherName);
        dest.writeString(this.teacherInfo);
        dest.writeString(this.videoTime);
        dest.writeInt(this.learnTime);
        dest.writeInt(this.totalTime);
        dest.writeString(this.srcUrl);
    }

    /**
     * Must read exactly the sequence writeToParcel writes: 8 strings, 2 ints, a string, an int, 5
     * strings, 2 ints, a string. A new field has to be added at the same place in both methods.
     */
    protected MMaterilaInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.fileType = in.readString();
        this.roleId = in.readString();
        this.catagoryId = in.readString();
        this.catagoryName = in.readString();
        this.trainTime = in.readString();
        this.trainAddress = in.readString();
        this.bmNumber = in.readInt();
        this.trainAmount = in.readInt();
        this.imgUrl = in.readString();
        this.overDays = in.readInt();
        this.trainDuration = in.readString();
        this.trainObject = in.readString();
        this.teacherName = in.readString();
        this.teacherInfo = in.readString();
        this.videoTime = in.readString();
        this.learnTime = in.readInt();
        this.totalTime = in.readInt();
        this.srcUrl = in.readString();
    }

    /**
     * Android looks this field up by name when it unparcels the class, so it must stay public,
     * static and called CREATOR.
     */
    public static final Parcelable.Creator<MMaterilaInfo> CREATOR = new Parcelable.Creator<MMaterilaInfo>() {
        @Override
        public MMaterilaInfo createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which does all the reading.
            return new MMaterilaInfo(source);
        }

        @Override
        public MMaterilaInfo[] newArray(int size) {
            // Used when an array of these is unparcelled; the slots start null.
            return new MMaterilaInfo[size];
        }
    };

    @Override
    public String toString() {
        // Only id, title and fileType go into the text, which is enough to tell records apart in a
        // log line.
        return "MMaterilaInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }
}
