/*
 * Defines an event object that carries a single category id and can be passed through a Parcel.
 * ActPDFDowmload posts it on EventBus, with an empty id standing for the all-categories tab.
 */
package com.torvovan.ibmcu.activity.index.pdfdownload;

import android.os.Parcel;
import android.os.Parcelable;

public class MRefreshCatagory implements Parcelable {
    /**
     * Holds an empty string for the all-categories tab, or else an id from
     * DataSaveManager.catalagoryLists.
     */
    String catagoryId;

    @Override
    public String toString() {
        return "MRefreshCatagory{" +
                "catagoryId='" + catagoryId + '\'' +
                '}';
    }

    public MRefreshCatagory(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    public String getCatagoryId() {
        return catagoryId;
    }

    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the id, and the Parcel constructor must read it back in the same order.
        dest.writeString(this.catagoryId);
    }

    protected MRefreshCatagory(Parcel in) {
        this.catagoryId = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel, and the field must be named
     * CREATOR.
     */
    public static final Parcelable.Creator<MRefreshCatagory> CREATOR = new Parcelable.Creator<MRefreshCatagory>() {
        @Override
        public MRefreshCatagory createFromParcel(Parcel source) {
            return new MRefreshCatagory(source);
        }

        @Override
        public MRefreshCatagory[] newArray(int size) {
            return new MRefreshCatagory[size];
        }
    };
}
