/*
 * Wraps one MVideoDownload so it can be written to and restored from an Android Parcel.
 * writeToParcel writes the wrapped object as a nested parcelable, and the protected Parcel
 * constructor reads it back with MVideoDownload's class loader. CREATOR calls that constructor, so
 * the write and read sides must handle the same single field in the same order.
 */
package com.torvovan.ibmcu.model.db.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvovan.ibmcu.model.db.MVideoDownload;

public class MDBVideo  implements Parcelable {
    @Override
    public String toString() {
        return "MDBVideo{" +
                "videoDownload=" + videoDownload +
                '}';
    }

    private MVideoDownload videoDownload;

    public MVideoDownload getVideoDownload() {
        return videoDownload;
    }

    public MDBVideo(MVideoDownload videoDownload) {
        this.videoDownload = videoDownload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the object's class, so readParcelable can rebuild it; a
        // null videoDownload comes back as null.
        dest.writeParcelable(this.videoDownload, flags);
    }

    protected MDBVideo(Parcel in) {
        // The MVideoDownload class loader is needed to find the nested type while unparcelling.
        this.videoDownload = in.readParcelable(MVideoDownload.class.getClassLoader());
    }

    public static final Parcelable.Creator<MDBVideo> CREATOR = new Parcelable.Creator<MDBVideo>() {
        @Override
        public MDBVideo createFromParcel(Parcel source) {
            return new MDBVideo(source);
        }

        @Override
        public MDBVideo[] newArray(int size) {
            return new MDBVideo[size];
        }
    };
}
