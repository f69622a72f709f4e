/*
 * Bean for one banner entry: a no-argument constructor, with each field filled through its setter.
 */
package com.torvovan.ibmcu.model;

/**
 * One banner image of the home page (focusList). An empty catagoryId means srcInfo is a web page
 * to open; otherwise the banner opens that topic's course list.
 */
public class MFocusImg {

    /**
     * All four fields start null until their setters are called.
     */
    private String imgUrl;
    private String catagoryId;
    private String srcInfo;
    private String title;

    public MFocusImg() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCatagoryId() {
        return catagoryId;
    }

    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    public String getSrcInfo() {
        return srcInfo;
    }

    public void setSrcInfo(String srcInfo) {
        this.srcInfo = srcInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
