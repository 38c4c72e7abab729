/*
 * Int codes 0 to 4 for share targets, one of which a ShareItem stores as its shareType.
 */
package com.calnolix.apps.share;

public interface ShareType {

	public static final int SHARE_TYPE_WECHAT = 0;
	public static final int SHARE_TYPE_WECHATMOMENTS = 1;
	public static final int SHARE_TYPE_QQ = 2;
	public static final int SHARE_TYPE_QZONE = 3;
	public static final int SHARE_TYPE_CONTACTS = 4;

}
