/*
 * Parcelable wrapper whose only state is one MMaterilaInfo. The item is set in the constructor and
 * has no setter, so changing it means building a new object.
 */
package com.torvovan.ibmcu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享对象
 */

public class MShareInfo implements Parcelable {

    private MMaterilaInfo materilaInfo;

    @Override
    public String toString() {
        return "MShareInfo{" +
                ", materilaInfo=" + materilaInfo +
                '}';
    }


    public MMaterilaInfo getMaterilaInfo() {
        return materilaInfo;
    }

    public MShareInfo(MMaterilaInfo materilaInfo) {
        this.materilaInfo = materilaInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the object's class name before its data. That is why the read
        // side passes MMaterilaInfo's class loader, and why a null item reads back as null.
        dest.writeParcelable(this.materilaInfo, flags);
    }

    protected MShareInfo(Parcel in) {
        this.materilaInfo = in.readParcelable(MMaterilaInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MShareInfo> CREATOR = new Parcelable.Creator<MShareInfo>() {
        @Override
        public MShareInfo createFromParcel(Parcel source) {
            return new MShareInfo(source);
        }

        @Override
        public MShareInfo[] newArray(int size) {
            return new MShareInfo[size];
        }
    };
}
