/*
 * Models one node of a category tree: id, name, image URL and a list of child nodes of the same
 * type, so a whole tree hangs from one root. Parcelling is recursive: writeToParcel hands the
 * children to writeTypedList, which calls each child's writeToParcel in turn, and the Parcel
 * constructor rebuilds them through the same CREATOR.
 */
package com.torvovan.ibmcu.model.systeminfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One course category from systemInfo's "catagoryList", with its sub-categories in child.
 * Parcelable because screens receive it as an Intent extra or fragment argument.
 */
public class MSystemCatalagoryList implements Parcelable {

    private String id;
    private String name;
    private String imgUrl;
    /**
     * Same type as the parent, so depth is limited only by the data; null or empty for a node
     * without sub-categories.
     */
    private List<MSystemCatalagoryList> child;

    public MSystemCatalagoryList() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<MSystemCatalagoryList> getChild() {
        return child;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show here.
     */
    public void setChild(List<MSystemCatalagoryList> child) {
        this.child = child;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, imgUrl, then the children; a null child list reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeTypedList(this.child);
    }

    protected MSystemCatalagoryList(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imgUrl = in.readString();
        // Reads the typed list written last, so this must stay the final read; each element is
        // built through CREATOR, which recurses into deeper children.
        this.child = in.createTypedArrayList(CREATOR);
    }

    public static final Parcelable.Creator<MSystemCatalagoryList> CREATOR = new Parcelable.Creator<MSystemCatalagoryList>() {
        @Override
        public MSystemCatalagoryList createFromParcel(Parcel source) {
            return new MSystemCatalagoryList(source);
        }

        @Override
        public MSystemCatalagoryList[] newArray(int size) {
            return new MSystemCatalagoryList[size];
        }
    };
}
