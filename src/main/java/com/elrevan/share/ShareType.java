/*
 * Plain enum of the five kinds of content a share can carry.
 */
package com.elrevan.share;

/**
 * 分享内容的类型
 */
public enum ShareType {
    SHARE_TEXT, SHARE_IMGAGE, SHARE_MUSIC, SHARE_VIDEO, SHARE_WEBPAGE
}
