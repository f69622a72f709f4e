/*
 * Mode flags passed to MyDownloadPDFAdapter that show or hide row checkboxes.
 */
package com.torvovan.ibmcu.activity.user.pdfdownload;

public class MEditType {
    //不是删除状态
    public static final int EDIT_NO = 0;
    //是删除状态
    public static final int EDIT_YES = 1;
}
