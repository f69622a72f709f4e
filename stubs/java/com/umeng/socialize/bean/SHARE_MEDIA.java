// Stand-in for Umeng social share (com.umeng.socialize), a service that is not rebuilt: the share platforms.
package com.umeng.socialize.bean;

/**
 * The platforms the app offers for sharing.
 */
public enum SHARE_MEDIA {
    /**
     * Umeng's enum lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
