/*
 * Holds the first registration step: phone, verification code, both password entries and a type.
 * It is Parcelable so it can pass through Android intents and sit inside RegisterStep2.
 * writeToParcel and the Parcel constructor must use the same field order, four strings and then
 * the int. CREATOR rebuilds instances through that constructor.
 */
package com.torvovan.ibmcu.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterStep1 implements Parcelable {
    private String phone;
    private String vertifyCode;
    private String password;
    private String passwordConfirm;
    private int type;

    public RegisterStep1(String phone, String vertifyCode, String password, String passwordConfirm, int type) {
        this.phone = phone;
        this.type = type;
        this.vertifyCode = vertifyCode;
        this.password = password;
        this.passwordConfirm = passwordConfirm;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public String getVertifyCode() {
        return vertifyCode;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change of order here must also be made in the Parcel constructor. Otherwise values land
     * in the wrong fields when read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeString(this.vertifyCode);
        dest.writeString(this.password);
        dest.writeString(this.passwordConfirm);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator<RegisterStep1> CREATOR = new Parcelable.Creator<RegisterStep1>() {
        @Override
        public RegisterStep1 createFromParcel(Parcel source) {
            return new RegisterStep1(source);
        }

        @Override
        public RegisterStep1[] newArray(int size) {
            return new RegisterStep1[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Outside code reaches this
     * protected constructor through CREATOR.
     */
    protected RegisterStep1(Parcel in) {
        this.phone = in.readString();
        this.vertifyCode = in.readString();
        this.password = in.readString();
        this.passwordConfirm = in.readString();
        this.type = in.readInt();
    }
}
