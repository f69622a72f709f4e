/*
 * Gives each server interface a distinct int ID, named with the I_ prefix followed by the
 * interface method, as the class comment describes.
 */
package com.torvovan.ibmcu;

/**
 * @Filename APIManager.java
 * 					所有接口的命名规则：前缀+方法（缩写）
 */
public class APIManager {

	public static final int I_getVerifyCode			= 1;
	
	public static final int I_verifyPhone			= 2;
	
	public static final int I_register				= 3;
	
	public static final int I_login					= 4;
	
	public static final int I_getUserInfo			= 5;
	
	public static final int I_modifyUserInfo		= 6;

	public static final int I_forgetPassword		= 7;

	public static final int I_modifyPassword		= 8;

    public static final int I_queryCompany		    = 9;

    public static final int I_userBindCompany		= 10;
    
	/**
	 * IDs are unique but not declared in order: I_systemInfo takes 0 and the others take 1 to 23,
	 * so a new interface must take an unused value such as 24.
	 */
	public static final int I_systemInfo			= 0;
	
	public static final int I_focusList	            = 11;

    public static final int I_materialRecommend		= 12;
    
	public static final int I_materialList			= 13;
	
	public static final int I_topicContentList		= 14;

	public static final int I_applyMaterial  		= 15;

	public static final int I_cancelApply			= 16;

	public static final int I_myApply				= 17;

	public static final int I_viewVideo				= 18;

	public static final int I_learnProcessList		= 19;
	
	public static final int I_materialInfo			= 20;
	
	public static final int I_downlodMaterial		= 21;
	
	public static final int I_myCertificate			= 22;
	
	public static final int I_shareMaterial			= 23;
	
}
