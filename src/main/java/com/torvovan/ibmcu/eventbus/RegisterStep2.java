/*
 * Holds the second registration step: name, email, department and work, plus the RegisterStep1
 * from the first step, so the whole form travels as one Parcelable. The nested step is written
 * with writeParcelable and restored with RegisterStep1's class loader. Both sides must keep the
 * same order: four strings, then the nested object.
 */
package com.torvovan.ibmcu.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterStep2 implements Parcelable {
    private String name;
    private String email;
    private String department;
    private String work;
    private RegisterStep1 step1;

    public RegisterStep2(String name, String email, String department, String work, RegisterStep1 step1) {
        this.name = name;
        this.email = email;
        this.department = department;
        this.work = work;
        this.step1 = step1;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getDepartment() {
        return department;
    }

    public String getWork() {
        return work;
    }

    public RegisterStep1 getStep1() {
        return step1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.department);
        dest.writeString(this.work);
        // writeParcelable stores the class name before the object's own fields. If step1 is null
        // it writes a null marker instead, and readParcelable then gives back null.
        dest.writeParcelable(this.step1, flags);
    }

    public static final Parcelable.Creator<RegisterStep2> CREATOR = new Parcelable.Creator<RegisterStep2>() {
        @Override
        public RegisterStep2 createFromParcel(Parcel source) {
            return new RegisterStep2(source);
        }

        @Override
        public RegisterStep2[] newArray(int size) {
            return new RegisterStep2[size];
        }
    };

    protected RegisterStep2(Parcel in) {
        this.name = in.readString();
        this.email = in.readString();
        this.department = in.readString();
        this.work = in.readString();
        // The class loader is used to find RegisterStep1's CREATOR. This read comes after the four
        // strings to match the write order.
        this.step1 = in.readParcelable(RegisterStep1.class.getClassLoader());
    }
}
