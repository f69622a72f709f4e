/*
 * Parcelable holder pairing a file type string with a list of MMaterilaInfo items, so the pair can
 * be passed between Android components. writeToParcel writes the string and then the typed list,
 * and the Parcel constructor reads them back in that same order.
 */
package com.torvovan.ibmcu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示公开课中的热门推荐
 */

public class MRecommend implements Parcelable {

    /**
     * fileType : video
     */
    String fileType;

    /**
     * Starts as an empty list, so a default-constructed object returns a non-null list from
     * getList. setList can still replace it with null.
     */
    List<MMaterilaInfo> list = new ArrayList<>();


    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    public List<MMaterilaInfo> getList() {
        return list;
    }

    public void setList(List<MMaterilaInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "MRecommend{" +
                "fileType='" + fileType + '\'' +
                ", list=" + list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileType);
        // writeTypedList writes each element through MMaterilaInfo's own writeToParcel. A null
        // list is written as a marker and reads back as null.
        dest.writeTypedList(this.list);
    }

    public MRecommend() {
    }

    protected MRecommend(Parcel in) {
        this.fileType = in.readString();
        // Replaces the initial empty list with a new ArrayList built by MMaterilaInfo.CREATOR, in
        // the order the elements were written.
        this.list = in.createTypedArrayList(MMaterilaInfo.CREATOR);
    }

    public static final Parcelable.Creator<MRecommend> CREATOR = new Parcelable.Creator<MRecommend>() {
        @Override
        public MRecommend createFromParcel(Parcel source) {
            return new MRecommend(source);
        }

        @Override
        public MRecommend[] newArray(int size) {
            return new MRecommend[size];
        }
    };
}
