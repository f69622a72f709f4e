/*
 * Carries the adapter's position-to-checked map as an EventBus event from MyDownloadPDFAdapter to
 * ActMyDownloadPdf. The constructor stores the given map without copying it. As a Parcelable, the
 * map is written as one Serializable, which the Parcel constructor reads back.
 */
package com.torvovan.ibmcu.activity.user.pdfdownload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class MCBStatue implements Parcelable {
    /**
     * Keys are row positions; values tell whether that row is checked.
     */
    private HashMap<Integer, Boolean> select;

    public MCBStatue(HashMap<Integer, Boolean> select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "MCBStatue{" +
                "select=" + select +
                '}';
    }

    public HashMap<Integer, Boolean> getSelect() {
        return select;
    }

    public void setSelect(HashMap<Integer, Boolean> select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a single object, so reading it back casts to HashMap<Integer, Boolean>
        // unchecked.
        dest.writeSerializable(this.select);
    }

    public MCBStatue() {
    }

    protected MCBStatue(Parcel in) {
        this.select = (HashMap<Integer, Boolean>) in.readSerializable();
    }

    public static final Parcelable.Creator<MCBStatue> CREATOR = new Parcelable.Creator<MCBStatue>() {
        @Override
        public MCBStatue createFromParcel(Parcel source) {
            return new MCBStatue(source);
        }

        @Override
        public MCBStatue[] newArray(int size) {
            return new MCBStatue[size];
        }
    };
}
