/*
 * Event that carries the adapter's position-to-checked map to the activity through EventBus. It
 * can also be parcelled by writing the map as a serializable value.
 */
package com.torvovan.ibmcu.activity.user.videodownload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 视频编辑选中数据
 */

public class MCBVideoEditStatue implements Parcelable {
	
	private HashMap<Integer,Boolean> select;

    @Override
    public String toString() {
        return "MCBVideoEditStatue{" +
                "select=" + select +
                '}';
    }

    public HashMap<Integer, Boolean> getSelect() {
        return select;
    }

    public void setSelect(HashMap<Integer, Boolean> select) {
        this.select = select;
    }

    public MCBVideoEditStatue(HashMap<Integer, Boolean> select) {
        super();
        this.select = select;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map is written with writeSerializable and read back by the Parcel constructor with
        // readSerializable, so the two must stay paired.
        dest.writeSerializable(this.select);
    }

    public MCBVideoEditStatue() {
    }

    protected MCBVideoEditStatue(Parcel in) {
        this.select = (HashMap<Integer, Boolean>) in.readSerializable();
    }

    /**
     * Creator required by Parcelable; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<MCBVideoEditStatue> CREATOR = new Creator<MCBVideoEditStatue>() {
        @Override
        public MCBVideoEditStatue createFromParcel(Parcel source) {
            return new MCBVideoEditStatue(source);
        }

        @Override
        public MCBVideoEditStatue[] newArray(int size) {
            return new MCBVideoEditStatue[size];
        }
    };
}
