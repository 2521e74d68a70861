/*
 * Plain enum with no fields; callers pick a share target from these three constants.
 */
package com.elrevan.share;

/**
 * 分享目的地：微信好友、朋友圈、微信收藏
 */
public enum ShareDestination {
    SHARE_DEST_WEIXIN, SHARE_DEST_FRIEND_GROUP, SHARE_DEST_FAVORITE
}
