/*
 * Plain bean with a no-argument constructor and a setter for each field, so the envelope can be
 * filled one field at a time.
 */
package com.torvovan.ibmcu.model;

/**
 * The reply envelope every server call sends: {"code":200,"text":"...","data":"<JSON text>"}.
 * data holds JSON as text and is parsed a second time by JsonUtils.
 */
public class MCommon {

    /**
     * code, text and data match the envelope's three keys.
     */
    private int code;
    private String text;
    private String data;

    public MCommon() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
