/*
 * Holds server addresses for uploads and web pages. Only upload_URL is absolute, built from the
 * framework's configured URI. The rest are relative wap.do query paths, and most end in "id=" so
 * the caller appends an ID.
 */
package com.torvovan.ibmcu.data;

import com.torvovan.ibmcu.DataSaveManager;
import com.mdx.mobile.Frame;

public class URLManager {
    public static final String upload_URL = Frame.INITCONFIG.getUri() + "/uploadFile.do?resultFlag=2";
    public static String url_face_detail = "/wap.do?path=wap/faceDetails&id=";
    public static String url_zhuanchang_detail = "wap.do?path=wap/zhuanChangDetail&id=";
    /**
     * The concatenation runs once, at class initialization, so this keeps the USERID value from
     * that moment.
     */
    public static String url_point = "wap.do?path=wap/myPoints&id=" + DataSaveManager.USERID;
    public static String url_register_xy = "wap.do?path=wap/userRegistrationAgreement";
    public static String url_newcompany = "wap.do?path=wap/newCompanyRegistration";
    public static String url_company = "wap.do?path=wap/companyInformation&id=";


    public static String url_share_video = "wap.do?path=wap/shareOnlineCourse&id=";
    public static String url_share_faceCourese = "wap.do?path=wap/shareFaceDetails&id=";
    public static String url_share_Zhuanchang = "wap.do?path=wap/shareZhuanChangDetail&id=";
}
