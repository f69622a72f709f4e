/*
 * Holds app-wide constants: two int course kinds, category and material ID strings, download
 * folders under the SD card root, and the list of share platforms offered.
 */
package com.torvovan.ibmcu.data;

import com.torvovan.ibmcu.utils.JSDcardUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class Constant {
    public static final int COURSE_FACE = 0;
    public static final int COURSE_ZHUANCHANG = 1;
    public static final String CatagoryID_Manager = "1002";
    public static final String Material_FaceTeacher = "2001";// 面授课程
    public static final String Material_OnlineCourse = "2002";// 视频课程ID
    public static final String Material_PDF = "2003";// pdf课程ID
    public static final String Material_HotVideo = "2004"; //精品推荐课程
    public static final String Material_Zhuanchang = "2005";
    /**
     * These paths are built once, when the class is first loaded, from the SD card root. Each ends
     * in a slash, so a file name can be appended directly.
     */
    public static String download_pdf_path = JSDcardUtils.getSDCardRootDir() + "/ibm/download/pdf/";
    public static String download_certificate_path = JSDcardUtils.getSDCardRootDir() + "/ibm/download/certificate/";
    public static String download_video_path = JSDcardUtils.getSDCardRootDir() + "/ibm/download/video/";


    /**
     * Share targets as Umeng SHARE_MEDIA values, in this order: WeChat, WeChat moments, QQ, QZone.
     */
    public static SHARE_MEDIA displaylist[] = new SHARE_MEDIA[]
            {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE};
}
