/*
 * Wraps one TableMaterial so it can be passed as a single Parcelable; writeToParcel nests the
 * record with Parcel.writeParcelable, and the Parcel constructor reads it back using
 * TableMaterial's class loader, which locates TableMaterial.CREATOR.
 */
package com.torvovan.ibmcu.activity.download.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvovan.ibmcu.activity.download.db.TableMaterial;

public class MEBPdfDownDatabaseUpdate implements Parcelable {
    private TableMaterial pdf;

    public TableMaterial getPdf() {
        return pdf;
    }

    public void setPdf(TableMaterial pdf) {
        this.pdf = pdf;
    }

    public MEBPdfDownDatabaseUpdate(TableMaterial pdf) {
        this.pdf = pdf;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the content, and writes a null marker when
        // pdf is null.
        dest.writeParcelable(this.pdf, flags);
    }

    public MEBPdfDownDatabaseUpdate() {
    }

    protected MEBPdfDownDatabaseUpdate(Parcel in) {
        // Yields null when a null pdf was written.
        this.pdf = in.readParcelable(TableMaterial.class.getClassLoader());
    }

    public static final Parcelable.Creator<MEBPdfDownDatabaseUpdate> CREATOR = new Parcelable.Creator<MEBPdfDownDatabaseUpdate>() {
        @Override
        public MEBPdfDownDatabaseUpdate createFromParcel(Parcel source) {
            return new MEBPdfDownDatabaseUpdate(source);
        }

        @Override
        public MEBPdfDownDatabaseUpdate[] newArray(int size) {
            return new MEBPdfDownDatabaseUpdate[size];
        }
    };
}
